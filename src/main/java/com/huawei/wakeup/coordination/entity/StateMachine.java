/*
 * Holds the coordinator's progress as process-wide static values: an int state code, a State enum
 * value and a voice assistant state. The class cannot be instantiated. Callers read and write
 * these values through static accessors. setState logs each change, and stateMapping turns both
 * the old and new codes into readable names.
 */
package com.huawei.wakeup.coordination.entity;

import com.huawei.wakeup.coordination.utils.Logger;

import java.util.Locale;

/**
 * state machine info.
 */
public class StateMachine {
    /**
     * invalid states.
     */
    public static final int STATE_NA = -1;

    /**
     * The codes 3, 5 and 6 are public for callers, while 0, 1, 2 and 4 are used only inside this
     * class for naming.
     */
    public static final int STATE_COORDINATOR_START_DETECTED = 3;

    public static final int STATE_DEVICE_INFO_START_FAILED_PACKAGE = 6;

    public static final int STATE_DEVICE_INFO_COORDINATED_ADVANCE = 5;

    private static final int STATE_COORDINATOR_START = 0;

    private static final int STATE_DEVICE_INFO_SEND_START = 1;

    private static final int STATE_DEVICE_INFO_SEND_END = 2;

    private static final int STATE_DEVICE_INFO_DETECTED_SEND_END = 4;

    /**
     * Starts at the coordinator-start code 0 before any setState call.
     */
    private static int sState = STATE_COORDINATOR_START;

    /**
     * Stays null until setNewState is first called.
     */
    private static State sNewState;

    /**
     * Holds STATE_NA (-1) until setVoiceAssistantState is called.
     */
    private static int sVoiceAssistantState = STATE_NA;

    private StateMachine() {
    }

    public static State getNewState() {
        return sNewState;
    }

    public static int getState() {
        return sState;
    }

    public static int getVoiceAssistantState() {
        return sVoiceAssistantState;
    }

    public static void setNewState(State newState) {
        sNewState = newState;
    }

    /**
     * The transition is logged before the assignment so that both the old and new codes show. For
     * example, setState(3) from 0 logs "setState::from 0(STATE_COORDINATOR_START) to
     * 3(STATE_COORDINATOR_START_DETECTED)".
     */
    public static void setState(int state) {
        Logger.info(
                "StateMachine",
                String.format(
                        Locale.ENGLISH,
                        "setState::" + "from %s(%s) to %s(%s)",
                        sState,
                        stateMapping(sState),
                        state,
                        stateMapping(state)));
        sState = state;
    }

    public static void setVoiceAssistantState(int voiceAssistantState) {
        sVoiceAssistantState = voiceAssistantState;
    }

    /**
     * Gives a fixed name for each known code and "STATE_NA" for -1 or any other unknown value.
     */
    private static String stateMapping(int state) {
        String stateToReturn;
        switch (state) {
            case STATE_COORDINATOR_START:
                stateToReturn = "STATE_COORDINATOR_START";
                break;
            case STATE_COORDINATOR_START_DETECTED:
                stateToReturn = "STATE_COORDINATOR_START_DETECTED";
                break;
            case STATE_DEVICE_INFO_DETECTED_SEND_END:
                stateToReturn = "STATE_DEVICE_INFO_DETECTED_SEND_END";
                break;
            case STATE_DEVICE_INFO_COORDINATED_ADVANCE:
                stateToReturn = "STATE_DEVICE_INFO_COODINATED_BEFORE";
                break;
            case STATE_DEVICE_INFO_START_FAILED_PACKAGE:
                stateToReturn = "STATE_DEVICE_INFO_START_FAILED_PACKAGE";
                break;
            case STATE_DEVICE_INFO_SEND_START:
                stateToReturn = "STATE_DEVICE_INFO_SEND_START";
                break;
            case STATE_DEVICE_INFO_SEND_END:
                stateToReturn = "STATE_DEVICE_INFO_SEND_END";
                break;
            default:
                stateToReturn = "STATE_NA";
                break;
        }
        return stateToReturn;
    }
}
