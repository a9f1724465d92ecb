/*
 * Runs the drive mode main screen: it sets up the drive main page, speaks the entry prompt once,
 * and on entry offers guide dialogs that turn on voice wakeup and voiceprint. The dialogs are
 * built first and the enroll service is bound afterwards; when the connection arrives, a message
 * carrying the dialog to show goes through VaHandler, which shows it on the main thread. Dialog
 * buttons either call the remote enroll service and unbind it, or broadcast a drive mode exit. A
 * drive mode state listener posts a finish message once drive mode ends, and the screen monitor
 * holds this activity's handler while it is resumed. Lifecycle callbacks release the binding,
 * dialogs and foreground state in onStop and onDestroy.
 */
package com.huawei.vassistant.drivemode.ui.main.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.interfaces.DriveModeStateChangedListener;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.manager.monitor.DriveModeScreenMonitor;
import com.huawei.vassistant.drivemode.manager.recommend.DriveSpeakResponse;
import com.huawei.vassistant.drivemode.ui.main.drivemainpage.DriveMainPage;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.activity.DisMissKeyGuardActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.mainpages.IassistantMainPage;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;
import com.huawei.vassistant.voiceui.util.WakeupUtils;
import com.huawei.enroll.service.IEnroll;

import java.lang.ref.WeakReference;

public class DriveModeMainActivity extends AbstractLockBaseActivity {
    /**
     * Entry prompt delays in milliseconds; the longer one applies in bluetooth or bracket mode,
     * and onCreate writes the same values inline.
     */
    private static final int DELAY_TTS_TIME = 500;
    private static final int DELAY_TTS_TIME_FOR_BLUETOOTH = 5000;
    /**
     * Message codes handled by VaHandler; the code sends and compares the raw numbers 4 to 7
     * rather than these names, with 6 being RETURN_PAGE_HOME_CARD.
     */
    private static final int MSG_DIALOG_CHECK_OPEN = 4;
    private static final int MSG_EXIT_DRIVEMODE_FINISH = 5;
    private static final int MSG_RETURN_NAVI = 7;
    private static final String PERMISSION_EXIT_DRIVE_MODE_BROADCAST = "com.huawei.vassistant.permission.VASSISTANT_BROADCAST";
    private static final int RETURN_PAGE_HOME_CARD = 6;
    private static final String TAG = "DriveModeMainActivity";
    public static final int DEFAULT_VALUE;
    /**
     * Remote enroll interface; it is non-null only between onServiceConnected and the next unbind
     * or disconnect, and every remote call checks it first.
     */
    private IEnroll mEnrollService;
    private Handler mHandler;
    /**
     * True only while a bindService call has succeeded and no unbind has followed.
     */
    private boolean isEnrollBind;
    /**
     * Records whether this instance took over the pending entry operation, so onDestroy can clear
     * that flag if the entry prompt never ran.
     */
    private boolean isNeedInDrivemodeOperation = false;
    private IassistantMainPage mainPage;
    /**
     * Lazily built guide dialogs; each stays null until built and is set back to null in
     * onDestroy.
     */
    private AlertDialog triggerOnDialog;
    private AlertDialog vprOnDialog;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Exits drive mode when the user declines a guide dialog.
     */
    public class MyOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the exit broadcast first, then releases the enroll service because no guide
            // step remains; the null check lets the listener run without a dialog.
            DriveModeMainActivity.this.exitDriveMode();
            DriveModeMainActivity.this.unBindEngineService();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Finishes the activity once drive mode ends: an exit of type voice waits 2500 ms before the
     * finish message, any other exit finishes at once. Updates that still report drive mode, or
     * that arrive before the handler exists, change nothing.
     */
    private DriveModeStateChangedListener mOnDriveModeStateChangedListener = new DriveModeStateChangedListener() {
        @Override
        public void onDriveModeStateChanged(DriveModeInfo driveModeInfo) {
            VaLog.i(DriveModeMainActivity.TAG, "onDriveModeStateChanged {}", driveModeInfo);
            if (driveModeInfo == null) {
                return;
            }
            if (driveModeInfo.isInDriveMode() || DriveModeMainActivity.this.mHandler == null) {
                VaLog.i(DriveModeMainActivity.TAG, "not update");
            } else if ("voice".equals(driveModeInfo.getDriveModeType())) {
                DriveModeMainActivity.this.mHandler.sendEmptyMessageDelayed(5, 2500);
            } else {
                DriveModeMainActivity.this.mHandler.sendEmptyMessage(5);
            }
        }
    };
    /**
     * Shows the first needed guide dialog only after the enroll service is connected, so that the
     * button actions can reach the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.d(DriveModeMainActivity.TAG, "onServiceConnected mHandler : {}", DriveModeMainActivity.this.mHandler);
            DriveModeMainActivity.this.mEnrollService = IEnroll.Stub.asInterface(service);
            if (DriveModeMainActivity.this.mHandler != null) {
                // Drops any pending show request first, so a reconnect does not queue the dialog
                // twice.
                DriveModeMainActivity.this.mHandler.removeMessages(4);
                Message msg = DriveModeMainActivity.this.mHandler.obtainMessage(4);
                // The wakeup dialog takes priority; its positive button opens the voiceprint
                // dialog afterwards when that is still needed. msg.obj can be null if the dialog
                // was never built, and showDialogFromMessage ignores a null.
                if (DriveModeMainActivity.this.isTriggerOnNeedCheckOpen()) {
                    VaLog.d(DriveModeMainActivity.TAG, "isTriggerOnNeedCheckOpen :triggerOnDialog : {}", DriveModeMainActivity.this.triggerOnDialog);
                    msg.obj = DriveModeMainActivity.this.triggerOnDialog;
                    DriveModeMainActivity.this.mHandler.sendMessage(msg);
                } else if (DriveModeMainActivity.this.isVprOnNeedCheckOpen()) {
                    VaLog.d(DriveModeMainActivity.TAG, "isVprOnNeedCheckOpen :vprOnDialog : {}", DriveModeMainActivity.this.vprOnDialog);
                    msg.obj = DriveModeMainActivity.this.vprOnDialog;
                    DriveModeMainActivity.this.mHandler.sendMessage(msg);
                } else {
                    VaLog.d(DriveModeMainActivity.TAG, "trigger on false and vpr on false :error !");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            VaLog.i(DriveModeMainActivity.TAG, "onServiceDisconnected");
            // Clearing the reference makes later button actions skip their remote calls.
            DriveModeMainActivity.this.mEnrollService = null;
        }
    };

    /**
     * Holds the activity weakly so delayed messages, such as the 2500 ms finish, do not keep a
     * destroyed activity in memory; messages that arrive after it is collected are dropped.
     */
    public static class VaHandler extends Handler {
        public WeakReference<DriveModeMainActivity> activityRef;

