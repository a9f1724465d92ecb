package com.huawei.wakeup.engine;

/**
 * 人声注册结果回调接口
 *
 */
public interface EnrollProgressListener {
    /**
     * 引擎初始化成功回调
     */
    void onReady();

    /**
     * 开始人声注册
     */
    void onStart();

    /**
     * 一次单次人声注册成功回调
     *
     * @param currentCount currentCount
     */
    void onPartial(int currentCount);

    /**
     * 全部注册完成回调
     *
     * @param success success
     */
    void onCommitCompleted(boolean success);

    /**
     * 回调所有关于唤醒词注册是否成功的接口
     *
     * @param isSuccess  isSuccess
     * @param acceptedVolume acceptedVolume
     */
    void onDone(boolean isSuccess, float acceptedVolume);

    /**
     * 注册结束回调
     */
    void onEnd();

    /**
     * 注册失败回调
     *
     * @param errorCode errorCode
     */
    void onFailed(int errorCode);
}
