/*
 * Activity that shows the call assistant change dialog and routes its result. Accepting opens the
 * settings screen and finishes. Declining does the same, or, when a prevention switch is on, shows
 * a confirm dialog. That dialog's "think again" button reopens the change dialog, and its other
 * button resets the switches before opening settings. Cancelling either dialog finishes the
 * activity, and the intent's data URI is passed on to the settings screen.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingActivity;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.Optional;

/**
 * 隐私升级dialog
 */
public class PrivacyV2Activity extends SafeActivity {
    /**
     * Created in onCreate and released in onDestroy; onThinkAgainClick shows it again.
     */
    public CallAssistantChangeDialog changeDialog;
    public Uri dataUri;
    /**
     * Built on first need in showConfirmDialog and reused after that; dismissed and cleared in
     * onDestroy.
     */
    public AlertDialog confirmDialog;

    public static void openSettingsFrom(PrivacyV2Activity activity) {
        activity.openCallAssistantSettings();
    }

    public static void showConfirmDialogFrom(PrivacyV2Activity activity) {
        activity.showConfirmDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent or its data is missing; openCallAssistantSettings then starts the
        // settings screen without data.
        dataUri = Optional.ofNullable(getIntent()).map(Intent::getData).orElse(null);
        changeDialog = new CallAssistantChangeDialog(this);
        changeDialog.setButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                openSettingsFrom(PrivacyV2Activity.this);
                finish();
            }

            @Override
            public void onNegativeButtonClick() {
                // Declining while at least one prevention switch is on needs a second
                // confirmation; with none on, it behaves like accepting.
                if (CallAssistantUtil.isAnyPreventionSwitchOn()) {
                    showConfirmDialogFrom(PrivacyV2Activity.this);
                } else {
                    openSettingsFrom(PrivacyV2Activity.this);
                    finish();
                }
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // 取消时直接关闭
                PrivacyV2Activity.this.finish();
            }
        });
        changeDialog.showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed and dropped so that neither outlives this activity's window.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (changeDialog != null) {
            changeDialog.dismissDialog();
            changeDialog = null;
        }
    }

    public final void showConfirmDialog() {
        // Reusing the existing dialog means repeated declines show one confirm dialog instead of
        // stacking new ones.
        if (confirmDialog != null) {
            confirmDialog.show();
            return;
        }
        confirmDialog = new AlertDialogBuilder(this)
                .setTitle(null)
                .setMessage(CallAssistantSettingUtils.getStringWithCurrentName(R.string.call_assistant_update_confirm))
                .setPositiveButton(R.string.call_assistant_update_think_again, this::onThinkAgainClick)
                .setNegativeButton(R.string.know_auto_save, this::onKnowAutoSaveClick)
                .setOnCancelListener(this::onConfirmCancel)
                .create();
        confirmDialog.show();
    }

    @Override
    public void finish() {
        // Every close path, including all dialog callbacks, goes through this override, so the
        // background is made transparent before each finish.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.finish();
    }

    public final void onConfirmCancel(DialogInterface dialogInterface) {
        // 取消时直接关闭
        finish();
    }

    public final void onKnowAutoSaveClick(DialogInterface dialogInterface, int button) {
        // Order: the switches are reset, settings start with the saved URI, the dialog is
        // dismissed, and this activity finishes.
        CallAssistantUtil.resetPreventionSwitches();
        openCallAssistantSettings();
        dialogInterface.dismiss();
        finish();
    }

    public final void onThinkAgainClick(DialogInterface dialogInterface, int button) {
        // 重新考虑一下
        dialogInterface.dismiss();
        // changeDialog is null after onDestroy, so a late click only dismisses the confirm dialog.
        if (changeDialog != null) {
            changeDialog.showDialog();
        }
    }

    public final void openCallAssistantSettings() {
        Intent intent = new Intent(PrivacyV2Activity.this, CallAssistantSettingActivity.class);
        if (dataUri != null) {
            intent.setData(dataUri);
        }
        ActivityUtil.startActivityWithAnimation(PrivacyV2Activity.this, intent);
    }
}
