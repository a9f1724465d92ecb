package com.huawei.vassistant.reader.data.acquisition;

import com.huawei.vassistant.reader.data.bean.ReaderData;

/**
 * 数据获取能力回调方法
 *
 */
public interface AcquisitionCallback {
    /**
     * 数据获取接口初始化成功之后的回调方法
     */
    void onInit();

    /**
     * 数据获取方法将节点解析之后的返回方法
     * @param readerData 解析之后的文本列表
     */
    void onResult(ReaderData readerData);
}
