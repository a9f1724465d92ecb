/*
 * Runs one find-my-phone turn as a small status machine that starts at INIT and moves to FOUND,
 * COMPLETE or UNKNOWN. A recognizer result or a UI command picks the next status, and
 * startNextAction then acts on it: for FOUND it launches the find-phone activity, and for FOUND
 * and COMPLETE it reports completion to the controller and drops the controller reference. UNKNOWN
 * reports an error instead. Every status read and write goes through mCurrentStatusLock. Once the
 * session closes or fails, mModuleController is null, so methods that reach the controller must
 * not run after that.
 */
package com.huawei.ziri.business.module.findphone;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.oneshot.VAOneShotFindPhoneActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.module.FirstModel;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.util.ZiriUtil;

public class FindMyPhoneModel extends FirstModel
{
    private static final String TAG = "Ziri.FindMyPhoneModel";

    /**
     * Guards mCurrentStatus so that checking the status and acting on it happen as one step.
     * startNextAction takes this lock again while callers already hold it, which works because
     * Java monitors are reentrant.
     */
    private final Object mCurrentStatusLock = new Object();

    private Status mCurrentStatus;

    private Context mContext;

    /**
     * Set only by currentSessionPause. notifyModuleTtsCompleted reads it to decide whether to skip
     * startNextAction.
     */
    private boolean mInterrupted = false;

    /**
     * Read once in the constructor. A later change of engine is not seen by this instance, and the
     * value only chooses which prompt handleEvent shows.
     */
    private boolean mIsEnAsrEngine = false;

    public FindMyPhoneModel(ModuleController moduleController)
    {
        mModuleController = moduleController;
        mCurrentStatus = Status.INIT;
        mContext = mModuleController.getContext();
        mIsEnAsrEngine = ZiriUtil.isEnAsrEngine();
    }

