package com.huawei.hiscenario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button confirm dialog (e.g. "view the scene" / "add another"); the page places its window.
 */
public class ConfirmDialog extends AlertDialog {
    protected ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * The texts and listeners of the two buttons; a null listener just closes the dialog.
     */
    public static class Builder {
        public final Context context;

        public String positiveText;

        public DialogInterface.OnClickListener positiveListener;

        public String negativeText;

        public DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
