/*
 * Handles sound-trigger commands carried in a "command" extra: wakeup, start, findphone and
 * cancel. Nothing runs unless the phone is idle and the sound trigger setting is 1. A wakeup
 * records itself, starts a six-second timer and initializes the service. A following start disarms
 * the timer and either hands the press to the resumed UI or opens the one-shot UI. If the timer
 * expires, or a cancel arrives while it runs, the wakeup is cleared and a service stop is
 * requested.
 */
package com.huawei.ziri.startmode;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.ui.globaloneshot.VAGlobalOneShotActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.TelephoneMgr;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.util.ScreenUtil;

/**
 * OneshotMode class, used for doing oneshot intent from ziri framework
 *
 */
public class OneshotMode extends BaseMode {

    private static final String TAG = "OneshotMode";
    private static final String COMMAND_ONESHOT_START_ACTION = "start";
    private static final String COMMAND_ONESHOT_WAKEUP_ACTION = "wakeup";
    private static final String COMMAND_ONESHOT_CANCEL_ACTION = "cancel";
    private static final String COMMAND_ONESHOT_FIND_MY_PHONE = "findphone";

    /**
     * How long a wakeup waits for a start command before the service stop is requested.
     */
    private static final long WAKEUP_EVENT_WAITING_IN_MILLIS = 6000;
    /**
     * flag to check if wake up
     */
    private boolean mIsWakeuped;

    /**
     * timer used for wake up event
     */
    private CountDownTimer mWakeupTimer;

    /**
     * flag to show one shot timer running
     */
    private boolean mIsOneShotTimerRunning;

    /**
     * call this constructor to init OneshotMode
     *
     * @param context
     * @param moduleController
     */
    public OneshotMode(Context context, ModuleController moduleController) {
        super(context, moduleController);
    }

    @Override
    public void process(Intent intent) {
        // A busy phone ends the request before the command is read, and the service is asked to
        // stop.
        if (!TelephoneMgr.getInstance().isPhoneIdle()) {
            VALog.i(TAG, "phone is not idle, do not process oneshot and stop service!");
            if (mOnServiceStopListener != null) {
                mOnServiceStopListener.onStopService();
            }
            return;
        }
        String command = intent.getStringExtra("command");
        int enabled = 0;
        // A missing setting leaves enabled at 0, which counts as off, so nothing below runs.
        try {
            enabled = VASettings.SystemSettings.getInt(mContext.getContentResolver(),
                    "hw_soundtrigger_enabled");
        } catch (Settings.SettingNotFoundException e) {
            VALog.w(TAG, "[one shot]enabled = " + enabled);
        }
        boolean isOn = (enabled == 1);
        if (!isOn) {
            VALog.d(TAG, "sound trigger off!");
            return;
        }
        VALog.i(TAG, "process command : " + command);
        int startMode = 4;
        if (COMMAND_ONESHOT_WAKEUP_ACTION.equals(command)) {
            // Records the wakeup so that a later start is accepted under wakeup v2, then arms the
            // timer that stops the service if no start comes.
            mIsWakeuped = true;
            if (mOnServiceStopListener != null) {
                mOnServiceStopListener.onCancelStop();
            }
            startOneshotEventTimer();
            doModuleControllerInit();
        } else if (COMMAND_ONESHOT_START_ACTION.equals(command)) {
            boolean isWakeupV2 = VAssistantConfig.isWakeupV2();
            VALog.i(TAG, "mIsWakeuped:" + mIsWakeuped);
            // Every start disarms the timer first, whether or not the start is accepted.
            cancelOneshotEventTimer();
            // Under wakeup v2 a start must follow a wakeup; otherwise only a service stop is
            // requested.
            if (isWakeupV2 && !mIsWakeuped) {
                if (mOnServiceStopListener != null) {
                    mOnServiceStopListener.onStopService();
                } else {
                    VALog.i(TAG, "mOnServiceStopListener is null!");
                }
            } else {
                // Consumes the wakeup, so the next start needs a new one.
                mIsWakeuped = false;
                boolean activityRunTop = VAUtils.isPackageRunTop(mContext, mContext.getPackageName());
                boolean activityResumed = mModuleController.isMainActivityResumed();
                VALog.i(TAG, "activityRunTop = " + activityRunTop
                        + " activityResumed = " + activityResumed);
                // With the app already on top and its main activity resumed, the event goes to
                // that UI instead of a new activity.
                if (activityResumed && activityRunTop) { // ui is running
                    mModuleController.handleCommandButtonPressEvent(startMode);
                    mModuleController.closeModuleSession(true);
                    mModuleController.checkIfUiHideKeyboardWhenOneShot();
                } else {
                    processOneShotScreenOn(startMode);
                    // Only under wakeup v2 is the module controller initialized before the
                    // one-shot UI starts.
                    if (isWakeupV2) {
                        mModuleController.doModuleControllerInitial(startMode);
                    }
                    processOneShotStartVAssistantUI(startMode);
                }
                Reporter.c(mContext, 18);
                // Marks the recognizer for one-shot use in both branches.
                SpeechRecognizerManager.getInstance().setIsOneShot(true);
            }
        } else if (COMMAND_ONESHOT_FIND_MY_PHONE.equals(command)) {
            // Find-my-phone bypasses the wakeup rules and sends a UI event to the controller.
            if (mModuleController != null) {
                ParamsFromUi params = new ParamsFromUi(
                        33, 0, null, null);
                mModuleController.doHandleUiEvent(params);
            }
        } else if (COMMAND_ONESHOT_CANCEL_ACTION.equals(command)) {
            // A cancel acts only while the timer runs: it runs the finish logic at once, which
            // requests the service stop, then may exit the app.
            if (mWakeupTimer != null && mIsOneShotTimerRunning) {
                mWakeupTimer.onFinish();
                checkNeedKillProcess();
            }
        }
    }

