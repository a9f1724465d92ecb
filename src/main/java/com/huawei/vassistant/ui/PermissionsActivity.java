/*
 * Asks the user for the runtime permissions the assistant's features need, and reports the
 * outcome. onCreate reads the caller name and start mode, picks the permission set from the region
 * and the mode, then checks it. If all are granted it broadcasts success and finishes with
 * RESULT_OK. If some are missing it requests them, or, when a secure keyguard is up, shows a tips
 * dialog on resume instead. A refusal turns the dependent feature switches off, broadcasts failure
 * and offers the app's settings page, while turning the screen off dismisses any dialog and
 * removes the task.
 */
package com.huawei.vassistant.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.huawei.android.media.AudioServiceEx;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.wakeup.WakeupUtils;
import com.huawei.wakeup.wakeupmanager.IWakeManager;
import com.huawei.wakeup.wakeupmanager.WakeupMngFactory;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.util.ScreenUtil;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;

/**
 * 权限确认页面
 */
@SuppressLint("NewApi")
public class PermissionsActivity extends BaseActivity {
    private static final String TAG = "PermissionsActivity";
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String SCHEME = "package";
    private static final String PERMISSION_PERMITTED_ACTION = "com.huawei.vassistant.action.permission_permitted";
    private static final String RECEIVER_PERMISSION = "com.huawei.vassistant.permission.RECEIVE_VASSISTANT_PERMISSION_PERMITTED";
    /**
     * Holds whichever dialog is currently shown, so onDestroy, the back-key handlers and the
     * screen-off receiver can dismiss it.
     */
    private Dialog mPermissionDlg = null;
    /**
     * Full permission set the features need; it is filled by setNeedPermissions in init and read
     * by every later check, so it must be set before doCheckPermissions runs.
     */
    private String[] mFunctionNeedPermissions;
    private String[] mRequestPermissions;
    private String mCallerName = null;
    private static final String PERMISSION_PERMITTED = "permission_permitted";
    /**
     * Evaluated once when the activity object is built; when true it selects the full region set
     * whatever the start mode.
     */
    private boolean isChinaVersion = ContactsUtils.isChinaArea();
    /**
     * Start mode from the launching intent; outside the China region, 1 selects the incoming-call
     * permission set and any other value the full set.
     */
    private int mStartMode;
    /**
     * Set when permissions are missing but a secure keyguard is showing; onResume turns it into
     * the tips dialog once.
     */
    private boolean mIsLock = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VALog.d(TAG, "onCreate()");
        setContentView(R.layout.permissions);

