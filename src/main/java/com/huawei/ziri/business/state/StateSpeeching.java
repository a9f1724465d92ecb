/*
 * State while the user is speaking. A press or a long-press release ends listening through
 * processButtonProcess. End-of-speech moves to handling and plays the tone but does not process
 * results, while end-of-record does all three. Releasing the smart key stops recognition without
 * changing the state, and any action not listed, including ACTION_START_AITALK, closes the module
 * session.
 */
package com.huawei.ziri.business.state;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;

public class StateSpeeching implements IState
{
    private static final String TAG = "StateSpeeching";

    private ModuleController mModuleController;

    private static final int THREAD_SLEEP_TIME_350_MS = 350;

    public StateSpeeching(ModuleController moduleController)
    {
        mModuleController = moduleController;
    }

    @Override
    public void operation(int action)
    {
        VALog.d(TAG,"operation action =" + action);
        if (action == StateMachineType.ACTION_BUTTON_PRESS)
        {
            processButtonProcess();
        }
        else if (action == StateMachineType.ACTION_ASR_END_SPEECH)
        {

            // Unlike ACTION_ASR_END_RECORD, this path does not call processAsrResultsMsg.
            mModuleController.enterHandleState();
            mModuleController.speakProcessingTone();

        }
        else if (action == StateMachineType.ACTION_ASR_END_RECORD)
        {
            mModuleController.enterHandleState();
            mModuleController.speakProcessingTone();
            mModuleController.processAsrResultsMsg();
        }
        else if (action == StateMachineType.ACTION_ASR_BEGIN_RECORD
                || action == StateMachineType.ACTION_ASR_BEGIN_SPEECH)
        {
            VALog.d(TAG,"error action ACTION_ASR_BEGIN_RECORD");
        }
        else if (action == StateMachineType.ACTION_SMART_KEY_RELEASED)
        {
            VALog.d(TAG,"StateMachineType.ACTION_SMART_KEY_RELEASED");
            mModuleController.stopRecognition();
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
            processButtonProcess();
            VALog.d(TAG,"ACTION_BUTTON_PRESS_LONG_UP");
        }
        else
        {
            // Unlisted actions close the session. For example, ACTION_START_AITALK (0x08) or
            // ACTION_TTS_COMPLETED (0x0A) do.
            mModuleController.closeModuleSession(true);
            VALog.d(TAG,"receive error Action ");
        }
    }

    /**
     * Moves to handling before stopping recognition, then plays the processing tone.
     */
    private void processButtonProcess()
    {
        mModuleController.enterHandleState();
        mModuleController.stopRecognition();
        mModuleController.speakProcessingTone();
    }

    @Override
    public int getMachineState()
    {
        return StateMachineType.STATE_MACHINE_USER_SPEECHING;
    }

}
