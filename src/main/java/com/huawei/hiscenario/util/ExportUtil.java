/*
 * Builds a modal confirm/cancel dialog with a centered title and shows it, running an optional
 * callback for whichever button is pressed. showJumpOtherAppDialog is the public entry, and the
 * private builder returns an empty OptionalX for unusable input, in which case nothing is shown.
 */
package com.huawei.hiscenario.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;

public class ExportUtil {
    private static OptionalX<CommonTitleDialog> buildJumpOtherAppDialog(String dialogTitle, Context context,
        Runnable okFunction, Runnable cancelCallBack) {
        // A null context, a context without resources or an empty title gives an empty result, so
        // the caller shows no dialog instead of failing.
        if (context == null || context.getResources() == null || TextUtils.isEmpty(dialogTitle)) {
            FastLogger.warn("context is empty, will cancel show dialog");
            return OptionalX.empty();
        }
        CommonTitleDialog.Builder builder = new CommonTitleDialog.Builder(context);
        builder.setTitle(dialogTitle, "center")
            .setButtonPositive(context.getResources().getString(R.string.hiscenario_confirm),
                (DialogInterface dialog, int which) -> {
                    // A null callback is skipped, and the dialog is dismissed after the callback
                    // has run.
                    OptionalX.ofNullable(okFunction).ifPresent(Runnable::run);
                    FastLogger.info("ok dialog finish");
                    dialog.dismiss();
                })
            .setButtonNegative(context.getResources().getString(R.string.hiscenario_cancel),
                (DialogInterface dialog, int which) -> {
                    OptionalX.ofNullable(cancelCallBack).ifPresent(Runnable::run);
                    dialog.dismiss();
                });
        CommonTitleDialog dialog = builder.build();
        // Together with setCancelable(false), outside touches and the back key cannot close the
        // dialog, so only the two buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return OptionalX.of(dialog);
    }

    public static void showJumpOtherAppDialog(String dialogTitle, Context context, Runnable okFunction,
        Runnable cancelCallBack) {
        buildJumpOtherAppDialog(dialogTitle, context, okFunction, cancelCallBack).ifPresent(Dialog::show);
    }

}
