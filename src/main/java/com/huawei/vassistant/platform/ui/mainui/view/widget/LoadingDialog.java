/*
 * Lets dismiss reach the platform Dialog only once: dismissCount is raised after the first real
 * dismissal, and any later call only logs a warning and returns.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.app.Dialog;
import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

/**
 * loading对话框，dismiss只执行一次，重复调用时直接忽略。
 */
public class LoadingDialog extends Dialog {
    public int dismissCount;

    @Override
    public void dismiss() {
        if (dismissCount > 0) {
            VaLog.w("LoadingDialog", "already dismissed");
            return;
        }
        super.dismiss();
        dismissCount++;
    }

    protected LoadingDialog() {
        super(null);
    }

    public LoadingDialog(Context context) {
        super(context);
    }
}
