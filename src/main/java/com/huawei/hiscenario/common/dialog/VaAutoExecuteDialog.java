/*
 * Dialog builder that inflates a custom layout itself and keeps the view and its context in public
 * fields, so callers can reach the view's children after building the dialog.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class VaAutoExecuteDialog extends AlertDialog.Builder {
    @Nullable
    public AlertDialog dialog;

    public Context context;

    public View view;

    public VaAutoExecuteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Stored before anything else because setView(int) inflates with this field.
        setContext(context);
    }

    @Override
    @NonNull
    public final VaAutoExecuteDialog setView(@LayoutRes int resId) {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        view = LayoutInflater.from(context).inflate(resId, null);
        return (VaAutoExecuteDialog) super.setView(view);
    }

    public final void setContext(Context context) {
        this.context = context;
    }
}
