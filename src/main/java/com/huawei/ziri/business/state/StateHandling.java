/*
 * State while a recognized utterance is being processed. A button press either just re-sends this
 * state to the UI or, when the controller is ready, aborts the whole session. Starting a TTS
 * broadcast or finishing the recording are forwarded to the controller. The other button and
 * speech events are only logged, and any action not listed closes the module session.
 */
package com.huawei.ziri.business.state;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.base.BusinessModel;

public class StateHandling implements IState
{
    private static final String TAG = "StateHandling";

    private ModuleController mModuleController;

    public StateHandling(ModuleController moduleController)
    {
        mModuleController = moduleController;
    }

    @Override
    public void operation(int action)
    {
        VALog.d(TAG,"operation action = " + action);
        if (action == StateMachineType.ACTION_BUTTON_PRESS)
        {
            // While the controller is not ready for a button press, the press only refreshes the
            // UI's state display, and nothing is cancelled.
            if (!mModuleController.readyForResponseButtonPressed)
            {
                mModuleController.notifyUiStateMachineChanged(StateMachineType.STATE_MACHINE_HANDLING);
                VALog.d(TAG,"!readyForResponseButtonPressed");
            }
            else
            {
                VALog.d(TAG,"action is ACTION_BUTTON_PRESS");
                BusinessModel model = mModuleController.getCurrentSessionModel();
                if (model != null)
                {
                    // The model is closed before it is cleared, so its own close runs while the
                    // controller still refers to it.
                    model.currentSessionClose();
                    mModuleController.clearSessionModel();
                    VALog.d(TAG,"make currentSessionModel to be null!");
                }
                mModuleController.cancelRecognition();
                // Recognition is cancelled before the module session closes.
                mModuleController.closeModuleSession(true);

            }
        }
        else if (action == StateMachineType.ACTION_START_AITALK)
        {
            mModuleController.enterBroadcastState();
        }
        else if (action == StateMachineType.ACTION_ASR_END_RECORD)
        {
            mModuleController.processAsrResultsMsg();
        }
        else if (action == StateMachineType.ACTION_ASR_END_SPEECH)
        {
            VALog.d(TAG,"error action ACTION_ASR_END_SPEECH ");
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
        }
        else
        {
            // Unlisted actions close the session. For example, ACTION_TTS_COMPLETED (0x0A) or
            // ACTION_ASR_ON_ERROR (0x07) arriving here both do.
            mModuleController.closeModuleSession(true);
            VALog.d(TAG,"receive error Action ");
        }
    }

    @Override
    public int getMachineState()
    {
        return StateMachineType.STATE_MACHINE_HANDLING;
    }

}
