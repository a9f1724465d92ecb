/*
 * Base fragment for the call voice-control settings screen: it reads switch values from the shared
 * key-value store and fills in defaults, runs the answer-call permission flow, and shows the
 * confirmation dialog with its "no more prompt" checkbox. requestAnswerCallPermission asks the
 * hosting VaVoiceCallControlSettings activity to request permissions and registers this fragment
 * as its listener. The activity passes the results back to onPermissionResult. There a full grant
 * either calls the subclass's incomingCallOpen directly or first shows the confirmation dialog,
 * and a denial shows a dialog that links to the app's system settings page. A main-looper handler
 * lets VoiceAnnouncementsObserver trigger refreshIncomingCallBroadcastSetting on the UI thread.
 * The cached activity from onCreate is the context for every dialog and permission request.
 */
package com.huawei.vassistant.voiceui.setting.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;

/**
 * Subclasses supply incomingCallOpen, the action taken once the user has agreed, and
 * refreshIncomingCallBroadcastSetting, which the observer triggers.
 */
public abstract class VaVoiceCallBaseFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener, PermissionResultListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "VaVoiceCallBaseFragment";
    /**
     * The only message code the handler acts on; any other code is just logged.
     */
    private static final int HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST = 1;
    protected AlertDialog noMoreDialog = null;
    protected AlertDialog anserCallPermissionDialog = null;
    protected Activity activity;

    /**
     * Bound to the main looper so that content-change callbacks, which may arrive on another
     * thread, refresh preferences on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.debug(TAG, "handleMessage {}", msg.what);
            if (msg.what == HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST) {
                refreshIncomingCallBroadcastSetting();
            }
        }
    };

    /**
     * Static accessor used by the inner observer, which goes through its own fragment field rather
     * than the enclosing instance.
     */
    public static Handler getHandler(VaVoiceCallBaseFragment fregment) {
        return fregment.handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing showing dialogs here keeps them from outliving the fragment, and clearing the
        // fields drops their references.
        if (noMoreDialog != null && noMoreDialog.isShowing()) {
            noMoreDialog.dismiss();
            noMoreDialog = null;
        }
        if (anserCallPermissionDialog != null && anserCallPermissionDialog.isShowing()) {
            anserCallPermissionDialog.dismiss();
            anserCallPermissionDialog = null;
        }
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null or empty arrays, for example from an interrupted request, are ignored, so no dialog
        // appears.
        if (permissions != null && grantResults != null && permissions.length > 0 && grantResults.length > 0) {
            VaLog.info(TAG, "onPermissionsResultcounts :{}, {}", permissions.length, grantResults.length);
            // Every requested permission must be granted; a single denial leads to the configure
            // dialog instead.
            if (isPermissionGranted(grantResults)) {
                // A stored tips flag of "1" means the user ticked "no more prompt", so the
                // confirmation dialog is skipped.
                if (isUserClickCallControlNoMorePromptState()) {
                    incomingCallOpen();
                } else {
                    showNoMoreDialog();
                }
            } else {
                showAnswerCallPermissionDialog();
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference framework to reject the change, so subclasses must
        // override this to let any switch persist.
        return false;
    }

    /**
     * Example: {0, -1} returns false because PERMISSION_GRANTED is 0 and a denial is -1. An empty
     * array would return true, but the caller rules that out.
     */
    private boolean isPermissionGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestAnswerCallPermission() {
        if (activity != null) {
            // Only this host activity can request the permissions and pass the results back.
            if (activity instanceof VaVoiceCallControlSettings) {
                VaVoiceCallControlSettings settings = (VaVoiceCallControlSettings) activity;
                settings.requestCallPermissions();
                // Registering after the request is fine because the results arrive later through
                // the activity's callback.
                settings.setPermissionListener(this);
                PopUpWindowReportUtil.reportOptionResult("6", "1");
            } else {
                VaLog.warn(TAG, "activity is error type");
            }
        }
    }

    private void showAnswerCallPermissionDialog() {
        PopUpWindowReportUtil.reportOptionResult("6", "1");
        VaLog.debug(TAG, "showAnswerCallPermissionDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.permission_about_answer_call_title);
        builder.setMessage(R.string.permission_about_answer_call_tips);
        // Opens this app's details page inside the system settings package; if no such activity
        // exists, the error is only logged and the dialog is still dismissed.
        builder.setPositiveButton(R.string.permission_about_answer_call_configure, (DialogInterface dialog, int ignored) -> {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", AppConfig.getAppContext().getPackageName(), null));
                intent.setPackage("com.android.settings");
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VaLog.error(TAG, "showAnswerCallPermissionDialog activity not found");
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, (DialogInterface dialog, int ignored) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        // Kept in a field so onDestroy can dismiss it.
        anserCallPermissionDialog = builder.create();
        // Together with the two buttons, this makes the user choose explicitly rather than tap
        // outside to close.
        anserCallPermissionDialog.setCanceledOnTouchOutside(false);
        anserCallPermissionDialog.show();
    }

    public boolean checkAnswerCallPermissions() {
        VaLog.info(TAG, "checkAnswerCallPermissions");
        boolean isGranted = IaUtils.canAnswerCalls();
        VaLog.info(TAG, "is AnswerCallPermission Granted ={}", isGranted);
        return isGranted;
    }

    /**
     * 获得锁屏时拨打电话的开关
     *
     * @return 开关是否开启
     */
    public boolean getCallStateWhenScreenLock() {
        // A missing value is written back as 1, so lock-screen dialing defaults to on and later
        // reads find a stored value.
        String key = "lock_screen_dial_call_switch";
        String currentValue =
                AppManager.BaseStorage.appShareKvPrimary.getString(key);
        if (TextUtils.isEmpty(currentValue)) {
            AppManager.BaseStorage.appShareKvPrimary.set(key, 1);
            currentValue = String.valueOf(1);
        }
        return (String.valueOf(1).equals(currentValue));
    }

    public boolean getIncomingCallBroadcastState() {
        String key = "incoming_call_voice_broadcast_switch";
        String defaultValue = "0";
        // The default covers a missing key, and the empty check below covers a stored empty
        // string; only "1" counts as on.
        String currentValue =
                AppManager.BaseStorage.appShareKvPrimary.getString(key, defaultValue);
        if (TextUtils.isEmpty(currentValue)) {
            AppManager.BaseStorage.appShareKvPrimary.set(key, 0);
            currentValue = String.valueOf(0);
        }
        return (String.valueOf(1).equals(currentValue));
    }

    public boolean getIncomingCallControlState() {
        String key = "incoming_call_voice_control_switch";
        String currentValue =
                AppManager.BaseStorage.appShareKvPrimary.getString(key);
        VaLog.debug(TAG, "refreshIncomingCallControlSetting, getIncomingCallControlState, switch={}", currentValue);
        // The value is also forced to 0 and saved whenever answer-call permission is missing, so
        // revoking the permission turns the switch off on its next read.
        if (TextUtils.isEmpty(currentValue) || !checkAnswerCallPermissions()) {
            AppManager.BaseStorage.appShareKvPrimary.set(key, 0);
            currentValue = String.valueOf(0);
        }
        return (String.valueOf(1).equals(currentValue));
    }

    /**
     * 判断用户是不是点击了不再提醒，默认显示不再提醒。
     *
     * @return true 不显示不再提醒 false 显示不再提醒
     */
    public boolean isUserClickCallControlNoMorePromptState() {
        String key = "incoming_call_voice_control_switch_tips";
        String currentValue =
                AppManager.BaseStorage.appShareKvPrimary.getString(key);
        // Defaults to 0, meaning the confirmation dialog keeps appearing until the checkbox writes
        // 1.
        if (TextUtils.isEmpty(currentValue)) {
            AppManager.BaseStorage.appShareKvPrimary.set(key, 0);
            currentValue = String.valueOf(0);
        }
        return (String.valueOf(1).equals(currentValue));
    }

    /**
     * 点击“开启”所调用的方法
     */
    public abstract void incomingCallOpen();

    /**
     * An empty button id dismisses the dialog without sending a report.
     */
    private void dismissAndReport(DialogInterface dialog, String button) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!TextUtils.isEmpty(button)) {
            PopUpWindowReportUtil.reportButtonResult(button, "1", "1");
        }
    }

    @SuppressLint("all")
    public void showNoMoreDialog() {
        VaLog.debug(TAG, "showNoMoreDialog");
        PopUpWindowReportUtil.reportOptionResult("7", "1");
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(AppConfig.getAppContext().getString(R.string.voice_control_swicth_incoming_outgoing_call_title));
        builder.setMessage(AppConfig.getAppContext().getString(R.string.voice_control_swicth_incoming_outgoing_call_tips_new));
        // Adds the custom checkbox view before the buttons are set.
        initDialog(builder);
        builder.setPositiveButton(R.string.voice_control_swicth_incoming_call_open,
                (DialogInterface dialog, int ignored) -> {
                    // The feature is enabled before the dialog is dismissed, and the report is
                    // sent last.
                    incomingCallOpen();
                    dismissAndReport(dialog, "22");
                });
        builder.setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int ignored) ->
                dismissAndReport(dialog, "23"));
        noMoreDialog = builder.create();
        noMoreDialog.setCanceledOnTouchOutside(false);
        noMoreDialog.show();
    }

    private void initDialog(AlertDialog.Builder builder) {
        // 自定义 “不再提醒”的提示
        View nomoreView = getLayoutInflater().inflate(R.layout.vc_incoming_call_nomore, null);
        // If the layout root is not a LinearLayout, the dialog is shown without the checkbox.
        if (nomoreView instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) nomoreView;
            builder.setView(ll);
            // The click handler tracks the selected state itself: each click flips it, writing 1
            // when it becomes selected and 0 when cleared. The flag therefore reflects the last
            // click even if the user then cancels.
            CheckBox nomoreboock = ll.findViewById(R.id.nomore);
            nomoreboock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == null) {
                        return;
                    }
                    boolean isSelect = view.isSelected();
                    view.setSelected(!isSelect);
                    if (isSelect) {
                        AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_control_switch_tips", 0);
                        PopUpWindowReportUtil.reportButtonResult("26", "2", "1");
                    } else {
                        AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_control_switch_tips", 1);
                        PopUpWindowReportUtil.reportButtonResult("26", "1", "1");
                    }
                }
            });
        }
    }

    /**
     * 刷新设置界面 “来电接听” 的 开关手机来电语音播报开关
     */
    public abstract void refreshIncomingCallBroadcastSetting();

    /**
     * 作用：监听 "来电播报" 设置项的变化 当变化的时候，刷新 “来电接听” 这项设置
     */
    public class VoiceAnnouncementsObserver extends ContentObserver {
        /**
         * Must be assigned before the first change notification, because onChange passes it to
         * getHandler, which dereferences it.
         */
        public VaVoiceCallBaseFragment fragment;

        protected VoiceAnnouncementsObserver() {
            // With no handler, onChange may run on any thread, which is why it hands off to the
            // main-looper handler.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            VaLog.debug(TAG, "SettingsValueChangeContentObserver():onChange");
            // Only posts a message; the refresh itself happens later on the main thread.
            getHandler(fragment).sendEmptyMessage(HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST);
        }
    }
}
