/*
 * Enumerates the message-bus event types; each constant's name is its type string, so type() and
 * findEvent map between a constant and its name in both directions.
 */
package com.huawei.vassistant.phonebase.messagebus;

import com.huawei.vassistant.phonebase.messagebus.event.VaEventInterface;

public enum VaEvent implements VaEventInterface {
    NONE,
    ENTER_DRIVEMODE,
    EXIT_DRIVEMODE,
    INIT_TRANSLATION_ENGINE,
    START_TRANSLATION_TTS,
    CANCEL_TRANSLATION_TTS,
    DESTROY_TRANSLATION_ENGINE,
    RECOGNIZE_VOICE,
    ADD_ALARM_FOR_RESULT,
    ASYNC_UPDATE_ALARM,
    OUTGOING_CALL,
    OUTGOING_CALL_END,
    ASR_ENGINE_INIT,
    REAL_MACHINE_TEST,
    HW_ID_REMOVE_ACCOUNT,
    HW_ID_LOGIN_ACCOUNT_SUCCESS,
    DESTROY_CLOCK_SERVICE,
    MUTE_ALARM,
    DISABLE_ALARM_ON_NO_INPUT,
    SYNC_LEARNING_SKILL,
    SIMULATION_LEARN_SKILL,
    REQUEST_PUSH_TOKEN,
    RECEIVED_DIRECTIVES,
    BASE_ACTIVITY_CREATE,
    TALKBACK_PLAYSOUND,
    FLOAT_CARD_DISPLAY,
    ASR_CORRECT,
    ASR_TEXT_DISPLAY,
    NEW_SESSION,
    ON_TTS_COMPLETE,
    SYS_FLOW_STATE,
    START_SCO,
    ON_TTS_ERROR,
    FS_ACTIVITY_RESUMED,
    IS_FASTAPP_CHANNEL_OPEN,
    JUMP_TO_DIAL_PACKAGE_WITH_NUMBER,
    ON_TTS_DATA_PROGRESS,
    ON_TTS_START,
    ON_TTS_DATA_FINISH,
    EXIT_FULL_SCREEN_OR_FLOAT_VIEW,
    EXIT_READER_VIEW,
    SHOW_PRIVACY,
    STOP_SERVICE,
    CANCEL_COORDINATE_WAKEUP,
    ON_RECOGNIZER_INIT,
    START_RECORD,
    STOP_RECORD,
    SPEECH_BEGIN,
    SPEECH_END,
    SEND_MSG_TO_JSCARD,
    ON_RECOGNIZER_CANCEL;

    /**
     * Case-sensitive linear search over all constants: findEvent("START_SCO") returns START_SCO,
     * while "start_sco", an unknown name or null all return NONE, so callers never get null back.
     */
    public static VaEvent findEvent(String type) {
        for (VaEvent event : VaEvent.values()) {
            if (event.name().equals(type)) {
                return event;
            }
        }
        return NONE;
    }

    /**
     * Header.getVaEvent passes this value to findEvent, so for these constants the round trip
     * returns the same constant.
     */
    @Override
    public String type() {
        return name();
    }
}
