package com.huawei.hiassistant.platform.base.northinterface.idsdata;

/**
 * 数据服务（更新、删除数据）的结果回调
 */
public abstract class BaseDataServiceListener {
    /**
     * 操作结果
     *
     * @param errorCode 结果码，0表示成功
     * @param errorMsg 结果信息
     */
    public abstract void onResult(int errorCode, String errorMsg);
}
