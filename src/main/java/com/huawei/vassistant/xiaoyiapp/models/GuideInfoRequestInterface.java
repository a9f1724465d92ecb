package com.huawei.vassistant.xiaoyiapp.models;

import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideColumnInfo;

/**
 * 手机端 HAG GuidePage请求HAG接口
 * 提供给 HVA 调用来请求HAG的GuidePage信息
 */
public interface GuideInfoRequestInterface {

    /**
     * 数据请求回调
     */
    interface Callback {
        /**
         * HAG返回的预制文本数据回调
         * @param pageColumn 响应信息
         */
        void onSuccess(final GuideColumnInfo pageColumn);

        /**
         * 请求异常回调
         * @param err 报错原因
         */
        void onFail(String err);
    }

    /**
     * HAG预制文本请求
     * @param callback 回调
     */
    void startRequest(Callback callback);
}
