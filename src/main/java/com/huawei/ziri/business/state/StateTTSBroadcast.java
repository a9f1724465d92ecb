/*
 * State while TTS is speaking. A press stops TTS. When TTS finishes, the current model is
 * notified; if there is no model, the session ends in a way that depends on the service mode.
 * Press-down marks the press as coming from TTS and cancels listening and TTS, and for
 * single-business models it also closes the session and passes the press-down to the UI. Any
 * action not listed closes the module session.
 */
package com.huawei.ziri.business.state;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.base.BusinessModel;

public class StateTTSBroadcast implements IState
{
    private static final String TAG = "StateTTSBroadcast";

    /**
     * A delay of 2000 ms, used only in service mode 2 when voice broadcast is disabled.
     */
    private static final int THREAD_SLEEP_TIME_3000_MS = 2000;

    private ModuleController mModuleController;

    public StateTTSBroadcast(ModuleController moduleController)
    {
        mModuleController = moduleController;
    }

    @Override
    public void operation(int action)
    {
        VALog.d(TAG,"operation action=" + action);
        if (action == StateMachineType.ACTION_BUTTON_PRESS)
        {
            VALog.d(TAG,"ACTION_BUTTON_PRESS");
            mModuleController.stopTts();
        }
        else if (action == StateMachineType.ACTION_TTS_COMPLETED)
        {
            BusinessModel model = mModuleController.getCurrentSessionModel();
            // With a model present, the model alone decides what follows TTS.
            if (model != null)
            {
                model.notifyModuleTtsCompleted();
            }
            else if (mModuleController.getServiceMode() == 3)
            {
                mModuleController.closeModuleSession(false);
            }
            else if ((mModuleController.getServiceMode() == 2)
                    && !mModuleController.isVoiceBroadcastEnabled())
            {
                mModuleController.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        mModuleController.onCurrentSessionComplete(true);
                    }
                }, THREAD_SLEEP_TIME_3000_MS);
            }
            else
            {
                mModuleController.onCurrentSessionComplete(true);
            }
        }
        else if (action == StateMachineType.ACTION_ASR_BEGIN_RECORD)
        {
            VALog.d(TAG,"ACTION_ASR_BEGIN_RECORD");
        }
        else if (action == StateMachineType.ACTION_SMART_KEY_RELEASED)
        {
            VALog.d(TAG,"StateMachineType.ACTION_SMART_KEY_RELEASED");
        }
        else if (action == StateMachineType.ACTION_BUTTON_PRESS_DOWN)
        {
            VALog.d(TAG,"ACTION_BUTTON_PRESS_DOWN");
            // This flag lets StateInitial turn the next press into a TTS completion when a
            // multi-business model is active.
            mModuleController.setFromTTS(true);
            mModuleController.cancelListeningAndTts();
            BusinessModel model = mModuleController.getCurrentSessionModel();
            // Only single-business models end the session here. A multi-business model keeps it
            // open, so the flagged press can continue it.
            if (model != null && !model.isHandlingMultiBusiness())
            {
                mModuleController.closeCurrentSessionAndNotifyUi();
                mModuleController.uiCommandButtonPressDown();
            }
        }
        else if (action == StateMachineType.ACTION_BUTTON_PRESS_LONG)
        {
            VALog.d(TAG,"ACTION_BUTTON_PRESS_LONG");
        }
        else if (action == StateMachineType.ACTION_BUTTON_PRESS_LONG_UP)
        {
            VALog.d(TAG,"ACTION_BUTTON_PRESS_LONG_UP");
        }
        else if (action == StateMachineType.ACTION_ASR_END_RECORD)
        {
            VALog.d(TAG,"StateMachineType.ACTION_ASR_END_RECORD");
        }
        else
        {
            // Unlisted actions close the session. For example, ACTION_START_AITALK (0x08) or
            // ACTION_ASR_BEGIN_SPEECH (0x04) do.
            mModuleController.closeModuleSession(true);
            VALog.d(TAG,"receive error Action");
        }
    }

    @Override
    public int getMachineState()
    {
        return StateMachineType.STATE_MACHINE_TTS_BROADCAST;
    }

}
