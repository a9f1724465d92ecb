/*
 * Exists only to host one dialog telling the user that avatar generation has hit its limit. The
 * dialog cannot be cancelled, so its single button is the way to close it, and its dismiss
 * listener then finishes the activity. When the activity is already finishing, the dialog is never
 * shown, so the dismiss listener never runs either.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 形象生成达到上限弹窗Activity
 */
public class SmartAvatarTimeLimitDialogActivity extends BaseActivity {

    private static final String TAG = "SmartAvatarDialogActivityTag";

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Ties the activity's lifetime to the dialog's, so closing the dialog in any way also closes
     * this otherwise empty activity.
     */
    public final void onDialogDismissed(DialogInterface dialog) {
        finish();
    }

    public final void showLimitDialog() {
        Dialog onlyOneButtonDialog =
                new AlertDialogBuilder(this)
                        .setCancelable(false)
                        .setTitle(null)
                        .setMessage(R.string.times_meet_limit_message)
                        .setPositiveButton(R.string.skill_got_it, (dialog, which) -> dismissDialog(dialog, which))
                        .setOnDismissListener(this::onDialogDismissed).create();
        if (!isFinishing()) {
            onlyOneButtonDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VaLog.d(TAG, "enter onCreate");
        super.onCreate(savedInstanceState);
        showLimitDialog();
    }
}
