package com.huawei.sdkhiai.translate.service.engine;

/**
 * 线程池拒绝执行任务时的回调
 */
public interface RejectedExecutionCallback {
    /**
     * 任务被拒绝
     *
     * @param errorCode 错误码
     */
    void onRejectedExecution(int errorCode);
}
