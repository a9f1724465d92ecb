package com.huawei.hiscenario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;

/**
 * A short-lived dialog at the bottom of the screen with two buttons: the action (positive) one,
 * such as "view the scene", and a second one that carries a status text (negative).
 */
public class BottomActionDialog {
    private final AlertDialog dialog;

    BottomActionDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    /**
     * positive/action name the first button, negative/tip the second; either pair may be used.
     */
    public static class BottomActionDialogBuilder {
        public String positiveText;

        public DialogInterface.OnClickListener positiveListener;

        public String negativeText;

        public DialogInterface.OnClickListener negativeListener;

        public String actionText;

        public DialogInterface.OnClickListener actionListener;

        public String tipText;

        public DialogInterface.OnClickListener tipListener;

        private final Context context;

        public BottomActionDialogBuilder(Context context) {
            this.context = context;
        }

        public BottomActionDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(positiveText != null ? positiveText : actionText,
                positiveListener != null ? positiveListener : actionListener);
            builder.setNegativeButton(negativeText != null ? negativeText : tipText,
                negativeListener != null ? negativeListener : tipListener);
            AlertDialog alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            return new BottomActionDialog(alertDialog);
        }
    }

    public static class Builder extends BottomActionDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
