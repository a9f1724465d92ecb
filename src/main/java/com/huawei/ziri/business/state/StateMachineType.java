/*
 * Two separate sets of integer codes: machine states and the actions fed to IState.operation. Both
 * sets start at 1 and overlap, so 0x01 means STATE_MACHINE_INITIAL or ACTION_BUTTON_PRESS
 * depending on which method receives it.
 */
package com.huawei.ziri.business.state;

public final class StateMachineType
{
    /**
     * STATE_NOT_CHANGED and STATE_MACHINE_MIC_OCCUPIED have no IState in MachineStateManager, and
     * setState rejects both.
     */
    public static final int STATE_NOT_CHANGED = 0x00;

    public static final int STATE_MACHINE_INITIAL = 0x01;

    public static final int STATE_MACHINE_RECORDING = 0x02;

    public static final int STATE_MACHINE_USER_SPEECHING = 0x03;

    public static final int STATE_MACHINE_HANDLING = 0x04;

    public static final int STATE_MACHINE_TTS_BROADCAST = 0x05;

    public static final int STATE_MACHINE_EDIT_MESSAGE = 0x06;

    public static final int STATE_MACHINE_MIC_OCCUPIED = 0x07;

    /**
     * Action codes from here on are the values passed to IState.operation.
     */
    public static final int ACTION_BUTTON_PRESS = 0x01;

    public static final int ACTION_ASR_BEGIN_RECORD = 0x02;

    public static final int ACTION_ASR_END_RECORD = 0x03;

    public static final int ACTION_ASR_BEGIN_SPEECH = 0x04;

    public static final int ACTION_ASR_END_SPEECH = 0x05;

    public static final int ACTION_ASR_GET_RESULT = 0x06;

    public static final int ACTION_ASR_ON_ERROR = 0x07;

    public static final int ACTION_START_AITALK = 0x08;

    public static final int ACTION_STOP_AITALK = 0x09;

    public static final int ACTION_TTS_COMPLETED = 0x0A;

    public static final int ACTION_SMART_KEY_RELEASED = 0x0B;

    public static final int ACTION_BUTTON_PRESS_DOWN = 0x0C;

    public static final int ACTION_BUTTON_PRESS_LONG = 0x0D;

    public static final int ACTION_BUTTON_PRESS_LONG_UP = 0x0E;

    /**
     * The private constructor means this class only holds constants and is never instantiated.
     */
    private StateMachineType() {
    }
}