    @Override
    public int getMode() {
        return 4;
    }

    @Override
    public void destroy() {
    }

    private void doModuleControllerInit() {
        VALog.d(TAG, "init service mode.");
        mModuleController.doServiceInitial(4);
    }

    private void startOneshotEventTimer() {
        mIsOneShotTimerRunning = true;
        // Each wakeup discards any earlier timer, so the six seconds count from the latest wakeup.
        cancelAndDestroyEventTime();
        mWakeupTimer = new CountDownTimer(WAKEUP_EVENT_WAITING_IN_MILLIS,
                WAKEUP_EVENT_WAITING_IN_MILLIS) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Clearing both flags makes a late start under wakeup v2 be refused; the cancel
                // call also disarms the timer when onFinish is invoked directly.
                mIsOneShotTimerRunning = false;
                VALog.d(TAG, "Destroy for not wakeup event.");
                mIsWakeuped = false;
                if (mOnServiceStopListener != null) {
                    cancelOneshotEventTimer();
                    mOnServiceStopListener.onStopService();
                } else {
                    VALog.i(TAG, "mOnServiceStopListener is null!");
                }
            }
        };
        mWakeupTimer.start();
    }

    private void cancelAndDestroyEventTime() {
        if (mWakeupTimer != null) {
            mWakeupTimer.cancel();
            mWakeupTimer = null;
        }
    }

    /**
     * Keeps the timer object, unlike cancelAndDestroyEventTime; a later cancel command finds it
     * but is ignored because the running flag is false.
     */
    private void cancelOneshotEventTimer() {
        mIsOneShotTimerRunning = false;
        if (mWakeupTimer != null) {
            mWakeupTimer.cancel();
        }
    }

    private void processOneShotScreenOn(int startMode) {
        VALog.d(TAG, "processOneShotScreenOn case");
        checkToScreenOn(startMode, false);
    }

    private void processOneShotStartVAssistantUI(int startMode) {
        VALog.d(TAG, "processOneShotStartVAssistantUI case");
        checkToScreenOn(startMode, true);
    }

    private void checkToScreenOn(int startMode, boolean needStartOneShotUI) {
        if (needStartOneShotUI) {
            startOneShotUI(startMode);
        }
    }

    /**
     * Starts the global one-shot activity in a new task, passing the start mode.
     */
    private void startOneShotUI(int startMode) {
        VALog.d(TAG, "startOneShot UI");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(
                VAssistantConfig.getAppContext(), VAGlobalOneShotActivity.class);
        intent.setPackage("com.huawei.vassistant");
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        mContext.startActivity(intent);
    }

    /**
     * Exit the app unless VAssistant is on top and the screen is on
     */
    private void checkNeedKillProcess() {
        // Both conditions are needed: for example, the assistant on top with the screen off still
        // exits.
        if (VAUtils.isPackageRunTop(mContext, "com.huawei.vassistant") && ScreenUtil.isScreenOn()) {
            VALog.d(TAG, "VAssistant run, do not kill process");
        } else {
            VALog.d(TAG, "VDrive or VAssistant not run, do kill process");
            VAUtils.forceToExitApp();
        }
    }

}
