/*
 * Builds a single-choice list of the source languages, with the stored language preselected. The
 * caller's listener handles each choice, and the cancel button closes the dialog. The builder is
 * returned, not shown, so the caller decides how to display it.
 */
package com.huawei.vassistant.caption.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.Optional;

/**
 * 语种选择对话框
 *
 */
public class LanguageTypeDialog {
    /**
     * 创建对话框
     *
     * @param context 上下文对象
     * @param clickListener 点击事件
     * @return 对话框构建器，context为空时返回空的Optional
     */
    public static Optional<AlertDialog.Builder> createDialog(Context context,
        DialogInterface.OnClickListener clickListener) {
        // A null context gives an empty Optional, so callers can skip showing the dialog.
        if (context == null) {
            return Optional.empty();
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        int selectedIndex = CaptionSettingUtil.getSrcLangIndex();
        String[] optionsArray = CaptionSettingUtil.getLanguageOptions();
        // A stored index past the end of the current options falls back to the first entry. For
        // example, an index of 5 with 3 options preselects index 0.
        if (selectedIndex >= optionsArray.length) {
            selectedIndex = 0;
        }
        builder.setSingleChoiceItems(optionsArray, selectedIndex, clickListener);
        // The positive button carries the cancel label. It only dismisses the dialog, and the
        // language choice goes through clickListener.
        builder.setPositiveButton(context.getString(R.string.alert_dialog_cancel), (dialog, which) -> {
            dismissDialogOnClick(dialog, which);
        });
        return Optional.of(builder);
    }

    public static void dismissDialogOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
