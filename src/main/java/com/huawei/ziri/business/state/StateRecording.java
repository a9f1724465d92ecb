/*
 * State while recording, before speech is detected. A button press, or a long-press release when
 * no incoming call is active, cancels recognition and closes the session. Detected speech moves to
 * the speaking state, and the end of recording moves to handling and processes the results. A TTS
 * start moves to broadcast. Error-like actions are logged, and any action not listed closes the
 * module session.
 */
package com.huawei.ziri.business.state;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;

public class StateRecording implements IState
{
    private static final String TAG = "StateRecording";

    private ModuleController mModuleController;

    public StateRecording(ModuleController moduleController)
    {
        mModuleController = moduleController;
    }

    @Override
    public void operation(int action)
    {
        VALog.d(TAG,"operation Action = " + action);
        if (action == StateMachineType.ACTION_BUTTON_PRESS)
        {
            mModuleController.cancelRecognition();
            mModuleController.closeCurrentSessionAndNotifyUi();
        }
        else if (action == StateMachineType.ACTION_ASR_BEGIN_SPEECH)
        {
            mModuleController.enterSpeakState();
        }
        else if (action == StateMachineType.ACTION_ASR_BEGIN_RECORD
                || action == StateMachineType.ACTION_TTS_COMPLETED)
        {
            VALog.d(TAG,"error action STATE_MACHINE_RECORDING" + action);
        }
        else if (action == StateMachineType.ACTION_ASR_END_RECORD)
        {
            // The state switches to handling, the processing tone plays, and then the results are
            // processed, in the same order StateSpeeching uses.
            mModuleController.enterHandleState();
            mModuleController.speakProcessingTone();
            mModuleController.processAsrResultsMsg();
        }
        else if (action == StateMachineType.ACTION_START_AITALK)
        {
            mModuleController.enterBroadcastState();
        }
        else if (action == StateMachineType.ACTION_SMART_KEY_RELEASED)
        {
            VALog.d(TAG,"StateMachineType.ACTION_SMART_KEY_RELEASED");
        }

        else if (action == StateMachineType.ACTION_BUTTON_PRESS_DOWN)
        {
            VALog.d(TAG,"ACTION_BUTTON_PRESS_DOWN");
        }
        else if (action == StateMachineType.ACTION_BUTTON_PRESS_LONG)
        {
            VALog.d(TAG,"ACTION_BUTTON_PRESS_LONG");
        }
        else if (action == StateMachineType.ACTION_BUTTON_PRESS_LONG_UP)
        {
            VALog.d(TAG,"ACTION_BUTTON_PRESS_LONG_UP");
            // During an incoming call, releasing a long press leaves recognition running.
            if (!mModuleController.isIncomingCallActive())
            {
                mModuleController.cancelRecognition();
                mModuleController.closeCurrentSessionAndNotifyUi();
            }
        }
        else
        {
            // Unlisted actions close the session. For example, ACTION_ASR_END_SPEECH (0x05) or
            // ACTION_STOP_AITALK (0x09) do.
            mModuleController.closeModuleSession(true);
            VALog.d(TAG,"receive error Action");
        }
    }

    @Override
    public int getMachineState()
    {
        return StateMachineType.STATE_MACHINE_RECORDING;
    }

}