        // The extras are read before init because setNeedPermissions depends on mStartMode; with
        // no intent the mode stays 0 and the caller name stays null.
        Intent intent = getIntent();
        if (intent != null) {
            mCallerName = intent.getStringExtra("permission_caller_name");
            mStartMode = intent.getIntExtra("permission_start_mode", 0);

        }
        init();
        ScreenUtil.keepScreenOn();
        // Runs after init so that mFunctionNeedPermissions is already populated.
        doCheckPermissions();
    }

    /**
     * 初始化函数
     */
    private void init() {
        IntentFilter filterScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mShutdownReceiver, filterScreenOff);
        // Showing when locked lets this page appear over the keyguard, which the lock path in
        // doCheckPermissions relies on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setNeedPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
        VALog.d(TAG, "onPause()");
        // Undoes the keepScreenOn from onCreate as soon as the page leaves the foreground.
        ScreenUtil.keepScreenOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        VALog.d(TAG, "onResume()");
        // mIsLock is set in onCreate, which runs before the first onResume, so the tips dialog
        // appears on the first resume; clearing the flag keeps later resumes from stacking more
        // dialogs.
        if (mIsLock) {
            showTipsDialog();
            mIsLock = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VALog.d(TAG, "onDestroy: unregistering receivers");
        if (mPermissionDlg != null) {
            mPermissionDlg.dismiss();
        }
        ScreenUtil.keepScreenOff();
        // Without this the receiver registered in init would outlive the activity.
        unregisterReceiver(mShutdownReceiver);
    }

    /**
     * runtime permission request.
     */
    private void doCheckPermissions() {
        VALog.d(TAG, "doCheckPermissions");
        // Worked case: a needed set [A, B] with both granted gives false here and goes straight to
        // success without any request.
        if (checkNotGrantedPermissions(mFunctionNeedPermissions)) {
            // With a secure lock no system request is made; the user only gets the tips dialog
            // from onResume, which finishes the activity.
            if (VAUtils.isKeygurardSecureLock()) {
                VALog.d(TAG, "lock");
                mIsLock = true;
            } else {
                VALog.d(TAG, "unlock");
                buildPermissionsRequest();
            }
        } else {
            handlePermissionsSuccess(mCallerName);
        }
    }

    private void buildPermissionsRequest() {
        VALog.d(TAG, "buildPermissionsRequest");
        mRequestPermissions = getNotGrantedPermissions(mFunctionNeedPermissions);
        // An empty list means everything was granted between the two checks; nothing is requested
        // then and the activity stays open with no result set.
        if (mRequestPermissions.length != 0) {
            VALog.d(TAG, "requestPermissions");
            requestPermissions(mRequestPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     *
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 权限返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        VALog.d(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Empty arrays are treated as the user cancelling: the activity finishes without a
                // broadcast, leaving the default result of RESULT_CANCELED.
                if (permissions.length > 0 && grantResults.length > 0) {
                    handleRequestPermission();
                } else {
                    VALog.i(TAG, "user cancle, and do nothing");
                    finish();
                }
                break;
            default:
                VALog.i(TAG, "requestCode error");
                finish();
        }
    }

    private void handleRequestPermission() {
        VALog.d(TAG, "handleRequestPermission");
        // Re-checks the whole needed set rather than reading grantResults, so any permission still
        // missing, whether requested now or not, counts as failure.
        if (checkNotGrantedPermissions(mFunctionNeedPermissions)) {
            // The switches are turned off before the failure broadcast goes out.
            closeFuctions();
            handlePermissionsFailure();
        } else {
            handlePermissionsSuccess(mCallerName);
        }
    }

    private void handlePermissionsSuccess(String callerName) {
        // 发广播
        sentPermissionResultBroadcast(true);
        setResult(RESULT_OK);
        finish();
    }

    private void handlePermissionsFailure() {
        VALog.d(TAG, "handlePermissionsFailure");
        sentPermissionResultBroadcast(false);
        setResult(RESULT_CANCELED);
        // Non-cancelable, so touches outside do not close it; it ends only through the back key or
        // one of the buttons, each of which dismisses it and finishes the activity.
        mPermissionDlg = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.permission_error_dialog))
                .setCancelable(false)
                .setOnKeyListener((dialog, keyCode, evnent) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mPermissionDlg != null) {
                            mPermissionDlg.dismiss();
                        }
                        finish();
                    }
                    // Returning true consumes every key, so keys other than back do nothing while
                    // the dialog is up.
                    return true;
                })
                .setNegativeButton(getResources().getString(R.string.permission_error_dialog_negative_button),
                        (dialog, which) -> {
                            if (mPermissionDlg != null) {
                                mPermissionDlg.dismiss();
                            }
                            finish();
                        })
                .setPositiveButton(getResources().getString(R.string.permission_error_dialog_positive_button),
                        (dialog, which) -> {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The app context is not an activity, so NEW_TASK is required to
                                // start the settings page from it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.fromParts(SCHEME, "com.huawei.vassistant", null));
                                VAssistantConfig.getAppContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                VALog.e(TAG, "fail to goto settings");
                            }
                            if (mPermissionDlg != null) {
                                mPermissionDlg.dismiss();
                            }
                            finish();
                        })
                .show();
    }

    private void sentPermissionResultBroadcast(boolean permitted) {
        Intent intent = new Intent();
        intent.setAction(PERMISSION_PERMITTED_ACTION);
        intent.putExtra(PERMISSION_PERMITTED, permitted);
        intent.putExtra("permission_caller_name", mCallerName);
        // Only receivers holding RECEIVER_PERMISSION get the result; they get the caller name
        // alongside the flag, and that name is null when the launching intent had none.
        sendBroadcast(intent, RECEIVER_PERMISSION);
    }

    private void setNeedPermissions() {
        VALog.d(TAG, "setNeedPermissions");
        // Region wins over start mode: inside China, mode 1 still gets the full set.
        if (isChinaVersion) {
            mFunctionNeedPermissions = ZiriUtil.clonePrivateChinaVersionAllPermissions();
        } else {
            switch (mStartMode) {
                case 1:
                    mFunctionNeedPermissions = ZiriUtil.clonePrivateGlobalVersionIncomingCallPermissions();
                    break;
                default:
                    mFunctionNeedPermissions = ZiriUtil.clonePrivateGlobalVersionAllPermissions();
                    break;
            }
        }

    }

    private boolean checkNotGrantedPermissions(String[] permissions) {
        VALog.d(TAG, "checkNotGrantedPermissions");
        boolean notGranted = false;
        // Stops at the first permission not granted; an empty array returns false and is treated
        // as all granted.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted = true;
                break;
            }
        }

        return notGranted;
    }

    private String[] getNotGrantedPermissions(String[] permissions) {
        VALog.d(TAG, "getNotGrantedPermissions");
        ArrayList<String> requestList = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Removes duplicates while keeping first order: for [A, B, A] with A denied and B
                // granted the result is [A].
                if (!requestList.contains(permission)) {
                    requestList.add(permission);
                }
            }
        }
        return requestList.toArray(new String[requestList.size()]);
    }

    private void showTipsDialog() {
        VALog.d(TAG, "showTipsDialog");
        // Shown only on the locked path; it offers no way to grant, and its single button or the
        // back key simply finishes.
        mPermissionDlg = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.permission_error_tips_dialog))
                .setCancelable(false)
                .setOnKeyListener((dialog, keyCode, evnent) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mPermissionDlg != null) {
                            mPermissionDlg.dismiss();
                        }
                        finish();
                    }
                    return true;
                })
                .setPositiveButton(getResources().getString(R.string.permissions_error_positive_button),
                        (dialog, which) -> {
                            if (mPermissionDlg != null) {
                                mPermissionDlg.dismiss();
                            }
                            finish();
                        })
                .show();

    }

    private void closeFuctions() {
        VALog.d(TAG, "closeFuctions");
        // Quick calling is always turned off on failure.
        closeQuickcallSwitch();
        // The incoming-call switches are turned off only if the global incoming-call set is itself
        // not fully granted, whichever set was requested.
        if (checkNotGrantedPermissions(ZiriUtil.clonePrivateGlobalVersionIncomingCallPermissions())) {
            closeIncomingCallVoiceBroadcastSwitch();
            closeIncomingCallVoiceControlSwitch();
        }
        // Wakeup is always turned off, even in the incoming-call mode.
        closeWakeupSwitch();
    }

    private void closeQuickcallSwitch() {
        VALog.d(TAG, "closeQuickcallSwitch");
        ContentResolver contentResolver = VAssistantConfig.getAppContext().getContentResolver();
        String mQuickcallCurValules = VASettings.Settings.getString(contentResolver, "quick_calling_switch");
        // A missing setting reads as null, which differs from "0", so it is written as "0".
        if (TextUtils.equals(mQuickcallCurValules, "0")) {
            VALog.d(TAG, "same state");
        } else {
            VASettings.Settings.putString(contentResolver, "quick_calling_switch", "0");
        }
    }

    private void closeIncomingCallVoiceBroadcastSwitch() {
        VALog.d(TAG, "closeIncomingCallVoiceBroadcastSwitch");
        ContentResolver contentResolver = VAssistantConfig.getAppContext().getContentResolver();
        int mIncomingCallVoiceState = VASettings.Settings.getInt(contentResolver,
                "incoming_call_voice_broadcast_switch", 0);
        // The default of 0 means an absent setting is treated as already off and left unwritten.
        if (mIncomingCallVoiceState == 0) {
            VALog.d(TAG, "same state");
        } else {
            VASettings.Settings.putInt(contentResolver, "incoming_call_voice_broadcast_switch", 0);
        }
    }

    private void closeIncomingCallVoiceControlSwitch() {
        VALog.d(TAG, "closeIncomingCallVoiceControlSwitch");
        ContentResolver contentResolver = VAssistantConfig.getAppContext().getContentResolver();
        int mIncomingCallVoiceControlState = VASettings.Settings.getInt(contentResolver,
                "incoming_call_voice_control_switch", 0);
        // Same read-before-write rule as the voice broadcast switch: only a nonzero value is
        // rewritten.
        if (mIncomingCallVoiceControlState == 0) {
            VALog.d(TAG, "same state");
        } else {
            VASettings.Settings.putInt(contentResolver, "incoming_call_voice_control_switch", 0);
        }
    }

    /**
     *  关闭唤醒开关
     */
    private void closeWakeupSwitch() {
        VALog.d(TAG, "closeWakeupSwitch");
        // The sound trigger is stopped in every case; the V2 path additionally stops recognition
        // in the audio service.
        closeSoundTrigger();
        if (VAssistantConfig.isWakeupV2()) {
            VALog.d(TAG, "closeWakeupSwitch - wakeupV2");
            AudioServiceEx.getInstance().startRecognition(false);
        }
    }

    private void closeSoundTrigger() {
        VALog.d(TAG, "closeSoundTrigger");
        // The system setting is cleared before the service is stopped and the wake manager is
        // disabled.
        VASettings.SystemSettings.putInt(getContentResolver(), "hw_soundtrigger_enabled", 0);
        WakeupUtils.stopSoundTriggerService();
        WakeupMngFactory wakeupMngFactory = new WakeupMngFactory();
        IWakeManager wakeManager = wakeupMngFactory.geWakeManager(VAssistantConfig.isWakeupV2());
        // A null manager for the current wakeup version is skipped; the setting change and the
        // service stop still apply.
        if (wakeManager != null) {
            wakeManager.setEnabled(false);
        }
    }

    /**
     * On screen off it dismisses the dialog and calls finishAndRemoveTask, which also drops the
     * task from recents.
     */
    private final BroadcastReceiver mShutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VALog.d(TAG, "received intent, finishing: " + intent.getAction());
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (mPermissionDlg != null) {
                    mPermissionDlg.dismiss();
                }
                finishAndRemoveTask();
            }
        }
    };
}