    @Override
    public void handleRecognizerResult(VARecognizerResult recResult, int errorType)
    {
        VALog.i(TAG, "handleRecognizerResult");
        synchronized (mCurrentStatusLock)
        {
            // UNKNOWN means an error has already ended the session, so any result that arrives
            // later is dropped.
            if (mCurrentStatus == Status.UNKNOWN)
            {
                VALog.i(TAG, "Status.UNKNOWN");
                return;
            }
            // Only INIT reacts to a result. Once FOUND or COMPLETE is set, startNextAction has
            // already run, so later results fall to default and are ignored.
            switch (mCurrentStatus)
            {
                case INIT:
                    // A result is accepted only when it has no NLP result or the NLP type is 24. A
                    // null recResult, or any other type, goes to onError.
                    if (recResult != null
                            && (recResult.getNlpResult() == null || recResult.getNlpResult().getType() == 24))
                    {
                        // When checkError returns false, the session ends as an error before the
                        // user text is read.
                        if (!checkError(errorType))
                        {
                            onError();
                            return;
                        }
                        // Only the first recognized utterance is considered.
                        String userSay = recResult.getUserSay().get(0);
                        // Any non-empty text counts as the phone being found and launches the
                        // activity. An empty or null string sets COMPLETE and ends the session
                        // without launching.
                        if (!TextUtils.isEmpty(userSay))
                        {
                            mCurrentStatus = Status.FOUND;
                            startNextAction();
                            return;
                        }
                        mCurrentStatus = Status.COMPLETE;
                        startNextAction();
                        return;
                    }
                    onError();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void handleEvent(ParamsFromUi paramsFromUi)
    {
        VALog.i(TAG, "**handleUIEvent begin!");
        synchronized (mCurrentStatusLock)
        {
            // Keeps the session alive and puts the controller into handling before the status
            // changes.
            mModuleController.onContinueSessionAndSetMachineToBeHandling();
            // Command type 207 sets FOUND and shows a prompt. Any other command sets COMPLETE and
            // ends without a launch.
            if (paramsFromUi.getCmdType()
                    == 207)
            {
                mCurrentStatus = Status.FOUND;
                String tips = mContext.getString(R.string.oneshot_find_command_word3);
                if (mIsEnAsrEngine)
                {
                    tips = mContext.getString(R.string.oneshot_where_are_you);
                }
                // The prompt must be sent before startNextAction, because that call clears
                // mModuleController, which sendHumanContentToUI uses.
                sendHumanContentToUI(tips, 0, 0);
                startNextAction();
            }
            else
            {
                mCurrentStatus = Status.COMPLETE;
                startNextAction();
            }
        }
    }

    @Override
    public void currentSessionPause()
    {
        VALog.d(TAG, "currentSessionPause");
        // Only the flag changes. The status is left as it was.
        mInterrupted = true;
    }

    @Override
    public void currentSessionResume()
    {
        VALog.d(TAG, "currentSessionResume");
        resetNoInputAndNotMatchedCounter();
        synchronized (mCurrentStatusLock)
        {
            // A resumed session is always closed: COMPLETE makes the next startNextAction end the
            // session without launching.
            mCurrentStatus = Status.COMPLETE;
            VALog.d(TAG, "mCurrentStatus:" + mCurrentStatus);
        }
        // Called outside the synchronized block, but startNextAction takes the lock itself.
        startNextAction();
    }

    @Override
    public void currentSessionClose()
    {
        VALog.d(TAG, "currentSessionClose");
        // Drops the controller reference. After this, no method that touches mModuleController may
        // run.
        mModuleController = null;
    }

    @Override
    public void currentSessionError()
    {
        VALog.d(TAG, "currentSessionError");
        mModuleController = null;
    }


    @Override
    public void notifyModuleTtsCompleted()
    {
        VALog.d(TAG, "notifyModuleTtsCompleted");
        // Proceeds unless the session was paused and canContinue() returns true. If the status is
        // still INIT, startNextAction only logs.
        if (!mInterrupted || !canContinue())
        {
            startNextAction();
        }
    }

    /**
     * Acts on the current status. UNKNOWN reports an error. COMPLETE reports completion and
     * closes. FOUND launches the activity first, then completes and closes. INIT only logs.
     */
    private void startNextAction()
    {
        synchronized (mCurrentStatusLock)
        {
            VALog.i(TAG, "startNextAction  mCurrentStatus:" + mCurrentStatus);
            if (mCurrentStatus == Status.UNKNOWN)
            {
                mModuleController.onCurrentSessionErorr();
                currentSessionError();
                return;
            }
            switch (mCurrentStatus)
            {
                case COMPLETE:
                    VALog.e(TAG, "mCurrentStatus : " + mCurrentStatus);
                    mModuleController.onCurrentSessionComplete(false);
                    currentSessionClose();
                    return;
                case FOUND:
                    // The launch must come before currentSessionClose, because
                    // startFindMyPhoneActivity reads the context and battery data from the
                    // controller.
                    startFindMyPhoneActivity();
                    mModuleController.onCurrentSessionComplete(false);
                    currentSessionClose();
                    return;
                default:
                    VALog.e(TAG, "SendMessageModel startNextAction");
                    return;
            }
        }
    }

    private void sendHumanContentToUI(String humanContent, int cmdTypeToUi, int dispType)
    {
        VALog.i(TAG, "sendHumanContentToUI");
        // Wraps the text in a ParamsToUi and sends it through the controller as UI event 36.
        ParamsToUi paramsToUi = new ParamsToUi(cmdTypeToUi, dispType, 0, humanContent, null);
        mModuleController.onOtherModuleNotifyUiEvent(36, paramsToUi);
    }

    private void onError()
    {
        VALog.d(TAG, "onError()");
        // Status is set to UNKNOWN first, so any result or event that arrives afterwards is
        // ignored.
        synchronized (mCurrentStatusLock)
        {
            mCurrentStatus = Status.UNKNOWN;
        }
        mModuleController.onCurrentSessionErorr();
        currentSessionError();
    }

    @Override
    public int getSessionType()
    {
        return 0;
    }

    /**
     * INIT is the starting status, FOUND and COMPLETE lead to closing, and UNKNOWN marks an error.
     */
    private enum Status
    {
        INIT, FOUND, COMPLETE, UNKNOWN
    }

    @Override
    public boolean isNeedPlaySound()
    {
        return true;
    }

    @Override
    public void setServiceMode(int serviceMode)
    {
    }

    private void startFindMyPhoneActivity()
    {
        VALog.d(TAG, "startFindMyPhoneActivity");
        Intent intent = new Intent(mModuleController.getContext(), VAOneShotFindPhoneActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the controller's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction("com.huawei.vassistant.action.FIND_MY_PHONE");
        intent.setPackage("com.huawei.vassistant");

        // The controller's battery data travels to the activity under the BATTERYINFO extra.
        intent.putExtra("BATTERYINFO", mModuleController.getBatteryData());

        mModuleController.getContext().startActivity(intent);
        synchronized (mCurrentStatusLock)
        {
            // Logs event 19 with the formatted text "{ST_BusinessSucc:1}".
            Reporter.e(mContext, 19, String.format("{ST_BusinessSucc:%d}", 1));
        }
    }
}
