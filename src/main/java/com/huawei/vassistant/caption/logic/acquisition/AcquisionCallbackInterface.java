package com.huawei.vassistant.caption.logic.acquisition;

/**
 * 音频采集回调
 */
public interface AcquisionCallbackInterface {
    /**
     * 采集错误类型
     */
    enum ErrorType {
        INIT_FAILED,
        RECORD_FAILED
    }

    void onStart(boolean success);

    void onResult(byte[] data);

    void onError(ErrorType errorType, String errorMsg);

    void onStop();

    void onConfigChange(boolean isStopSaveAudio);
}
