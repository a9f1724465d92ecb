package com.huawei.vassistant.porting.service.engine;

/**
 *  Rejected execution callback
 *
 */
public interface RejectedExecutionCallback {
    /**
     * 拒绝执行回调接口
     *
     * @param errorCode 错误码
     */
    void onRejectedExecution(int errorCode);
}
