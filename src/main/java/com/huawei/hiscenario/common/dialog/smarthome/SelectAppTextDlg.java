/*
 * Provides a free-text entry dialog that checks its input's length and special characters as the
 * user types and again when Confirm is pressed. It then hands the trimmed text to the inherited
 * `applyText`.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.core.R;

@SuppressWarnings("checkstyle:JavadocVariable")
public class SelectAppTextDlg extends SoundTextExtDlg {
    public static SelectAppTextDlg createSelectAppText(DialogParams dialogParams) {
        // Uses the shared `newInstance` factory with this class's constructor and the limit value
        // it passes.
        return newInstance(dialogParams, SelectAppTextDlg::new, 70);
    }

    @Override
    public void initViews() {
        // The filter disables Confirm whenever a special character arrives, unless the offending
        // text is exactly a newline, and re-enables it once the input is back within rules. The
        // error message on reaching the limit shows the range 1 to `maxLength`.
        editText.setFilters(new InputFilter[] {new TextLengthFilter(maxLength, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
            @Override
            public void onMeet() {
                final String message = getString(R.string.hiscenario_scene_name_input, 1, maxLength);
                showError(message);
            }

            @Override
            public void onNotMeet() {
                hideError();
                clearIcon.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(true);
            }
        }, new TextLengthFilter.OnHasSpecialChar() {
            @Override
            public void hasSpecialChar(String message) {
                showError(getString(R.string.hiscenario_can_not_contains_special_characters));
                if (!"\n".equals(message)) {
                    confirmButton.setEnabled(false);
                }
            }
        })});
        inputList = dialogParams.getInput();
        // The params key is split on a literal dot; the regex needs the escape, since a bare `"."`
        // would match every character.
        textPath = dialogParams.getBubbleBean().getParamsKey().split("\\.");
        if (!TextUtils.isEmpty(dialogParams.getDialogTitle())) {
            titleView.setText(dialogParams.getDialogTitle());
        } else {
            titleView.setText(R.string.hiscenario_customize_content);
        }

        // The initial text must be loaded before `refreshViews`, so that the first render shows
        // the stored value.
        initialText = loadInitialText();
        setInputText(initialText);
        confirmButton.setOnClickListener(this::onConfirm);
        cancelButton.setOnClickListener(this::onCancelClicked);

        refreshViews();
    }

    /**
     * The checks run in order: blank, special characters, then length. The first failure shows its
     * error and stops.
     */
    public final void onConfirm(View view) {
        String text = editText.getText().toString();
        if (text.trim().isEmpty()) {
            showError(getString(R.string.hiscenario_input_characters));
            return;
        }
        if (StringUtils.isContainsSpecialCharacters(text)) {
            showError(getString(R.string.hiscenario_can_not_contains_special_characters));
            return;
        }
        // Length is checked before trimming. For example, with a limit of 70, a 71-character text
        // ending in a space is rejected even though its trimmed form would fit.
        if (text.length() > maxLength) {
            showError(getString(R.string.hiscenario_too_many_chars, maxLength));
            return;
        }
        applyText(text.trim());
    }

    @Override
    public final boolean hasSpecialChars(String text) {
        // Gives the base class the same special-character rule that `onConfirm` applies.
        return StringUtils.isContainsSpecialCharacters(text);
    }
}
