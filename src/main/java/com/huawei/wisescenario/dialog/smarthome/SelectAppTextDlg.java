/*
 * Text-entry dialog for one string value that reuses the parent's load-and-save path but adds a
 * live length filter on the edit box and a caller-supplied title. applyParams installs the filter,
 * reads the current value from the input list at the dotted parameter key, fills the box and wires
 * the buttons. Confirming validates the text and passes the trimmed result to saveValue, which
 * writes it back and notifies the host.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hiscenario.InputLengthFilter;
import com.huawei.hiscenario.LengthLimitFilter;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 选择应用文本编辑框
 *
 */
public class SelectAppTextDlg extends SoundTextDlg {
    private static final Logger LOGGER = LoggerFactory.getLogger(SelectAppTextDlg.class);

    public static SelectAppTextDlg create(DialogParams dialogParams) {
        // The cast holds because the factory passed in builds a SelectAppTextDlg, and
        // createWithFactory returns that same instance with the serialized parameters attached.
        return (SelectAppTextDlg) createWithFactory(dialogParams, SelectAppTextDlg::new);
    }

    @Override
    public void applyParams() {
        // The filter reports while the user types: a valid length clears the error and re-enables
        // confirm, an overlong entry shows the 1-to-maxLength message, and rejected input shows
        // the special-character error.
        editText.setFilters(
                new InputFilter[] {new InputLengthFilter(maxLength, new LengthLimitFilter.LengthFilterListener() {
                    @Override
                    public void onLengthValid() {
                        clearErrorState();
                        clearIcon.setVisibility(View.VISIBLE);
                        confirmButton.setEnabled(true);
                    }

                    @Override
                    public void onLengthExceeded() {
                        String errorMsg =
                                getString(R.string.hiscenario_scene_name_input, 1, maxLength);
                        showError(errorMsg);
                    }
                }, new LengthLimitFilter.InputListener() {
                    @Override
                    public void onIllegalInput(String text) {
                        showErrorResId(getSpecialCharsError());
                        // A rejected newline still shows the error but leaves confirm enabled; any
                        // other rejected text disables it until a valid length is reported again.
                        if ("\n".equals(text)) {
                            return;
                        }
                        confirmButton.setEnabled(false);
                    }
                })});
        // dataList and paramsPath must be set before showSoftKeyboard, which reads both to find
        // the current value.
        dataList = dialogParams.getInput();
        paramsPath = dialogParams.getBubbleBean().getParamsKey().split("\\.");
        if (!TextUtils.isEmpty(dialogParams.getDialogTitle())) {
            titleView.setText(dialogParams.getDialogTitle());
        } else {
            titleView.setText(R.string.hiscenario_customize_content);
        }
        initialText = showSoftKeyboard();
        setInputText(initialText);
        confirmButton.setOnClickListener(this::getValue);
        cancelButton.setOnClickListener(this::getCancelValue);
        scheduleShowKeyboard();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void getValue(View v) {
        String input = editText.getText().toString();
        if (input.trim().isEmpty()) {
            showErrorResId(R.string.hiscenario_input_characters);
            return;
        }

        // 特殊字符检测
        if (containsSpecialChars(input)) {
            showErrorResId(getSpecialCharsError());
            return;
        }

        int inputLength = input.length();
        // Here the limit counts only input.length() of the untrimmed text, so "  ab " counts as 5
        // even though "ab" is what gets saved.
        if (inputLength > maxLength) {
            showError(getString(R.string.hiscenario_too_many_chars, maxLength));
            return;
        }
        saveValue(input.trim());
    }

    private void getCancelValue(View v) {
        dismiss();
    }

    @Override
    public boolean containsSpecialChars(String input) {
        return StringUtils.isContainsSpecialCharacters(input);
    }
}
