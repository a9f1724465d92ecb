/*
 * Shows a reminder dialog about quick calling being disabled, over the lock screen, and closes
 * itself when the dialog is answered. onCreate registers a screen-off receiver, sets the window to
 * show when locked, and then builds and shows the dialog. Its text and buttons depend on whether
 * the power key is invoked. Each way out (a button, the back key, the screen turning off)
 * dismisses the dialog and finishes the activity. onDestroy dismisses again and unregisters the
 * receiver. A "no remind" checkbox stores 1 or 0 under quick_calling_disable_checkbox, the key
 * QuickCallUtil reads before launching this screen.
 */
package com.huawei.vassistant.ui.quickcall;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class QuickCallDisableActivity extends SafeActivity {
    private static final String TAG = "QuickCallDisableActivity";
    /**
     * Kept so the screen-off receiver and onDestroy can dismiss it; null before initDialog runs
     * and after onDestroy.
     */
    public AlertDialog dialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init screen off receiver
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Registered before the dialog appears, so a screen-off at any point closes the reminder;
        // onDestroy must undo this exactly once.
        registerReceiver(screenOffReceiver, intentFilter);

        initWindowAttributes();
        setContentView(R.layout.va_quick_call_disable_reminder);
        initDialog();
    }

    /**
     * Initialised with the object, so it is already non-null when onCreate registers it.
     */
    public BroadcastReceiver screenOffReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.info(TAG, "intent is null");
                return;
            }

            VaLog.info(TAG, "received intent: {}", intent.getAction());
            // dismiss the reminder dialog when the screen turns off
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Finishing here as well as dismissing keeps the activity from staying behind the
                // lock screen with no dialog.
                finish();
            }
        }
    };

    private void initDialog() {
        VaLog.info(TAG, "initDialog");
        // Inflated without a parent because the view is handed to the dialog builder through
        // setView.
        View dialogView = getLayoutInflater().inflate(R.layout.va_quick_call_disable_dialog, null);
        initReminderText(dialogView);
        initCheckbox(dialogView);
        dialog = createDialog(dialogView);
        // Outside taps do nothing, so the dialog ends only through paths that also call finish().
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public final void initReminderText(View dialogView) {
        TextView reminderText = dialogView.findViewById(R.id.reminder_text);
        // Uses the same condition as createDialog, so the text always matches the buttons shown.
        if (PowerKeyUtils.isPowerKeyInvoked()) {
            reminderText.setText(R.string.quick_calling_disable_remind_power_key_on);
        } else {
            reminderText.setText(R.string.quick_calling_disable_remind_power_key_off);
        }
    }

    public final void initCheckbox(View dialogView) {
        CheckBox noRemindCheckbox = dialogView.findViewById(R.id.no_remind_checkbox);
        // The listener is attached before setChecked, so restoring a stored 1 fires it once and
        // writes 1 back; the stored value stays unchanged.
        noRemindCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> QuickCallDisableActivity.saveNoRemindCheckbox(buttonView, isChecked));
        // Only a stored 1 counts as checked; a missing key reads as 0, so the box starts
        // unchecked.
        boolean isQuickCallCheckboxChecked = AppManager.BaseStorage.appShareKvPrimary.getInt("quick_calling_disable_checkbox", 0) == 1;
        noRemindCheckbox.setChecked(isQuickCallCheckboxChecked);
    }

    public static void saveNoRemindCheckbox(CompoundButton buttonView, boolean isChecked) {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        // Written on every toggle, so the choice persists even if the dialog is then dismissed by
        // screen-off.
        kv.set("quick_calling_disable_checkbox", isChecked ? 1 : 0);
    }

    public final AlertDialog createDialog(View dialogView) {
        // use the EMUI alert dialog style from the androidhwext package
        int styleId = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        Context themedContext = new ContextThemeWrapper(this, styleId);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle(R.string.quick_calling_disable_remind_title);
        if (PowerKeyUtils.isPowerKeyInvoked()) {
            setButtonsWhenPowerKeyOn(builder);
        } else {
            setButtonsWhenPowerKeyOff(builder);
        }
        builder.setView(dialogView);
        builder.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey(dialogInterface, keyCode, event));
        return builder.create();
    }

    /**
     * Consumes only the back key, treating it like cancel; any other key returns false so default
     * handling continues.
     */
    public final boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // simulate click cancel
                dialogInterface.dismiss();
                finish();
                return true;
            default:
                return false;
        }
    }

    /**
     * With the power key invoked, the only option is OK, which just closes the reminder.
     */
    public final void setButtonsWhenPowerKeyOn(AlertDialog.Builder builder) {
        VaLog.info(TAG, "setButtonWhenPowerKeyOn");
        builder.setPositiveButton(R.string.button_ok, (dialogInterface, which) -> {
            onPowerKeyOkClick(dialogInterface, which);
        });
    }

    /**
     * With the power key not invoked, the positive button leads to the power-key settings and the
     * negative button just closes.
     */
    public final void setButtonsWhenPowerKeyOff(AlertDialog.Builder builder) {
        VaLog.info(TAG, "setButtonWhenPowerKeyOff");
        builder.setPositiveButton(R.string.power_key_wakeup_hivoice_config, (dialogInterface, which) -> {
            onPowerKeySettingsClick(dialogInterface, which);
        });
        builder.setNegativeButton(R.string.voice_reject, (dialogInterface, which) -> {
            onNegativeClick(dialogInterface, which);
        });
    }

    public final void onPowerKeyOkClick(DialogInterface dialogInterface, int which) {
        VaLog.info(TAG, "onClick: PositiveButton");
        dialogInterface.dismiss();
        finish();
    }

    public final void onPowerKeySettingsClick(DialogInterface dialogInterface, int which) {
        VaLog.info(TAG, "onClick: PositiveButton");
        // try to dismiss system keyguard asynchronously
        dismissKeyguardAsync();
        startPowerKeyConfigActivity();
        dialogInterface.dismiss();
        finish();
    }

    public final void onNegativeClick(DialogInterface dialogInterface, int which) {
        VaLog.info(TAG, "onClick: NegativeButton");
        dialogInterface.dismiss();
        finish();
    }

    public final void startPowerKeyConfigActivity() {
        VaLog.info(TAG, "startPowerKeyConfigActivity");
        // Settings open only when the wake-up action resolves to an activity in the assistant
        // package; otherwise this just logs, and the caller still dismisses and finishes.
        if (VaUtils.hasActionInSpecialActivity("com.huawei.vassistant.action.ACTION_WAKEUP", "com.huawei.vassistant")) {
            PowerKeyUtils.startAiKeyConfigActivity(this);
        } else {
            VaLog.info(TAG, "without wake up settings.");
        }
    }

    public final void initWindowAttributes() {
        VaLog.info(TAG, "initWindowAttributes");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        ScreenUtil.wakeUpScreen();
        // Together with wakeUpScreen, this lets the reminder appear on a locked, dark screen.
        setShowWhenLocked(true);
    }

    public final void dismissKeyguardAsync() {
        AppExecutors.singlePool.execute(this::dismissKeyguard, "QuickCallDisableActivity:dismissKeyguard");
    }

    public final void dismissKeyguard() {
        Object object = getSystemService(Context.KEYGUARD_SERVICE);
        // The instanceof check also covers a null service result.
        if (object instanceof KeyguardManager) {
            ((KeyguardManager) object).requestDismissKeyguard(this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy");
        // Setting the field to null after dismissing marks the dialog as released for the
        // screen-off receiver.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Must pair one-to-one with registerReceiver in onCreate; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(screenOffReceiver);
        screenOffReceiver = null;
    }
}
