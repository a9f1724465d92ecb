/*
 * Shows a one-line text input dialog and checks its text in two stages before handing it to a
 * listener. While the user types, textWatcher enables the confirm button only for text that is
 * non-empty, not made only of symbols, within maxLength and free of words flagged earlier, and it
 * shows a matching error tip. On confirm, verifyInputText sends the text to RiskControlService.
 * The callbacks are posted to the main handler, and handleVerificationResult then either delivers
 * the text and dismisses the dialog, or stores the flagged words in sensitiveWords so the watcher
 * keeps rejecting them. Each call to showDialogWithDefault rebinds dialog, errorTipLayout,
 * inputEditText and confirmButton to the new dialog.
 */
package com.huawei.vassistant.callassistant.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.api.riskcontrol.RiskControlService;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.service.toast.KeyguardToast;

import java.util.Optional;

/**
 * 输入弹框
 */
public class InputDialogManager {
    public final Activity activity;
    /**
     * May be null; every callback checks it before use.
     */
    public final InputDialogManager.OnTextInputFinishListener listener;
    /**
     * Inclusive upper bound on the text length, in chars.
     */
    public final int maxLength;
    /**
     * Null until first shown and again after dismissInputDialog.
     */
    public AlertDialog dialog;
    public RiskControlService riskControlService = VoiceRouter.createService(RiskControlService.class);

    public HwErrorTipTextLayout errorTipLayout;
    public HwEditText inputEditText;
    /**
     * Words flagged by the last remote check. Null until a check flags some; after that it is
     * passed to isContainSensitiveWords on every edit.
     */
    public String[] sensitiveWords;
    public Button confirmButton;

    /**
     * 输入弹框
     *
     * @param activity activity
     * @param listener listener
     * @param maxLength maxLength
     */
    public InputDialogManager(Activity activity, InputDialogManager.OnTextInputFinishListener listener, int maxLength) {
        this.activity = activity;
        this.listener = listener;
        this.maxLength = maxLength;
    }

    /**
     * 展示弹出对话框
     *
     * @param title 标题。
     */
    public void showDialog(String title) {
        showDialogWithDefault(title, null);
    }

    /**
     * 展示弹出对话框
     *
     * @param title       标题。
     * @param defaultText 默认填充的内容。
     */
    public void showDialogWithDefault(String title, @Nullable String defaultText) {
        // Without a network no dialog is built; a two-second toast is shown instead and the result
        // is reported.
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            Context context = AppConfig.getAppContext();
            KeyguardToast.makeToast(context, context.getString(R.string.networt_not_connect), 2 * 1000).show();
            CallAssistantReportUtil.reportMotionResult("9", "4");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_layout, null, false);
        errorTipLayout = (HwErrorTipTextLayout) dialogView.findViewById(R.id.tv_rules);
        inputEditText = (HwEditText) dialogView.findViewById(R.id.txt_name);
        // The watcher is attached before setText, so default text already drives the error tip.
        // confirmButton is still null or stale at that point, though, and its state is set
        // explicitly after show().
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.requestFocusInTouchMode();
        if (!TextUtils.isEmpty(defaultText)) {
            inputEditText.setText(defaultText);
        }
        // Waits 300 ms so the keyboard opens once the dialog window is up, then puts the caret
        // after any default text.
        inputEditText.postDelayed(() -> focusInputText(defaultText), 300L);

