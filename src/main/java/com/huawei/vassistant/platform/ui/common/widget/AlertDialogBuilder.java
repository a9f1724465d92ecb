package com.huawei.vassistant.platform.ui.common.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 应用内统一使用的对话框构造器
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
