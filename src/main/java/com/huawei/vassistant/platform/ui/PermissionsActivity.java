/*
 * Transparent activity that requests runtime permissions for a caller and then continues the
 * caller's start mode or shows a failure path. onCreate reads the caller name, start mode,
 * failed-dialog flag and permission list from the intent. An empty or unreadable list counts as
 * already granted. Otherwise the request goes either through the platform requestPermissions with
 * code 1 or through PermissionUtil with code 2, chosen by the failed-dialog flag.
 * onRequestPermissionsResult then routes the outcome. Every denial under code 1 shows an
 * explanatory dialog, and under code 2 it opens the app settings. A full grant goes to
 * handlePrivacyGranted. The success and failure paths both broadcast the permission_permitted
 * action with the result and caller name, and every path ends in finish().
 */
package com.huawei.vassistant.platform.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This Activity: Request permission;
 * Permission grant success: handle the start mode;
 * Permission grant failed: Pop-up permission setting interface;
 * Finish PermissionsActivity;
 */
@SuppressLint("NewApi")
public class PermissionsActivity extends BaseActivity {
    private static final String CALLER_NAME = "permission_caller_name";

    private static final String FAILED_WITH_DIALOG = "failed_with_dialog";

    private static final String PERMISSION_NAME = "permission_name";

    private static final String TAG = "TAG_" + PermissionsActivity.class.getSimpleName();

    /**
     * Only the failure path sets this dialog. dismissDialog, the screen-off receiver and onDestroy
     * all close it.
     */
    public Dialog permissionDialog = null;

    public String callerName = null;

    public ArrayList<String> permissionList;

    /**
     * Defaults to 0 when the intent lacks the extra. A mode of 0 is not one of the special cases
     * in handlePrivacyGranted.
     */
    public int startMode = 0;

    /**
     * When true, permissions are requested with the platform call (code 1), whose denial shows the
     * explanatory dialog. When false, PermissionUtil is used (code 2), and its denial jumps
     * straight to the app settings.
     */
    public boolean needFailedDialog = true;

