/*
 * Shows a modal dialog for editing a caption title, built from the application context. The
 * constructor inflates the content first and then builds and shows the dialog at once, so
 * createDialog can use dialogView and titleEditText. Save checks the text: blank text shows a tip
 * and clears the field, more than 50 characters shows a limit tip, and anything else is reported,
 * passed to the listener and closes the dialog. A text watcher keeps the character counter and tip
 * up to date while the field has focus.
 */
package com.huawei.vassistant.caption.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.Locale;

/**
 * 字幕标题编辑
 */
public class TitleEditDialog {
    public static final String logTag = "TitleEditDialog";

    public String initialTitle;

    public View dialogView;

    public HwEditText titleEditText;

    /**
     * Set in createDialog and nulled by dismiss2, after which isShowing returns false and further
     * dismiss2 calls do nothing.
     */
    public AlertDialog dialog;

    /**
     * Because the dialog is already showing when the constructor returns, this is set afterwards
     * and is called only on a valid save.
     */
    public OnMemoSaveListener saveListener;

    public TextView tipsText;

    /**
     * callback
     */
    public interface OnMemoSaveListener {

        /**
         * 保存成功
         */
        void saveMemoSuccess(String name);
    }

    /**
     * initContentView must run first; otherwise createDialog would set a null view and the save
     * handler would hit a null titleEditText.
     */
    public TitleEditDialog(String initialTitle) {
        this.initialTitle = initialTitle;
        initContentView();
        createDialog();
    }

    /**
     * 创建对话框
     */
    public final void createDialog() {
        final Context context = AppConfig.getAppContext();
        int theme = R.style.VaTheme_Dialog_Alert;
        ContextThemeWrapper contextCaption = new ContextThemeWrapper(context, theme);
        AlertDialog.Builder builder = new AlertDialogBuilder(contextCaption, theme);
        builder.setTitle(context.getString(R.string.ai_subtitle_edit_dialog_title));
        builder.setView(dialogView);
        // The null handler is replaced after show, so invalid input keeps the dialog open instead
        // of closing it automatically.
        builder.setPositiveButton(context.getString(R.string.save_true), null);
        builder.setNegativeButton(context.getString(R.string.voice_reject), (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // Uses the keyguard dialog window type while the screen is locked and the application
            // overlay type otherwise, so the dialog can appear without an activity.
            dialog.getWindow().setType(
                KeyguardUtil.checkKeyguardLocked() ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                    : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // The dialog must be shown before getButton, because AlertDialog creates its buttons
        // during show.
        dialog.show();
        PopUpWindowReportUtil.reportOptionResult("16", "1");
        Button buttonSave = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = titleEditText.getText().toString();
                // Whitespace-only input counts as empty and clears the field; valid content is
                // saved untrimmed.
                if (TextUtils.isEmpty(content.trim())) {
                    showTipMessage(context.getString(R.string.ai_subtitle_edit_dialog_no_null_tips));
                    titleEditText.setText("");
                } else if (content.length() > 50) {
                    String format = String.format(Locale.ROOT,
                        context.getString(R.string.ai_subtitle_edit_dialog_less_fifty_tips), 50);
                    showTipMessage(format);
                } else {
                    PopUpWindowReportUtil.reportButtonResult("37", "3", "1");
                    if (saveListener != null) {
                        saveListener.saveMemoSuccess(content);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // Replaces the negative-button handler from the builder with one that also reports before
        // dismissing.
        initCancelButton();
    }

    /**
     * 初始化字幕编辑控件
     */
    public final void initContentView() {
        final Context context = AppConfig.getAppContext();
        ContextThemeWrapper contextCaption = new ContextThemeWrapper(context, R.style.VaTheme_Dialog_Alert);
        LayoutInflater inflater = LayoutInflater.from(contextCaption);
        dialogView = inflater.inflate(R.layout.ai_subtitle_edit_title, null);
        TextView numText = dialogView.findViewById(R.id.ai_memo_edit_num);
        tipsText = dialogView.findViewById(R.id.ai_memo_edit_tips);
        titleEditText = dialogView.findViewById(R.id.ai_memo_title_edit);
        if (IaUtils.isDarkTheme2(context)) {
            titleEditText.setTextColor(context.getColor(R.color.color_white));
            numText.setTextColor(context.getColor(R.color.color_white));
        }
        // With a null or empty initial title, the counter text stays as the layout defines it and
        // the field starts empty. Otherwise the cursor is placed at the end of the prefilled
        // title.
        if (!TextUtils.isEmpty(initialTitle)) {
            String format = String.format(Locale.ROOT,
                context.getResources().getString(R.string.ai_memo_title_edit_num), initialTitle.length());
            numText.setText(format);
            titleEditText.setText(initialTitle);
            titleEditText.setSelection(initialTitle.length());
        }
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Changes made while the field lacks focus leave the counter and tips untouched.
                if (titleEditText.hasFocus()) {
                    String name = editable.toString();
                    numText.setText(
                        String.format(Locale.ROOT, context.getResources().getString(R.string.ai_memo_title_edit_num),
                            name.length()));
                    VaLog.log(logTag, "name.length():{}", name.length());
                    // A length from 1 to 50 hides the tip and over 50 shows the limit tip. Length
                    // 0 only logs, so a tip already shown stays visible.
                    if (name.length() <= 50 && name.length() > 0) {
                        if (tipsText != null) {
                            tipsText.setVisibility(View.GONE);
                        }
                    } else if (name.length() > 50) {
                        String format = String.format(Locale.ROOT,
                            context.getString(R.string.ai_subtitle_edit_dialog_less_fifty_tips), 50);
                        showTipMessage(format);
                    } else {
                        VaLog.log(logTag, "TextChanged else");
                    }
                }
            }
        });
    }

    /**
     * 是否显示
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 关闭对话框
     */
    public void dismiss2() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 初始化取消控件
     */
    public final void initCancelButton() {
        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUpWindowReportUtil.reportButtonResult("36", "3", "1");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public final void showTipMessage(String message) {
        // Unlike the text watcher, this does not check tipsText for null, so the layout must
        // contain ai_memo_edit_tips.
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(message);
    }

    public void setSaveMemoListener(OnMemoSaveListener listener) {
        saveListener = listener;
    }
}
