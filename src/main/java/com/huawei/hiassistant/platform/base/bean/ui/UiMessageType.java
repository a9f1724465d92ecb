/*
 * Lists the kinds of UI and callback messages. Each constant pairs a name string with a namespace
 * string, and the only namespaces used are "UiDisplay", "SdkCallback" and "SdkTtsCallback". Both
 * strings are fixed in the constructor and read through getName and getNamespace. There is no
 * lookup from a string back to a constant here.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

public enum UiMessageType {
    /**
     * The 13 constants from here down to WAIT_DM_PARTIAL_RESULT are in the "UiDisplay" namespace.
     */
    CARD_DISPLAY("cardDisplay", "UiDisplay"),
    DATA_DISPLAY("dataDisplay", "UiDisplay"),
    ASR_TEXT_DISPLAY("asrTextDisplay", "UiDisplay"),

    VOICE_VOLUME_DISPLAY("voiceVolumeDisplay", "UiDisplay"),
    SYS_FLOW_STATE("sysFlowState", "UiDisplay"),
    BUSINESS_FLOW_STATE("businessFlowState", "UiDisplay"),
    CONTROL("control", "UiDisplay"),
    CHIPS_DISPLAY("chipsDisplay", "UiDisplay"),
    /**
     * The name string is "uiBackground", while the constant itself is spelled UI_BACKGROUD;
     * anything matching on getName must use the string.
     */
    UI_BACKGROUD("uiBackground", "UiDisplay"),
    SHOW_CLICK_RESULT("showClickResult", "UiDisplay"),
    VISIBLE_EXECUTE_SOUND("visibleExecuteSound", "UiDisplay"),
    REJECT_RECOGNIZE("rejectRecognize", "UiDisplay"),
    /**
     * The name string "onDmPartialWaiting" does not follow the constant name, so it cannot be
     * derived from the constant.
     */
    WAIT_DM_PARTIAL_RESULT("onDmPartialWaiting", "UiDisplay"),
    /**
     * The 11 constants from here to INIT_ENGINE, plus OFFLINE_REPORT_CA_RECEIVE at the end, make
     * up the "SdkCallback" namespace.
     */
    ON_INIT("onInit", "SdkCallback"),
    ON_INIT_ERROR("onInitError", "SdkCallback"),
    ON_RECOGNIZER_INIT("onRecognizerInit", "SdkCallback"),
    ON_RECOGNIZER_CANCEL("onRecognizerCancel", "SdkCallback"),
    START_RECORD("startRecord", "SdkCallback"),
    STOP_RECORD("stopRecord", "SdkCallback"),
    SPEECH_BEGIN("speechBegin", "SdkCallback"),
    SPEECH_END("speechEnd", "SdkCallback"),
    START_TEXT_RECOGNIZE("startTextRecognize", "SdkCallback"),
    RELEASE_ENGINE("releaseEngine", "SdkCallback"),
    INIT_ENGINE("initEngine", "SdkCallback"),
    /**
     * The 11 constants from here to ON_FORMAT_CHANGE make up the "SdkTtsCallback" namespace.
     */
    ON_INIT_TTS_ENGINE("onInitTtsEngine", "SdkTtsCallback"),
    ON_TTS_COMPLETE("onTtsComplete", "SdkTtsCallback"),
    ON_TTS_START("onTtsStart", "SdkTtsCallback"),
    ON_TTS_TONE("onTtsTone", "SdkTtsCallback"),
    ON_TTS_ERROR("onTtsError", "SdkTtsCallback"),
    ON_TTS_DATA_PROGRESS("onTtsDataProgress", "SdkTtsCallback"),
    ON_TTS_PROGRESS_CHANGED("onTtsProgressChanged", "SdkTtsCallback"),
    ON_TTS_DATA_FINISH("onTtsDataFinish", "SdkTtsCallback"),
    ON_PHONEME_PROGRESS("onPhonemeProgress", "SdkTtsCallback"),
    ON_PHONEME_FINISH("onPhonemeFinish", "SdkTtsCallback"),
    ON_FORMAT_CHANGE("onFormatChange", "SdkTtsCallback"),
    /**
     * Declared after the TTS group but tagged "SdkCallback", so a constant's namespace cannot be
     * inferred from its position in the list.
     */
    OFFLINE_REPORT_CA_RECEIVE("onCaReceive", "SdkCallback");
    /**
     * Assigned only in the constructor and never changed afterwards in this enum.
     */
    private String name;
    private String namespace;

    UiMessageType(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }
}
