/*
 * Wraps a single confirm dialog that asks whether to enter drive mode automatically, and forwards
 * the user's choice to a ConfirmDialogListener. show() builds the dialog only while the dialog
 * field is null and displays it as a system dialog window. dismissDialog() closes it and clears
 * the field, so the next show() builds a fresh one. A positive click, a negative click and a
 * cancel each call the listener and then dismiss. Only a negative click passes the checkbox state;
 * a cancel always reports false.
 */
package com.huawei.vassistant.drivemode.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundRectLayout;

/**
 * Confirm dialog shown before automatically entering drive mode.
 * If the user confirms the operation, the drive mode is started.
 *
 */
public class AutoEnterConfirmDialog {
    private static final String TAG = "AutoEnterConfirmDialog";

    /**
     * Set by show() and cleared by dismissDialog(). A non-null value means a dialog is currently
     * up.
     */
    public AlertDialog dialog;
    public CheckBox noDisturbCheckBox;
    public Context context;

    public ConfirmDialogListener listener;

    public AutoEnterConfirmDialog(Context context, ConfirmDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates the confirm dialog.
     */
    public final AlertDialog createDialog() {
        VaLog.d(TAG, "createAutoEnterDialog");
        // The local themed wrapper shadows the context field, so inflation and the builder both
        // use the dialog theme.
        ContextThemeWrapper context = new ContextThemeWrapper(this.context, R.style.VaTheme_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        View drivemodeSettingView = LayoutInflater.from(context).inflate(
                R.layout.drive_mode_auto_enter_confirm_dialog, null);
        // Kept as a field because onNegativeClick reads its state after the view is built.
        noDisturbCheckBox = (CheckBox) drivemodeSettingView.findViewById(R.id.auto_enter_dialog_no_disturb);
        // Unchecked by default
        noDisturbCheckBox.setChecked(false);

        builder.setPositiveButton(R.string.drivemode_confirm_dialog_positive_button,
                (dialog, which) -> onPositiveClick(dialog, which));

        builder.setNegativeButton(R.string.drivemode_confirm_dialog_negative_button,
                (dialog, which) -> onNegativeClick(dialog, which));

        // Cancel covers back presses and outside touches, both of which show() enables.
        builder.setOnCancelListener(dialog -> onCancel(dialog));

        RoundRectLayout roundRectLayout =
                (RoundRectLayout) drivemodeSettingView.findViewById(R.id.drivemode_dialog_round_rect);
        roundRectLayout.setRadius(45);
        roundRectLayout.setRoundMode(3);
        builder.setView(drivemodeSettingView);
        // The returned dialog is not stored here; show() assigns it to the field.
        return builder.create();
    }

    public void dismissDialog() {
        VaLog.d(TAG, "dismiss dialog");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void onPositiveClick(DialogInterface dialog, int which) {
        VaLog.i(TAG, "Dialog: Positive");
        if (listener != null) {
            listener.onClickPositive();
        }
        dismissDialog();
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        VaLog.i(TAG, "Dialog: Negative");
        if (listener != null) {
            // Passes whether the no-disturb box is ticked at the moment of the click.
            listener.onClickNegative(noDisturbCheckBox.isChecked());
        }
        dismissDialog();
    }

    public final void onCancel(DialogInterface dialog) {
        if (listener != null) {
            VaLog.i(TAG, "Dialog: Cancel");
            // Cancelling ignores the checkbox and always reports false.
            listener.onClickNegative(false);
        }
        dismissDialog();
    }

    /**
     *  AutoEnterDialog listener.
     */
    public interface ConfirmDialogListener {
        void onClickPositive();

        void onClickNegative(boolean isCheckBox);
    }

    public void show() {
        // Repeated calls while a dialog is showing do nothing.
        if (dialog == null) {
            dialog = createDialog();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // The system dialog window type lets the dialog show from the non-activity context it
            // was given.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.show();
        }
    }
}
