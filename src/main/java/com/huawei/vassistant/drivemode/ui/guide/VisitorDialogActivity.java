/*
 * Shows a one-button notice dialog about multiple users as soon as the activity is created, and
 * ends the activity when that dialog goes away. The button only dismisses the dialog; the dismiss
 * listener then calls finish, so closing it by button or by the back key both lead to finish. The
 * dialog is kept in a field so onDestroy can cancel it.
 */
package com.huawei.vassistant.drivemode.ui.guide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

public class VisitorDialogActivity extends SafeActivity {
    private static final String TAG = "VisitorDialogActivity";
    public AlertDialog dialog = null;

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void finishOnDismiss(DialogInterface dialog) {
        finish();
    }

    public final void showMultiUserDialog(Context context) {
        VaLog.i(TAG, "showMultiDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setTitle(context.getText(R.string.multi_user_dialog_title));
        builder.setMessage(context.getText(R.string.multi_user_dialog_message));
        builder.setPositiveButton(R.string.drivemode_dialog_got_it, (dialog, which) -> dismissDialog(dialog, which))
                .setOnDismissListener(dialog -> VisitorDialogActivity.this.finishOnDismiss(dialog));
        this.dialog = builder.create();
        this.dialog.setCanceledOnTouchOutside(false);
        // Skips showing when the activity is already finishing, so the dialog is never attached to
        // a window that is going away.
        if (!isFinishing()) {
            this.dialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMultiUserDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the dialog from outliving its window, and clearing the field
        // leaves the destroyed activity holding no dialog.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.cancel();
            this.dialog = null;
        }
    }
}