        public VaHandler(DriveModeMainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Shows the AlertDialog carried in msg.obj unless it is already visible; any other object,
         * or null, is ignored.
         */
        public final void showDialogFromMessage(Message msg) {
            Object obj = msg.obj;
            if (obj != null && (obj instanceof AlertDialog)) {
                AlertDialog dialog = (AlertDialog) obj;
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            DriveModeMainActivity activity = this.activityRef.get();
            if (activity == null) {
                VaLog.e(DriveModeMainActivity.TAG, "vassistantActivity is null");
                return;
            }
            VaLog.i(DriveModeMainActivity.TAG, "handleMessage:{}", msg.what);
            // Code 4 shows a dialog, 5 finishes, 6 returns to the home page and 7 resumes the
            // latest navigation; 6 and 7 act only when the mic manager reports state 1 and no
            // business dialog is open.
            int i = msg.what;
            if (i == 4) {
                showDialogFromMessage(msg);
            } else if (i == 5) {
                activity.finish();
            } else if (i != 6) {
                if (i != 7) {
                    VaLog.i(DriveModeMainActivity.TAG, "default");
                } else if (IassistantMicManager.getInstance().getMicState() == 1 && !BusinessDialog.isInDialog()) {
                    DriveModeScreenMonitor.getInstance().startLatestNavigation();
                }
            } else if (IassistantMicManager.getInstance().getMicState() == 1 && !BusinessDialog.isInDialog()) {
                activity.toHomePage();
            }
        }
    }

    /**
     * These static accessors give callers that hold an activity instance access to its private
     * handler, dialogs, service and checks.
     */
    public static Handler getHandler(DriveModeMainActivity activity) {
        return activity.mHandler;
    }

    /**
     * Called from onCreate; removes a showing floating window at once and does nothing when none
     * is showing.
     */
    private void removeFloatView() {
        if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
            BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately(TAG);
        }
    }