        builder.setView(dialogView);
        // A null listener here, with the real one attached after show(), keeps AlertDialog from
        // closing itself on OK; the dialog closes only once verification passes.
        builder.setPositiveButton(android.R.string.ok, null);

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onNegativeClick(dialog, which));
        builder.setOnCancelListener(dialog -> onCancelled(dialog));
        dialog = builder.create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Lays the window out over the whole screen with the status bar hidden.
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        // AlertDialog buttons exist only after show(), which is why this lookup comes after it.
        confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Initial state without the sensitive-word check: with maxLength 50, "Hello" enables the
        // button, while null, "" or "!!!" disable it.
        confirmButton.setEnabled(!TextUtils.isEmpty(defaultText) && !CallAssistantUtil.isPureSymbols(defaultText)
            && defaultText.length() <= maxLength);
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
    }

    public final void focusInputText(String text) {
        InputMethodUtil.showSoftInput(inputEditText, 2);
        if (!TextUtils.isEmpty(text)) {
            inputEditText.setSelection(text.length());
        }
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        onDialogCancelled(dialog, inputEditText);
    }

    public final void onCancelled(DialogInterface dialog) {
        onDialogCancelled(dialog, inputEditText);
    }

    /**
     * Reached from both the cancel button and a back press or outside tap; the parameter shadows
     * the field of the same name.
     */
    public final void onDialogCancelled(DialogInterface dialog, HwEditText inputEditText) {
        if (listener != null) {
            listener.onCancel(dialog);
        }
        InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
    }

    public final void onConfirmClick(View view) {
        verifyInputText();
    }

    public final void verifyInputText() {
        // Disabled before the request so repeated taps cannot start overlapping checks. The button
        // comes back only through the timeout path or a later valid edit.
        setConfirmButtonEnabled(false);
        if (inputEditText != null && inputEditText.getText() != null) {
            String text = inputEditText.getText().toString();
            // Both results are posted to the main handler before any view is touched.
            riskControlService.identifyText(text, new RiskControlService.VerificationResultCallback() {
                @Override
                public void onError(int errorCode) {
                    onVerificationError(errorCode);
                }

                @Override
                public void onVerificationResult(String[] result) {
                    postVerificationResult(text, result);
                }
            });
        }
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Null or empty text disables confirm and clears the tip.
            if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                final String text = editable.toString();
                boolean isPunctuation = CallAssistantUtil.isPureSymbols(text);
                boolean isExceedingLimit = text.length() > maxLength;
                boolean isContainSensitiveWords = riskControlService.isContainSensitiveWords(text, sensitiveWords);
                setConfirmButtonEnabled(!isPunctuation && !isExceedingLimit && !isContainSensitiveWords);
                if (errorTipLayout == null) {
                    return;
                }
                Context context = AppConfig.getAppContext();
                // Tip precedence is length, then symbols, then sensitive words: 60 "!" chars with
                // maxLength 50 shows only the too-long tip.
                if (isExceedingLimit) {
                    errorTipLayout.setError(context.getString(R.string.edit_text_too_long, maxLength));
                } else if (isPunctuation) {
                    errorTipLayout.setError(context.getString(R.string.reply_input_tip));
                } else if (isContainSensitiveWords) {
                    errorTipLayout.setError(context.getString(R.string.toast_text_add_in_black));
                    // Fires on every edit while the text still contains a flagged word.
                    if (listener != null) {
                        listener.onMatchBlackList();
                    }
                } else {
                    errorTipLayout.setError(null);
                }
            } else {
                setConfirmButtonEnabled(false);
                if (errorTipLayout != null) {
                    errorTipLayout.setError(null);
                }
            }
        }
    };

    public final void onVerificationError(int errorCode) {
        // error code 1 is treated as a verification timeout
        if (errorCode == 1) {
            // Any other error code leaves the button disabled until the text is edited.
            Runnable runnable = () -> onVerificationTimeout();
            AppExecutors.getMainHandler().post(runnable);
        }
    }

    public final void onVerificationTimeout() {
        // Re-enabled so the user can retry the same text.
        setConfirmButtonEnabled(true);
        CallAssistantReportUtil.reportMotionResult("9", "4");
        errorTipLayout.setError(AppConfig.getAppContext().getString(R.string.toast_text_add_time_out));
    }

    public final void postVerificationResult(String text, String[] result) {
        Runnable runnable = () -> handleVerificationResult(result, text);
        AppExecutors.getMainHandler().post(runnable);
    }

    public final void handleVerificationResult(String[] result, String text) {
        // The dialog may have been dismissed or replaced while the check ran; such a stale result
        // is dropped.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // A null or empty result means nothing was flagged: deliver the text, hide the keyboard
        // and close the dialog.
        if (result == null || result.length == 0) {
            if (listener != null) {
                listener.onInputFinished(text);
            }
            InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
            Optional.ofNullable(dialog).ifPresent(Dialog::dismiss);
            CallAssistantReportUtil.reportMotionResult("9", "0");
        } else {
            // Kept so that textWatcher keeps confirm disabled while the text still contains these
            // words.
            sensitiveWords = result;
            setConfirmButtonEnabled(false);
            errorTipLayout.setError(AppConfig.getAppContext().getString(R.string.toast_text_add_in_black));
            if (listener != null) {
                listener.onMatchBlackList();
            }
            CallAssistantReportUtil.reportMotionResult("9", "2");
        }
    }

    /**
     * Sets clickability as well as enabled state; does nothing before a dialog has been shown.
     */
    public final void setConfirmButtonEnabled(boolean isEnabled) {
        if (confirmButton == null) {
            return;
        }
        confirmButton.setEnabled(isEnabled);
        confirmButton.setClickable(isEnabled);
    }

    /**
     * 隐藏输入弹框
     *
     */
    public void dismissInputDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a late verification result finds no dialog and is ignored.
            dialog = null;
        }
    }

    /**
     * OnTextInputFinishListener
     *
     */
    public interface OnTextInputFinishListener {
        /**
         * The only required callback; the other two default to doing nothing.
         */
        void onInputFinished(String text);

        default void onMatchBlackList() {
        }

        default void onCancel(DialogInterface dialogInterface) {
        }
    }
}
