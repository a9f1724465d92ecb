package com.huawei.vassistant.base.sdkframe;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Only onKitFrameSuccess has to be implemented. The other callbacks default to a debug log.
 */
public interface VoicekitInitListener {

    /**
     * voicekit init FinishCallBack
     */
    void onKitFrameSuccess();

    /**
     * voicekit init FailCallBack
     */
    default void onFail() {
        VaLog.d("VoicekitInitListener", "voicekit init onFail");
    }

    /**
     * voicekit init AiCallBack Success
     */
    default void onAiEngineSucess() {
        VaLog.d("VoicekitInitListener", "Tts init Success");
    }

    /**
     * voicekit init TTS CallBack
     */
    default void onTtsSuccess() {
        VaLog.d("VoicekitInitListener", "Tts init Success");
    }
}