    public static AlertDialog getTriggerOnDialog(DriveModeMainActivity activity) {
        return activity.triggerOnDialog;
    }

    public static AlertDialog getVprOnDialog(DriveModeMainActivity activity) {
        return activity.vprOnDialog;
    }

    public static void setEnrollService(DriveModeMainActivity activity, IEnroll enrollService) {
        activity.mEnrollService = enrollService;
    }

    /**
     * Runs only while the manager still marks the entry operation as pending and at least one of
     * the wakeup or voiceprint settings is off. The dialogs are built before binding because
     * onServiceConnected reads these fields to choose which one to show.
     */
    private void operationWhenIntoDriveMode() {
        if (DriveModeManager.getInstance().isNeedEnterOperation() && isNeedBindEngineService()) {
            if (isTriggerOnNeedCheckOpen()) {
                initTriggerOnDialog();
            }
            if (isVprOnNeedCheckOpen()) {
                initVprOnDialog();
            }
            bindEngineService();
        }
    }

    /**
     * Requests a drive mode exit through a broadcast limited to this package; only receivers that
     * hold the assistant broadcast permission get it.
     */
    private void exitDriveMode() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.drivemode.action.EXIT");
        intent.setPackage(getPackageName());
        intent.putExtra("type", "notice");
        sendBroadcast(intent, PERMISSION_EXIT_DRIVE_MODE_BROADCAST);
    }

    public static void requestExitDriveMode(DriveModeMainActivity activity) {
        activity.exitDriveMode();
    }

    public static boolean checkTriggerOnNeedOpen(DriveModeMainActivity activity) {
        return activity.isTriggerOnNeedCheckOpen();
    }

    public static boolean checkVprOnNeedOpen(DriveModeMainActivity activity) {
        return activity.isVprOnNeedCheckOpen();
    }

    public static void releaseEngineService(DriveModeMainActivity activity) {
        activity.unBindEngineService();
    }

