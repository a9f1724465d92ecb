/*
 * Base activity that shows one two-button alert dialog as soon as it is created. Either button
 * runs its subclass hook, posts a START_ASSISTANT_UI message carrying an intent to the VOICE_UI
 * unit, and finishes the activity. Subclasses supply the dialog body through getDialogView and may
 * override the button labels and the onDialogShow, onPositiveClick and onNegativeClick hooks.
 * alertDialog is the only state: initDialog builds and shows a dialog only while it is null, and
 * dismissDialog clears it, so a configuration change rebuilds the dialog from scratch.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;

public abstract class BaseRecommendActivity extends BaseActivity {
    private static final String TAG = "BaseRecommendActivity";
    /**
     * Null whenever no dialog exists; initDialog relies on this to avoid showing a second one.
     */
    private AlertDialog alertDialog;

    private void setButton(AlertDialog.Builder builder) {
        // Each listener is bound to one button, so the index argument is not needed;
        // dealClickEvent runs first, and the dialog is dismissed afterwards.
        builder.setPositiveButton(getPositiveButtonString(), (DialogInterface dialogInterface, int i) -> {
            if (dialogInterface == null) {
                VaLog.error(TAG, "positive dialog is null");
                return;
            }
            VaLog.d(TAG, "Dialog: Positive");
            dealClickEvent(true);
            dialogInterface.dismiss();
        });
        builder.setNegativeButton(getNegativeButtonString(), (DialogInterface dialogInterface, int i) -> {
            if (dialogInterface == null) {
                VaLog.error(TAG, "negative dialog is null");
                return;
            }
            VaLog.d(TAG, "Dialog: Negative");
            dealClickEvent(false);
            dialogInterface.dismiss();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info(TAG, "onCreate");
        ActivityUtil.initWindowAttributesForWindow(getWindow());
        initDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        dismissDialog();
    }

    private void dismissDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The field must be nulled first, because initDialog does nothing while a dialog exists
        // and the old layout would remain.
        dismissDialog();
        ActivityUtil.initWindowAttributesForWindow(getWindow());
        initDialog();
    }

    /**
     * Empty hooks that subclasses override to react to the dialog being shown or to a button being
     * pressed.
     */
    public void onDialogShow() {
    }

    public void onNegativeClick() {
    }

    public void onPositiveClick() {
    }

    private void dealClickEvent(boolean isPositive) {
        if (isPositive) {
            onPositiveClick();
        } else {
            onNegativeClick();
        }
        // Runs after the button-specific hook for both buttons.
        onClickEvent();
    }


    /**
     * By default starts the floating UI and then finishes; an override replaces both steps.
     */
    public void onClickEvent() {
        startFloatWindow();
        finish();
    }

    public void startFloatWindow() {
        VaLog.info(TAG, "startFloatWindow");
        // The intent has no target component; it only carries these extras as the payload of the
        // message-bus event.
        Intent intent = new Intent();
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 11);
        intent.putExtra("skip_guide_page", true);
        intent.putExtra("from_power_key_page", true);
        intent.putExtra("need_show_one_shot_setting", false);
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_ASSISTANT_UI, intent));
    }

    public abstract View getDialogView();

    /**
     * Both label getters return string resource ids and may be overridden.
     */
    public int getNegativeButtonString() {
        return R.string.no_recent_use;
    }

    public int getPositiveButtonString() {
        return R.string.right_now_open;
    }

    public void initDialog() {
        VaLog.d(TAG, "initDialog");
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this,
                    R.style.VaTheme_Dialog_Alert_Positive);
            setButton(builder);
            builder.setView(getDialogView());
            // Back dismisses and finishes without calling either click hook or starting the
            // floating UI; returning true consumes the key.
            builder.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            });
            alertDialog = builder.create();
            // Touches outside do not cancel, so the only ways out are the two buttons or back.
            alertDialog.setCanceledOnTouchOutside(false);
            if (IaUtils.isLandscape()) {
                // In landscape the dialog window is allowed to draw the system bar backgrounds.
                alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            VaLog.d(TAG, "show Dialog");
            alertDialog.show();
            // Called once for each dialog built, including a rebuild after a configuration change.
            onDialogShow();
        }


    }

}