    public final void dismissDialog() {
        // Skipped once the activity is finishing, since the dialog is closed in onDestroy anyway.
        if (isFinishing()) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    public final void handlePermissionsFailure(@NonNull String[] permissions, @NonNull int[] grantResults) {
        VaLog.i(TAG, "handlePermissionsFailure");
        // The failure is broadcast before the dialog is built, so listeners learn of it even if
        // the user never answers.
        sendPermissionResultBroadcast(false);
        boolean isMicrophonePermissionFailure = false;
        // The microphone-only dialog is considered only when the two arrays line up index by
        // index. Otherwise the generic message is used.
        if (permissions.length == grantResults.length) {
            boolean containsMicrophonePermission = false;
            int failureCount = 0;
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    failureCount++;
                    if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                        containsMicrophonePermission = true;
                    }
                }
            }
            // The special case needs exactly one denial, and that denial must be RECORD_AUDIO.
            // Example: results [denied, granted] for [RECORD_AUDIO, READ_CONTACTS] give a count of
            // 1 and select the microphone dialog. If both are denied, the count is 2 and the
            // generic dialog is shown.
            isMicrophonePermissionFailure = containsMicrophonePermission && failureCount == 1;
        }
        VaLog.d(TAG, "isMicrophonePermissionFailure:{}", isMicrophonePermissionFailure);
        String message = getString(R.string.error_permissions);
        String buttonText = getString(R.string.vassistant_allow_permissions);
        if (isMicrophonePermissionFailure) {
            message = getString(R.string.request_permission_content, getString(R.string.permission_microphone));
            buttonText = getString(R.string.permission_about_answer_call_configure);
        }
        // The dialog is not cancelable, so touches outside it do nothing. The key listener handles
        // back, and the positive button leads to the app settings.
        AlertDialog.Builder permissionDialogBuilder = new AlertDialogBuilder(this)
                .setMessage(message).setCancelable(false)
                .setOnKeyListener(this::onDialogKey)
                .setPositiveButton(buttonText, this::onPositiveClick);
        if (isMicrophonePermissionFailure) {
            permissionDialogBuilder.setTitle(getString(R.string.request_storage_permission_title));
            permissionDialogBuilder.setNegativeButton(getString(R.string.request_permission_deny),
                    this::onNegativeClick);
        }
        permissionDialog = permissionDialogBuilder.create();
        // Showing a dialog on a finishing activity is avoided. The dialog is still stored so that
        // onDestroy can dismiss it.
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    public final void handlePrivacyGranted(String callerName, int mode) {
        // Success is broadcast before any mode-specific start, so listeners see the grant
        // whichever branch runs below.
        sendPermissionResultBroadcast(true);
        // Modes 17, 18, 19 and 36 each start their own entry point through ModeUtils, and modes 39
        // and 41 only finish. Any other mode starts the float UI only when the caller is
        // IassistantFsActivity.
        if (mode == 17) {
            ModeUtils.startAiCaptionByPrivacy();
            finish();
            return;
        }
        if (mode == 18) {
            ModeUtils.startReaderByPrivacy(getIntent());
            finish();
            return;
        }
        if (mode == 19) {
            ModeUtils.startAssistantByPrivacy();
            finish();
            return;
        }
        if (mode == 36) {
            ModeUtils.startXiaoyiAppByPrivacy();
            finish();
            return;
        }
        if (mode == 39) {
            finish();
            return;
        }
        if (mode == 41) {
            finish();
            return;
        }
        if ("IassistantFsActivity".equals(callerName)) {
            ModeUtils.startFloatUiByPrivacy(mode);
            finish();
        } else {
            finish();
        }
    }

    public final boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            finish();
        }
        // Returns true for every key, so the dialog consumes all key events. Only back also closes
        // the dialog and the activity.
        return true;
    }

    public final void onPositiveClick(DialogInterface dialog, int which) {
        // Settings are opened before this activity finishes, so the user lands on the app's
        // details page.
        ActivityUtil.jumpToAppDetailsSettings(this);
        dismissDialog();
        finish();
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        dismissDialog();
        finish();
    }

    public final void logState(String tag) {
        VaLog.d(TAG, tag + " | CallerName: " + callerName + ", "
                + "StartMode: " + startMode + ", "
                + "IsNeedFailedDialog: " + needFailedDialog + ", "
                + "PermissionList:" + (permissionList == null ? "null" : permissionList.toString()));
    }

    public final void requestPermissionsFlow(int mStartMode, String mCallerName, boolean isNeedFailedDialog) {
        VaLog.d(TAG, "requestPermissions");
        // A null list, which includes the case where reading the extra threw, is treated like an
        // empty one, and the activity goes straight to the granted path without a request.
        if (permissionList == null || permissionList.isEmpty()) {
            handlePrivacyGranted(mCallerName, mStartMode);
        } else {
            buildPermissionsRequest(isNeedFailedDialog);
        }
    }

    public BroadcastReceiver screenOffReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.verbose(TAG, "intent is null");
                return;
            }
            VaLog.verbose(TAG, "received intent, finishing: {}", intent.getAction());
            // The activity is finished on screen-off only while a failure dialog exists. During an
            // outstanding system permission request it stays open.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                    && permissionDialog != null) {
                permissionDialog.dismiss();
                finish(); // PermissionsActivity
            }
        }
    };

    /**
     * send permission request result broadcast
     *
     * @param isPermitted :true-permission has been granted, false-have not been granted
     */
    public final void sendPermissionResultBroadcast(boolean isPermitted) {
        VaLog.verbose(TAG, "sentPermissionResultBroadcast: {}", isPermitted);
        Intent intent = new Intent();
        intent.setAction("com.huawei.hiassistant.action.permission_permitted");
        intent.putExtra("permission_permitted", isPermitted);
        intent.putExtra(CALLER_NAME, callerName);
        // The broadcast carries a receiver permission, so only receivers holding it get the
        // result.
        sendBroadcast(intent, "com.huawei.hiassistant.permission.RECEIVE_VASSISTANT_PERMISSION_PERMITTED");
    }

    /**
     * Check and request for permission
     *
     * @param usePermissionUtil :true-requestPermissions() function,
     *                          false-PermissionUtil.checkPermissions
     */
    public final void buildPermissionsRequest(boolean usePermissionUtil) {
        if (permissionList == null || permissionList.isEmpty()) {
            VaLog.d(TAG, "buildPermissionsRequest mPermissionList is null or empty");
            return;
        }
        // The array order follows permissionList, and onRequestPermissionsResult relies on that
        // order when it pairs names with results.
        String[] permissions = permissionList.toArray(permissionList.toArray(new String[permissionList.size()]));
        if (usePermissionUtil) {
            // Request code 1 means the platform call and code 2 the PermissionUtil call.
            // onRequestPermissionsResult uses these codes to choose between the failure dialog and
            // the settings jump.
            requestPermissions(permissions, 1);
        } else {
            PermissionUtil.requestPermissions(
                    permissions, PermissionsActivity.this, 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This early exit returns before the screen-off receiver is registered. That is why
        // onDestroy catches IllegalArgumentException when unregistering it.
        if (PrivacyBaseUtil.isOnStartupPage(this) || HiCarBusinessUtil.isHiCarRunning()) {
            finish();
            return;
        }
        setContentView(R.layout.permissions);
        IntentFilter screenOffIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenOffIntentFilter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent intent = getIntent();
        if (intent != null) {
            callerName = SecureIntentUtil.getStringExtra(intent, CALLER_NAME);
            startMode = SecureIntentUtil.getIntExtra(intent,
                    "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
            needFailedDialog = SecureIntentUtil.getBooleanExtra(intent, FAILED_WITH_DIALOG, true);
            // A malformed extra can throw while it is being read. The exception is caught,
            // permissionList stays null, and the flow takes the granted path.
            try {
                permissionList = SecureIntentUtil.getStringArrayListExtra(intent, PERMISSION_NAME);
            } catch (ArrayIndexOutOfBoundsException e) {
                VaLog.warn(TAG, "getStringArrayListExtra ArrayIndexOutOfBoundsException.");
            }
        }
        logState("onCreate");
        // This runs after the intent fields are read, because both the request and the granted
        // path use callerName and startMode.
        requestPermissionsFlow(startMode, callerName, needFailedDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.verbose(TAG, "onDestroy: unregistering receivers");
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // The receiver is set to null after unregistering, so a second onDestroy does not try to
        // unregister it again.
        if (screenOffReceiver != null) {
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (IllegalArgumentException e) {
                VaLog.i(TAG, "unregisterReceiver exception");
            }
            screenOffReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.verbose(TAG, "onPause()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String [] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VaLog.d(TAG, "onRequestPermissionsResult: requestCode:{} permissions:{} grantResults:{}",
                requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Empty arrays, which the platform delivers when a request is interrupted, finish the
        // activity without sending any result broadcast.
        if (permissions.length <= 0 || grantResults.length <= 0) {
            VaLog.warn(TAG, "permissions or grantResults error");
            finish();
            return;
        }
        // The first denied result decides the outcome and returns. handlePrivacyGranted runs only
        // when every entry is granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 1) {
                    handlePermissionsFailure(permissions, grantResults);
                } else if (requestCode == 2) {
                    ActivityUtil.jumpToAppDetailsSettings(this);
                    finish();
                } else {
                    VaLog.i(TAG, "requestCode not matched, finish");
                    finish();
                }
                return;
            }
        }
        handlePrivacyGranted(callerName, startMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.verbose(TAG, "onResume()");
    }
}