    private void bindEngineService() {
        VaLog.d(TAG, "bindEngineService");
        Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
        intent.setPackage(getPackageName());
        // Prevents a double bind. The flag takes the bindService result, so a failed bind can be
        // retried.
        if (!this.isEnrollBind) {
            VaLog.i(TAG, "bindEngineService do");
            boolean result = bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE);
            VaLog.i(TAG, "bind result is:{}", result);
            this.isEnrollBind = result;
        }
    }

    /**
     * The flag is cleared before unbinding, so repeated calls unbind at most once; the service
     * reference is dropped even when no bind was active.
     */
    private void unBindEngineService() {
        VaLog.d(TAG, "unBindEngineService mEnrollService : {}", this.mEnrollService);
        if (this.isEnrollBind) {
            this.isEnrollBind = false;
            AmsUtil.unbindServiceSafely(this, this.mConnection);
        }
        this.mEnrollService = null;
    }

    private void initView() {
        setContentView(R.layout.drive_mode_main);
        this.mainPage = new DriveMainPage(this);
        this.mainPage.initView(false, "3");
    }

    private boolean isNeedBindEngineService() {
        return isTriggerOnNeedCheckOpen() || isVprOnNeedCheckOpen();
    }

    /**
     * True when the device supports sound trigger 2 but the stored setting is not 1. A missing key
     * reads as 0, so a supporting device with no stored value needs the dialog; an unsupporting
     * device never does.
     */
    private boolean isTriggerOnNeedCheckOpen() {
        if (!WakeupConfig.withSoundTrigger2(this)) {
            VaLog.i(TAG, " not support sound trigger ");
            return false;
        }
        boolean triggerOn = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) == 1;
        VaLog.i(TAG, "triggerOn :{}", triggerOn);
        return !triggerOn;
    }

    /**
     * The voiceprint dialog is needed when the stored quick calling voiceprint switch comes back
     * false.
     */
    private boolean isVprOnNeedCheckOpen() {
        return !AppManager.BaseStorage.appShareKvPrimary.getBooleanAndSet("quick_calling_vpr_mode_switch", true);
    }

    /**
     * Builds the wakeup dialog once; the back key and outside touches are both disabled, so it
     * closes only through one of its two buttons.
     */
    private void initTriggerOnDialog() {
        if (this.triggerOnDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this);
            Context context = AppConfig.getAppContext();
            builder.setTitle(context.getString(R.string.drivemode_guide_enroll_voice_dialog_title));
            builder.setMessage(context.getString(R.string.drivemode_guide_enroll_voice_dialog_congent));
            builder.setPositiveButton(context.getString(R.string.drivemode_guide_triggertn_dialog_enter), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OtherOperationReport.reportStateChange("3", "1", "2");
                    // Stores the wakeup setting and starts the wakeup service before asking the
                    // enroll service to recognize; the recognize call is skipped if the service is
                    // not connected yet.
                    DriveModeMainActivity.this.enableSoundTrigger();
                    DriveModeMainActivity.this.enableRecognizeState();
                    dialog.dismiss();
                    // When voiceprint is also off, the binding is kept for the voiceprint dialog,
                    // which is built here if needed and shown unless the activity is finishing;
                    // otherwise the service is no longer needed and is unbound.
                    if (DriveModeMainActivity.this.isVprOnNeedCheckOpen()) {
                        if (DriveModeMainActivity.this.vprOnDialog == null) {
                            DriveModeMainActivity.this.initVprOnDialog();
                        }
                        if (!DriveModeMainActivity.this.isFinishing()) {
                            DriveModeMainActivity.this.vprOnDialog.show();
                            return;
                        }
                        return;
                    }
                    DriveModeMainActivity.this.unBindEngineService();
                }
            });
            builder.setNegativeButton(context.getString(R.string.drivemode_guide_enroll_voice_dialog_exit), new MyOnClickListener());
            this.triggerOnDialog = builder.create();
            this.triggerOnDialog.setCanceledOnTouchOutside(false);
            this.triggerOnDialog.setCancelable(false);
        }
    }

    /**
     * A RemoteException from the service is logged and otherwise ignored, so the dialog flow goes
     * on.
     */
    private void enableRecognizeState() {
        try {
            if (this.mEnrollService != null) {
                this.mEnrollService.startRecognize();
            }
        } catch (RemoteException exception) {
            VaLog.e(TAG, "startRecognize RemoteException");
        }
    }

    private void enableSoundTrigger() {
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 1);
        WakeupUtils.startWakeUpService();
    }

    /**
     * Builds the voiceprint dialog once and reports that it was offered. Outside touches are
     * disabled but the back key can still cancel it, which runs neither button listener; the
     * binding is then released in onStop.
     */
    private void initVprOnDialog() {
        if (this.vprOnDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.drivemode_guide_vpr_dialog_title);
            builder.setMessage(R.string.drivemode_guide_vpr_dialog_congent);
            builder.setPositiveButton(R.string.drivemode_guide_triggertn_dialog_enter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The remote calls and the saved switch run only when the service is
                        // connected; the unbind and dismiss below run in every case, including
                        // after a RemoteException.
                        if (DriveModeMainActivity.this.mEnrollService != null) {
                            DriveModeMainActivity.this.mEnrollService.setVprStatus(true);
                            DriveModeMainActivity.this.mEnrollService.initEnrollEngine("", "CN", DriveModeMainActivity.this.getPackageName());
                            VaLog.i(DriveModeMainActivity.TAG, "showVprOnDialog: mEnrollService = {}", DriveModeMainActivity.this.mEnrollService);
                            AppManager.BaseStorage.appShareKvPrimary.set("quick_calling_vpr_mode_switch", true);
                            OtherOperationReport.reportStateChange("3", "9", "2");
                        }
                    } catch (RemoteException exception) {
                        VaLog.e(DriveModeMainActivity.TAG, "setVprStatus RemoteException");
                    }
                    DriveModeMainActivity.this.unBindEngineService();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.drivemode_guide_enroll_voice_dialog_exit, new MyOnClickListener());
            this.vprOnDialog = builder.create();
            this.vprOnDialog.setCanceledOnTouchOutside(false);
            PopUpWindowReportUtil.reportOptionResult("8", "1");
        }
    }

    public IassistantMainPage getMainPage() {
        return this.mainPage;
    }

    @Override
    public void start() {
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return true;
    }

    /**
     * Called for configuration changes this activity handles itself; refreshes the page content so
     * it matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IassistantMainPage iassistantMainPage = this.mainPage;
        if (iassistantMainPage != null) {
            iassistantMainPage.updateContentView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        boolean needEntryOperation = false;
        VaLog.i(TAG, "onCreate");
        // Finishes any earlier instance of this activity before the new one starts, so only one
        // drive screen stays open; the full-screen assistant activity is removed further down too.
        IaActivityManager.getInstance().removeActivitiesByClass(DriveModeMainActivity.class);
        super.onCreate(savedInstanceState);
        // Shows over the lock screen only when the launch intent asks for it; a missing extra
        // counts as false.
        if (SecureIntentUtil.safeGetBooleanExtraWithDefault(getIntent(), "isNeedShowOnKeyguard", false)) {
            updateStateAndShowWhenLocked();
        }
        removeFloatView();
        // Resets the business dialog flag, which gates the home page and navigation messages in
        // VaHandler.
        BusinessDialog.setInDialog(false);
        IaActivityManager.getInstance().removeActivitiesByClass(IassistantFsActivity.class);
        Intent intent = getIntent();
        ZiriUtil.initPrivacyAgreeFlag(this);
        // Setup stops here when checkFinish has already finished the activity.
        if (!checkFinish(intent)) {
            setWindowAttributes();
            if (this.mHandler == null) {
                this.mHandler = new VaHandler(this);
            }
            // Captured before the entry prompt clears the manager flag, so onDestroy knows whether
            // this instance owned the pending entry operation.
            if (DriveModeManager.getInstance().isInDriveMode() && DriveModeManager.getInstance().isNeedEnterOperation()) {
                needEntryOperation = true;
            }
            this.isNeedInDrivemodeOperation = needEntryOperation;
            initView();
            // The entry prompt waits 5000 ms in bluetooth or bracket mode and 500 ms otherwise.
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    speakEnterTts();
                }
            }, (long) (DriveModeManager.getInstance().isBluetoothOrBracketMode() ? 5000 : 500));
            operationWhenIntoDriveMode();
            // Shows the sub-screen voice ball through the router service 500 ms later, on the
            // shared main handler rather than mHandler.
            AppExecutors.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VoiceRouter.createService(BaliDeviceService.class).showBaliSubScreenVoiceBall();
                }
            }, 500);
        }
    }

    /**
     * Returns true after finishing the activity when a HiCar exit is detected, the startup page is
     * showing, or the privacy and permission checks fail; it returns false only when those checks
     * pass and setup may go on.
     */
    private boolean checkFinish(Intent intent) {
        if (HiCarBusinessUtil.checkHiCarExit() || PrivacyBaseUtil.isOnStartupPage(this)) {
            VaLog.i(TAG, "[checkFinish] HiCar or StartupPage，finish");
            finish();
            return true;
        } else if (ZiriUtil.isPassPrivacyAndPermissions(this, this.mStartModel, intent)) {
            VaLog.i(TAG, "[checkFinish] not finish");
            return false;
        } else {
            VaLog.i(TAG, "[checkFinish] isPassPrivacyAndPermissions is false，finish");
            finish();
            return true;
        }
    }

    /**
     * Speaks the entry prompt only while the entry operation is pending, then clears the flag so a
     * later launch does not speak it again.
     */
    private void speakEnterTts() {
        if (DriveModeManager.getInstance().isNeedEnterOperation()) {
            DriveSpeakResponse response = new DriveSpeakResponse("Speak");
            response.addPayloadProperty("text", getString(R.string.drivemode_entry_tts_ok));
            AppManager.SDK.submitIntentionAction(response);
            DriveModeManager.getInstance().setNeedEnterOperation(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration from onStart, dismisses both dialogs so they do not
        // outlive the window, and clears the screen monitor handler set in onResume.
        DriveModeManager.getInstance().removeListener(this.mOnDriveModeStateChangedListener);
        IassistantMainPage iassistantMainPage = this.mainPage;
        if (iassistantMainPage != null) {
            iassistantMainPage.onDestroy();
        }
        AlertDialog alertDialog = this.triggerOnDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.triggerOnDialog = null;
        }
        AlertDialog alertDialog2 = this.vprOnDialog;
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
            this.vprOnDialog = null;
        }
        // Clears the pending entry operation if this instance owned it, which covers a destroy
        // that happens before the delayed prompt has run.
        if (this.isNeedInDrivemodeOperation) {
            DriveModeManager.getInstance().setNeedEnterOperation(false);
        }
        DriveModeScreenMonitor.getInstance().setHandlerDriveMain(null);
    }

    /**
     * Tells other components that the drive screen went to the background; onResume always sends
     * the opposite state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DriveModeManager.getInstance().isInDriveMode()) {
            VaLog.i(TAG, "drivemode enter background.");
            DriveModeUtil.sendEnterBackgroundBroadcast(true);
        }
        DmVaUtils.unregisterVassistantInCalling();
    }

    public void toHomePage() {
        IassistantMainPage iassistantMainPage = this.mainPage;
        if (iassistantMainPage instanceof DriveMainPage) {
            ((DriveMainPage) iassistantMainPage).showHomePage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IassistantMainPage iassistantMainPage = this.mainPage;
        if (iassistantMainPage != null) {
            iassistantMainPage.onResume();
        }
        VaUtils.tryHandlePhoneBookModeText(getIntent());
        PermissionUtil.checkPermissionsWithDialog(this, TAG, true, 0);
        // The screen monitor receives this handler in onResume and loses it in onDestroy.
        DriveModeScreenMonitor.getInstance().setHandlerDriveMain(this.mHandler);
        DriveModeUtil.sendEnterBackgroundBroadcast(false);
        DmVaUtils.registerVassistantInCalling();
    }

    @Override
    public void onStart() {
        super.onStart();
        ReportUtils.reportCustom(65998, "enter_time", String.valueOf(System.currentTimeMillis()));
        if (!DriveModeManager.getInstance().isInDriveMode()) {
            // A launch from recents after drive mode has ended restarts the normal assistant UI
            // instead.
            if (!(getIntent() == null || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)) {
                ModeUtils.restartVassistantUi(true, "3");
            }
            VaLog.i(TAG, "[onStart] InDriveMode，finish");
            finish();
            return;
        }
        // Listens for the end of drive mode so that VaHandler can finish the screen.
        DriveModeManager.getInstance().addListener(this.mOnDriveModeStateChangedListener, false);
        // Builds any needed dialog that does not exist yet; a dialog that is already built is
        // reused.
        if (isTriggerOnNeedCheckOpen()) {
            initTriggerOnDialog();
        }
        if (isVprOnNeedCheckOpen()) {
            initVprOnDialog();
        }
        IassistantMainPage iassistantMainPage = this.mainPage;
        if (iassistantMainPage != null) {
            iassistantMainPage.resetPageReadyCondition();
        }
        // Marks the assistant agent as foreground; onStop moves it back unless a floating window
        // is showing.
        AppManager.SDK.agentToForeground(AgentInfo.XIAOYI_AGENT.getId());
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonOperationReport.reportFullScreenState();
        // When the keyguard dismissing activity covers this one, the page, binding and dialogs are
        // left as they are.
        if (VaUtils.isActivityRunTop(DisMissKeyGuardActivity.class.getName(), true)) {
            VaLog.d(TAG, "dimiskeyguard activity run top, do nothing");
            return;
        }
        IassistantMainPage iassistantMainPage = this.mainPage;
        if (iassistantMainPage != null) {
            iassistantMainPage.onStop();
        }
        // Unbinding on stop means onServiceConnected cannot pop a dialog while the screen is
        // hidden; visible dialogs are dismissed but kept for reuse.
        unBindEngineService();
        Dialog dialog = this.triggerOnDialog;
        if (dialog != null && dialog.isShowing()) {
            this.triggerOnDialog.dismiss();
        }
        Dialog dialog2 = this.vprOnDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.vprOnDialog.dismiss();
        }
        // A showing floating window keeps the agent in the foreground.
        if (!BaseFloatWindowManager.getInstance().isFloatShowing()) {
            AppManager.SDK.agentToBackground(AgentInfo.XIAOYI_AGENT.getId());
        }
    }
}
