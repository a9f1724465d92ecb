package com.huawei.vassistant.xiaoyiapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Builds the dialogs the chat screens show.
 */
public final class AlertDialogFactory {
    private AlertDialogFactory() {
    }

    /**
     * A loading dialog: a spinning progress bar the user cannot cancel. The caller shows and
     * dismisses it.
     *
     * @param context activity context
     * @return the dialog, not yet shown
     */
    public static AlertDialog createLoadingDialog(Context context) {
        return new AlertDialog.Builder(context)
            .setView(new ProgressBar(context))
            .setCancelable(false)
            .create();
    }
}
