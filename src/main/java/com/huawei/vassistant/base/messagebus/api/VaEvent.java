/*
 * Enumerates the assistant's bus event types, each carrying an optional alias that becomes its
 * type string. type() returns the alias when set and the constant name otherwise, toString()
 * returns the same value, and findEvent looks constants up by that type string. Lookups for
 * aliased constants must therefore use the alias, not the constant name.
 */
package com.huawei.vassistant.base.messagebus.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 枚举消息实例
 */
public enum VaEvent implements VaEventInterface {
    /**
     * 无效消息
     */
    NONE,
    /**
     * 启动viewservice错误码回复
     */
    CTL_KIT_ERROR_CODE,
    /**
     * onRecognizerInit
     */
    ON_RECOGNIZER_INIT,
    /**
     * startRecord
     */
    START_RECORD,
    /**
     * stopRecord
     */
    STOP_RECORD,
    /**
     * speechBegin
     */
    SPEECH_BEGIN,
    /**
     * speechEnd
     */
    SPEECH_END,
    /**
     * onRecognizerCancel
     */
    ON_RECOGNIZER_CANCEL,
    /**
     * onAudioReceived
     */
    ON_AUDIO_RECEIVED,
    /**
     * onTtsStart
     */
    ON_TTS_START,
    /**
     * onTtsComplete
     */
    ON_TTS_COMPLETE,
    /**
     * onTtsError
     */
    ON_TTS_ERROR,
    /**
     * onTtsCanceled
     */
    ON_TTS_CANCELED,
    /**
     * onTtsProgressChanged
     */
    ON_TTS_PROGRESS_CHANGED("onTtsProgressChanged"),
    /**
     * onTtsDataProgress
     */
    ON_TTS_DATA_PROGRESS("onTtsDataProgress"),
    /**
     * onTtsDataFinish
     */
    ON_TTS_DATA_FINISH,
    /**
     * onFormatChange
     */
    ON_FORMAT_CHANGE,

    /**
     * onInitTtsEngine
     */
    ON_INIT_TTS_ENGINE,
    /**
     * downloadTTSToneEngine
     */
    DOWNLOAD_TTS_TONE_ENGINE,
    /**
     * onSpeakTTSStart
     */
    ON_SPEAK_TTS_START("onTtsStart"),
    /**
     * onSpeakTTSComplete
     */
    ON_SPEAK_TTS_COMPLETE("onTtsComplete"),
    /**
     * onSpeakTTSError
     */
    ON_SPEAK_TTS_ERROR("onTtsError"),
    /**
     * cardDisplay
     */
    CARD_DISPLAY("cardDisplay"),
    /**
     * chipsDisplay
     */
    CHIPS_DISPLAY("chipsDisplay"),
    /**
     * sysFlowState
     */
    SYS_FLOW_STATE("sysFlowState"),
    /**
     * businessFlowState
     */
    BUSINESS_FLOW_STATE("businessFlowState"),
    /**
     * asrTextDisplay
     */
    ASR_TEXT_DISPLAY("asrTextDisplay"),
    /**
     * control
     */
    CONTROL("control"),
    /**
     * onDmPartialWaiting
     */
    ON_DM_PARTIAL_WAITING("onDmPartialWaiting"),
    /**
     * onTtsTone
     */
    ON_TTS_TONE("onTtsTone"),
    /**
     * releaseEngine
     */
    RELEASE_ENGINE("releaseEngine"),
    /**
     * startTextRecognize
     */
    START_TEXT_RECOGNIZE("startTextRecognize"),
    /**
     * voiceVolumeDisplay
     */
    VOICE_VOLUME_DISPLAY("voiceVolumeDisplay"),
    /**
     * uiBackground
     */
    UI_BACKGROUD("uiBackground"),
    /**
     * onInit
     */
    ON_INIT("onInit"),
    /**
     * onInitError
     */
    ON_INIT_ERROR("onInitError"),
    /**
     * upload wakeup_result event
     */
    UPLOAD_WAKEUP_RESULT,
    /**
     * upload recognize_result event
     */
    RECOGNIZE_RESULT,
    /**
     * init engine event
     */
    INIT_ENGINE("initEngine"),
    /**
     *  show click result event
     */
    SHOW_CLICK_RESULT("showClickResult"),
    /**
     *  onCaReceive event
     */
    ON_CA_RECEIVE("onCaReceive"),
    /**
     * 风控上下文信息
     */
    RISK_CONTROL_CONTEXT("riskControlContext"),
    /**
     * 指令拼接过程触发报出场景，通知VA拒识当前指令
     */
    REJECT_RECOGNIZE("rejectRecognize");
    /**
     * Empty for constants declared without an argument; set once by the constructor and read only
     * by type().
     */
    private String aliasName;

    /**
     * Delegates with an empty alias so type() falls back to name().
     */
    VaEvent() {
        this("");
    }

    VaEvent(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * findEvent
     * 通过事件名称查找事件
     * @param msgName
     * @return
     */
    public static VaEvent findEvent(String msgName) {
        for (VaEvent msg : values()) {
            // Compares against type(), not name(): findEvent("cardDisplay") returns CARD_DISPLAY,
            // while findEvent("CARD_DISPLAY") does not match it. The scan returns the first match
            // in declaration order, and ON_TTS_START (type "ON_TTS_START") and ON_SPEAK_TTS_START
            // (type "onTtsStart") have different type strings.
            if (msg.type().equals(msgName)) {
                return msg;
            }
        }
        // Unknown or null names yield NONE, so callers always get a non-null constant.
        return NONE;
    }

    @Override
    public String toString() {
        // Makes string concatenation and logging show the type string, e.g. "onTtsError" for
        // ON_SPEAK_TTS_ERROR.
        return type();
    }

    @NonNull
    @Override
    public String type() {
        // TextUtils.isEmpty treats null and "" alike, so an alias of either kind resolves to the
        // declared name, e.g. START_RECORD yields "START_RECORD" while UI_BACKGROUD yields
        // "uiBackground".
        return TextUtils.isEmpty(aliasName) ? name() : aliasName;
    }
}
