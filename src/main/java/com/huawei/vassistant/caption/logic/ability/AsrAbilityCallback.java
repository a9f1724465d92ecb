/*
 * Receives events from a speech recognition ability: engine ready, final and partial results, and
 * errors tagged with a coarse ErrorType plus a message.
 */
package com.huawei.vassistant.caption.logic.ability;

/**
 * 识别能力回调
 */
public interface AsrAbilityCallback {
    enum ErrorType {
        ENGINE_INIT_FAILED,
        INVALID_PARAMETER,
        OTHER
    }

    /**
     * 识别引擎初始化完成回调
     */
    void onInit();

    /**
     * 识别结果回调
     */
    void onResult(CaptionAsrResultBean captionAsrResultBean);

    /**
     * 识别部分结果回调
     */
    void onPartialResult(CaptionAsrResultBean captionAsrResultBean);

    /**
     * 识别错误回调
     */
    void onError(ErrorType errorType, String message);
}
