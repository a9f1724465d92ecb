/*
 * Inflates the drive-mode preferences from XML, looks up four of them by key, and wires click
 * handlers that open the bluetooth settings or the guide (a visitor dialog for other users). The
 * IEnroll service behind the VPR switch is bound in onResume and unbound in onPause. When it
 * connects, initVpr pushes the stored state to it; when it disconnects, the switch is disabled. A
 * VPR change is first rejected in onPreferenceChange, then shown in a confirm dialog, and only the
 * dialog's positive button updates the switch, the service and storage. pendingPreference and
 * pendingValue let the dialog be rebuilt after a configuration change.
 */
package com.huawei.vassistant.drivemode.ui.settings;

import com.huawei.drivemode.DriveModeGuideActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.ui.guide.VisitorDialogActivity;
import com.huawei.vassistant.drivemode.ui.settings.bluetooth.CarBtPreferenceAcitivity;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.enroll.service.IEnroll;

/**
 * 驾驶模式设置界面，包含：蓝牙联动，语音唤醒，微信播报开关，驾驶模式引导。
 */
public class DriveModePreferenceFragment extends BasePreferenceFragment implements
    Preference.OnPreferenceChangeListener {
    private static final String TAG = "DriveModePreferenceFragment";
    /**
     * Holds the VPR confirm dialog currently open, so onDestroy and onConfigurationChanged can
     * cancel it.
     */
    public AlertDialog confirmDialog = null;
    /**
     * Records whether the last bindService call was accepted; unbindEngineService unbinds only
     * when this is true, because unbinding a connection that is not registered throws
     * IllegalArgumentException.
     */
    public boolean isBound = false;
    /**
     * Null until onServiceConnected runs and again after a disconnect or unbind; bindEngineService
     * treats null as "needs binding".
     */
    public IEnroll enrollService;

    public BaseSwitchPreference vprSwitchPreference;
    public BaseSwitchPreference wechatVoiceRemindPreference = null;
    public BasePreference bluetoothPreference;
    public BasePreference guidePreference = null;
    /**
     * The VPR change waiting for confirmation, replayed by onConfigurationChanged and cleared in
     * onDestroy.
     */
    public Preference pendingPreference = null;
    public Object pendingValue = null;
    /**
     * Set in onCreate and used as the Context for intents, the dialog and service binding, so
     * those paths assume onCreate has already run.
     */
    public Activity activity = null;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VaLog.d(TAG, "onServiceConnected:");
            enrollService = IEnroll.Stub.asInterface(iBinder);
            // The field stays null when the XML has no BaseSwitchPreference under that key, so
            // initVpr would have no switch to touch.
            if (vprSwitchPreference != null) {
                initVpr();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VaLog.d(TAG, "onServiceDisconnected:");
            // After the service dies the switch shows off and cannot be used until a new
            // connection calls initVpr, which re-enables it.
            if (vprSwitchPreference != null) {
                vprSwitchPreference.setChecked(false);
                vprSwitchPreference.setEnabled(false);
            }
            enrollService = null;
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.va_drivemode_settings, rootKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound after onCreate has stored activity, because the click handlers build
        // intents from it.
        bindPreferenceListeners();
    }

    /**
     * 绑定蓝牙联动，驾驶模式引导，语音唤醒开关控件 listener.
     */
    private void bindPreferenceListeners() {
        findPreferenceViews();
        if (bluetoothPreference != null) {
            bluetoothPreference.setOnPreferenceClickListener(new MultiClickListener() {
                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    Intent intent = new Intent(activity, CarBtPreferenceAcitivity.class);
                    startActivity(intent);
                    return true;
                }
            });
        }
        if (guidePreference != null) {
            guidePreference.setOnPreferenceClickListener(new MultiClickListener() {
                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    Intent intent = new Intent();
                    // Users who are neither owner nor system get VisitorDialogActivity instead of
                    // the guide; only the owner path reports the state change and flags the launch
                    // as coming from settings.
                    if (!IaUtils.isOwnerOrSystemUser()) {
                        intent.setClass(activity, VisitorDialogActivity.class);
                    } else {
                        intent.setClass(activity, DriveModeGuideActivity.class);
                        OtherOperationReport.reportStateChange("3", "12", "2");
                        intent.putExtra("drivemode_user_guide_from_setting", true);
                    }
                    startActivity(intent);
                    return true;
                }
            });
        }

        if (vprSwitchPreference != null) {
            vprSwitchPreference.setOnPreferenceChangeListener(this);
            // The switch starts from the stored value, defaulting to true; initVpr re-reads the
            // same key once the service connects.
            vprSwitchPreference.setChecked(
                AppManager.BaseStorage.appShareKvPrimary.getBooleanAndSet("quick_calling_vpr_mode_switch", true));
        }
        if (wechatVoiceRemindPreference != null) {
            // Only the listener is attached here; the checked state of this switch is left to the
            // preference framework.
            wechatVoiceRemindPreference.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * fragment 恢复时调用.
     */
    @Override
    public void onResume() {
        super.onResume();
        VaLog.i(TAG, "onResume()");
        VaLog.i(TAG, "onResume: bind service!");
        // Binding in onResume pairs with unbinding in onPause, and unbinding clears enrollService,
        // so each resume binds again.
        bindEngineService();
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.i(TAG, "onPause()");
        unbindEngineService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VaLog.i(TAG, "onCreate ...... ");
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if ("drivemode_auto_set_bracket".equals(key)) {
            // This key is accepted unchanged, so the framework persists the value itself.
            return true;
        } else if ("quick_calling_vpr_mode_switch".equals(key) && newValue instanceof Boolean) {
            // The change is refused by returning false, so the switch keeps its state until the
            // dialog's confirm button applies it. The request is saved so a configuration change
            // can rebuild the dialog.
            showVprConfirmDialog(preference, newValue);
            pendingPreference = preference;
            pendingValue = newValue;
            return false;
        } else if ("drivemode_wechat_voice_remind".equals(key) && newValue instanceof Boolean) {
            // Turning the reminder on is refused and nothing is written. Turning it off writes
            // false to shared storage and is accepted.
            if ((Boolean) newValue) {
                return false;
            } else {
                AppManager.BaseStorage.appShareKvPrimary.set("drivemode_wechat_voice_remind", false);
                return true;
            }
        } else {
            // Any other key, or a non-Boolean value for the two switch keys, is refused.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the dialog's window from outliving the fragment's activity.
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
        pendingPreference = null;
        pendingValue = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a visible dialog is rebuilt. For example, with pendingValue true after a rotation,
        // the old dialog is cancelled and onPreferenceChange shows a fresh "open" dialog using the
        // new configuration's resources.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.cancel();
            confirmDialog = null;
            if (pendingPreference != null && pendingValue != null) {
                onPreferenceChange(pendingPreference, pendingValue);
            }
        }
    }

    public final void findPreferenceViews() {
        // Each lookup leaves its field unchanged when the key is missing or has another type,
        // which is why every later use null-checks these fields.
        Preference bluetoothPreferenceTmp = findPreference("drivemode_auto_set_bluetooth");
        if (bluetoothPreferenceTmp instanceof BasePreference) {
            bluetoothPreference = (BasePreference) bluetoothPreferenceTmp;
        }
        Preference vprSwitchPreferenceTmp = findPreference("quick_calling_vpr_mode_switch");
        if (vprSwitchPreferenceTmp instanceof BaseSwitchPreference) {
            vprSwitchPreference = (BaseSwitchPreference) vprSwitchPreferenceTmp;
        }
        Preference wechatVoiceRemindPreferenceTmp = findPreference("drivemode_wechat_voice_remind");
        if (wechatVoiceRemindPreferenceTmp instanceof BaseSwitchPreference) {
            wechatVoiceRemindPreference = (BaseSwitchPreference) wechatVoiceRemindPreferenceTmp;
        }
        Preference guidePreferenceTmp = findPreference("drivemode_guide");
        if (guidePreferenceTmp instanceof BasePreference) {
            guidePreference = (BasePreference) guidePreferenceTmp;
        }
    }

    /**
     * 初始化 VPR 开关.
     */
    public final void initVpr() {
        VaLog.i(TAG, "initVpr====");
        boolean currentState = AppManager.BaseStorage.appShareKvPrimary.getBooleanAndSet(
            "quick_calling_vpr_mode_switch", true);
        // Re-enables the switch in case onServiceDisconnected disabled it earlier.
        vprSwitchPreference.setEnabled(true);
        vprSwitchPreference.setChecked(currentState);
        if (enrollService != null) {
            try {
                // Brings the service in line with the stored state; a RemoteException is only
                // logged, and the switch keeps the stored value.
                enrollService.setVprStatus(currentState);
            } catch (RemoteException exception) {
                VaLog.i(TAG, "initVprStartSwitch exception: {}", exception.getClass());
            }
        }
        vprSwitchPreference.setOnPreferenceChangeListener(this);
    }

    public final void showVprConfirmDialog(final Preference preference, final Object newValue) {
        boolean isEnable = false;
        // A non-Boolean value counts as false, which selects the "close" texts and value 0.
        if (newValue instanceof Boolean) {
            isEnable = (boolean) newValue;
        }
        int title;
        int message;
        int confirmText;
        // value is 1 for on and 0 for off; the confirm button stores it under the preference key.
        int value;
        if (isEnable) { //turn on wakeup enhancement
            title = R.string.va_preference_drivemode_wakeup_enhancement_open_title;
            message = R.string.va_preference_drivemode_wakeup_enhancement_open_content;
            confirmText = R.string.va_preference_drivemode_confirm_open;
            value = 1;
        } else { //turn off wakeup enhancement
            title = R.string.va_preference_drivemode_wakeup_enhancement_close_title;
            message = R.string.va_preference_drivemode_wakeup_enhancement_close_content;
            confirmText = R.string.va_preference_drivemode_confirm_close;
            value = 0;
        }
        AlertDialog.Builder confirmDialogBuilder = new AlertDialogBuilder(activity);
        confirmDialogBuilder.setTitle(title);
        confirmDialogBuilder.setMessage(message);
        addConfirmButton(isEnable, confirmText, preference.getKey(), value, confirmDialogBuilder);
        // Cancel has no listener, so the switch and storage stay as they were, because
        // onPreferenceChange already returned false.
        confirmDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        confirmDialog = confirmDialogBuilder.create();
        // Touching outside does not dismiss the dialog, but the back key still cancels it, since
        // cancelable is left at its default.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        PopUpWindowReportUtil.reportOptionResult("8", "1");
    }

    public final void addConfirmButton(final boolean isEnable, int confirmText,
                                  final String key, final int value, AlertDialog.Builder confirmDialogBuilder) {
        confirmDialogBuilder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (vprSwitchPreference != null) {
                    // setChecked is called directly because the earlier change was rejected; it
                    // does not call the change listener again, so the dialog does not reopen.
                    vprSwitchPreference.setChecked(isEnable);
                }
                try {
                    // With no connected service, the switch and storage still change, but the
                    // engine is not told.
                    if (enrollService != null) {
                        enrollService.setVprStatus(isEnable);
                        enrollService.initEnrollEngine("", "", activity.getPackageName());
                        VaLog.i(TAG, "onPreferenceChangeListener: mWakeupEngine = "
                            + enrollService + "==== state:" + isEnable);
                    }
                } catch (RemoteException e) {
                    VaLog.e(TAG, "setVprStatus RemoteException");
                }
                if (isEnable) {
                    OtherOperationReport.reportStateChange("3","9", "2");
                    PopUpWindowReportUtil.reportButtonResult("25", "3", "1");
                } else {
                    OtherOperationReport.reportStateChange("3","9","1");
                    PopUpWindowReportUtil.reportButtonResult("24", "3", "1");
                }
                // The int value is written even when the remote calls above threw.
                AppManager.BaseStorage.appShareKvPrimary.set(key, value);
            }
        });
    }

    public void bindEngineService() {
        // Binds only while no service proxy is held; the proxy itself arrives later,
        // asynchronously, in onServiceConnected.
        if (enrollService == null) {
            VaLog.i(TAG, "bindEngineService");
            Intent intent = new Intent();
            intent.setAction("com.huawei.wakeup.services.ENROLL_SERVICE");
            // An explicit package is set because bindService rejects implicit intents on current
            // Android; it also limits the match to this app's own package.
            intent.setPackage(activity.getPackageName());
            VaLog.i(TAG, "bindEngineService do");
            // BIND_AUTO_CREATE starts the service if it is not running, and the result only says
            // whether the bind request was accepted.
            isBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            VaLog.i(TAG, "bind result is:{}", isBound);
        }
    }

    public void unbindEngineService() {
        VaLog.i(TAG, "unbind, isBind: {}", isBound);
        if (isBound) {
            isBound = false;
            // enrollService is cleared here because onServiceDisconnected is not called after an
            // explicit unbindService.
            activity.unbindService(serviceConnection);
            enrollService = null;
        }
    }
}
