/*
 * Idle state that starts recognition from the button. Press-down stops TTS and arms mIsStartAudio.
 * In service modes 0 and 8, a press, a long press or a long-press release starts recognition only
 * after that arming. When a multi-business model is active and the controller flags the press as
 * coming from TTS, the press is handed to the model as a TTS completion instead. TTS completion
 * itself is forwarded to the current model, and any action not listed closes the session.
 */
package com.huawei.ziri.business.state;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.base.BusinessModel;

public class StateInitial implements IState
{
    private static final String TAG = "StateInitial";

    private ModuleController mModuleController;

    /**
     * False until the first ACTION_BUTTON_PRESS_DOWN. After that, this class leaves it true, and
     * because MachineStateManager reuses the instance, it stays true on later visits.
     */
    private boolean mIsStartAudio = false;

    public StateInitial(ModuleController moduleController)
    {
        mModuleController = moduleController;
    }

    @Override
    public void operation(int action)
    {
        VALog.d(TAG,"operation action = " + action);
        // The service mode is read once per action and decides the recognition grammar.
        int mode = mModuleController.getServiceMode();
        if (action == StateMachineType.ACTION_BUTTON_PRESS)
        {
            BusinessModel model = mModuleController.getCurrentSessionModel();
            // The fromTTS flag is set by StateTTSBroadcast on press-down. Clearing it here means
            // only the first press is turned into a TTS completion.
            if (model != null && model.isHandlingMultiBusiness() && mModuleController.isFromTTS())
            {
                mModuleController.setFromTTS(false);
                model.notifyModuleTtsCompleted();
            }
            else if (!mModuleController.readyForResponseButtonPressed)
            {
                mModuleController.notifyUiStateMachineChanged(StateMachineType.STATE_MACHINE_INITIAL);
            }
            else
            {
                // Any mode other than 0 keeps the screen on and stops TTS here. Mode 0 skips this,
                // because press-down does the same two steps.
                if (mode != 0)
                {
                    mModuleController.keepScreenOn();
                    mModuleController.stopTts();
                }
                // Modes 0 and 8 start recognition only if press-down came first. For example, mode
                // 8 without a press-down only logs, while mode 3 starts recognition at once.
                if (mode == 0
                        || mode == 8)
                {
                    if (mIsStartAudio)
                    {
                        startRecognition(mode, true);
                    }
                    else
                    {
                        VALog.d(TAG,"not start audio, not start ACTION_BUTTON_PRESS START_MODE_NORMAL");
                    }
                }
                else
                {
                    // Modes other than 0 and 8 skip the press-down check.
                    startRecognition(mode, true);
                }

            }
        }
        else if (action == StateMachineType.ACTION_ASR_BEGIN_RECORD)
        {
            VALog.d(TAG,"error action ACTION_ASR_BEGIN_RECORD");
        }
        else if (action == StateMachineType.ACTION_START_AITALK)
        {
            mModuleController.enterBroadcastState();
        }
        else if (action == StateMachineType.ACTION_TTS_COMPLETED)
        {
            VALog.d(TAG,"action is ACTION_TTS_COMPLETED");
            BusinessModel model = mModuleController.getCurrentSessionModel();
            if (model != null)
            {
                model.notifyModuleTtsCompleted();
            }
        }
        else if (action == StateMachineType.ACTION_SMART_KEY_RELEASED)
        {
            VALog.d(TAG,"StateMachineType.ACTION_SMART_KEY_RELEASED");
        }
        else if (action == StateMachineType.ACTION_BUTTON_PRESS_DOWN)
        {
            mIsStartAudio = false;
            mModuleController.keepScreenOn();
            mModuleController.stopTts();
            // If keepScreenOn or stopTts throws, the flag stays false and recognition will not
            // start in modes 0 and 8.
            mIsStartAudio = true;
        }
        else if (action == StateMachineType.ACTION_BUTTON_PRESS_LONG)
        {
            BusinessModel model = mModuleController.getCurrentSessionModel();
            if (model != null && model.isHandlingMultiBusiness() && mModuleController.isFromTTS())
            {
                mModuleController.setFromTTS(false);
                model.notifyModuleTtsCompleted();
            }
            else if (mode == 0 || mode == 8)
            {
                if (mIsStartAudio)
                {
                    // Long-press paths pass false for readyForResponse, while a short press passes
                    // true.
                    startRecognition(mode, false);
                }
                else
                {
                    VALog.d(TAG,"not start audio, not start ACTION_BUTTON_PRESS_LONG " + mIsStartAudio);
                }
            }
        }
        else if (action == StateMachineType.ACTION_BUTTON_PRESS_LONG_UP)
        {
            if (mode == 0 || mode == 8)
            {
                if (mIsStartAudio)
                {
                    startRecognition(mode, false);
                }
                else
                {
                    VALog.d(TAG,"active recording, not start ACTION_BUTTON_PRESS_LONG_UP ");
                }

            }
        }
        else if (action == StateMachineType.ACTION_ASR_END_RECORD)
        {
            VALog.d(TAG,"StateMachineType.ACTION_ASR_END_RECORD");
        }
        else
        {
            VALog.d(TAG,"receive error Action");
            // Unlisted actions close the session with false. For example, ACTION_ASR_BEGIN_SPEECH
            // (0x04) or ACTION_ASR_GET_RESULT (0x06) do.
            mModuleController.closeModuleSession(false);
        }
    }

    /**
     * Mode 8 uses the controller's translation grammar with argument 4. Every other mode uses
     * "all" with 0.
     */
    private void startRecognition(int mode, boolean readyForResponse)
    {
        if (mode == 8)
        {
            mModuleController.startRecognition(mModuleController.getTranslationGrammar(),
                    4, true, readyForResponse);
        }
        else
        {
            mModuleController.startRecognition("all", 0, true, readyForResponse);
        }
    }

    @Override
    public int getMachineState()
    {
        return StateMachineType.STATE_MACHINE_INITIAL;
    }
}
