/*
 * Holds the shared state and behavior of the skill input dialogs: the AlertDialog, its edit field,
 * error tip and length counter, and the listener that receives the final text. Subclasses fill
 * these fields and build the dialog. show then opens it, sets the confirm button from whether the
 * field is empty and routes that button to onConfirmClick. validateInput applies the 70-character
 * and invalid-character rules, and focusInput opens the keyboard once the dialog is shown.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.uikit.phone.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ChineseUtil;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Locale;

public class SkillBaseDialog {
    protected static final int NUM_70 = 70;

    public AlertDialog dialog;
    public EditText inputEdit;
    public HwErrorTipTextLayout errorTip;
    public TextView numberText;
    public OnInputCompleteListener inputListener;
    /**
     * Edit start and inserted count, recorded by a watcher before each change and read by
     * validateInput.
     */
    public int textStart = 0;
    public int textCount = 0;

    /**
     * 校验输入内容
     *
     * @param s 输入内容
     */
    public void validateInput(CharSequence s) {
        String inputText = inputEdit.getText().toString();
        // validContent is the text after removeInvalidCharsAt works on the recorded edit range;
        // any difference from the field's text counts as invalid characters.
        String validContent = ChineseUtil.removeInvalidCharsAt(inputText, textStart, textCount);
        if (TextUtils.isEmpty(inputText)) {
            numberText.setVisibility(View.VISIBLE);
            setConfirmEnabled(false);
        } else if (!TextUtils.isEmpty(inputText) && s.length() > NUM_70) {
            errorTip.setError(getMaxLengthError());
            numberText.setVisibility(View.GONE);
            setConfirmEnabled(false);
        } else if (!TextUtils.isEmpty(inputText) && !inputText.equals(validContent)) {
            String text = AppConfig.getAppContext().getResources()
                    .getString(R.string.create_skill_response_error_tips);
            errorTip.setError(text);
            numberText.setVisibility(View.GONE);
            setConfirmEnabled(false);
        } else {
            errorTip.setError(null);
            numberText.setVisibility(View.VISIBLE);
            setConfirmEnabled(true);
        }
    }

    public String getMaxLengthError() {
        return String.format(Locale.ROOT, AppConfig.getAppContext().getResources()
                .getString(R.string.create_skill_max_num_error), NUM_70);
    }

    /**
     * 确认按钮点击事件
     *
     * @param view 被点击的按钮
     */
    public final void onConfirmClick(View view) {
        if (TextUtils.isEmpty(errorTip.getError())) {
            inputListener.onInputComplete(inputEdit.getText().toString());
            dialog.dismiss();
        }
    }

    /**
     * 显示软键盘
     */
    public final void showKeyboard() {
        if (inputEdit != null && inputEdit.isShown()) {
            InputMethodUtil.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Does nothing while no dialog has been built.
     */
    public void setConfirmEnabled(boolean enabled) {
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
        }
    }

    public void applyWindowFlags() {
        if (dialog != null) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Assigns rather than adds flags, so any flags the window had before are replaced by
            // these two.
            attributes.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            dialog.getWindow().setAttributes(attributes);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                setConfirmEnabled(false);
            } else {
                setConfirmEnabled(true);
            }
            // Setting the listener on the button after show sends taps to onConfirmClick, which
            // dismisses only when no error is shown, instead of the builder's handler.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener((v) -> onConfirmClick(v));
        }
    }

    public void focusInput() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        // The keyboard is requested 50 ms later on the main thread; showKeyboard skips it if the
        // field isn't shown yet.
        AppExecutors.getMainHandler().postDelayed(() -> showKeyboard(), 50);
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.inputListener = listener;
    }

    public interface OnInputCompleteListener {
        /**
         * 输入完成时的回调方法。
         *
         * @param content 用户输入的内容。
         */
        void onInputComplete(String content);
    }
}
