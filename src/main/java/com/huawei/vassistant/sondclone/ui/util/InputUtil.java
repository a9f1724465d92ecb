/*
 * Adds a watcher that, after each edit, checks the trimmed name with ProfileUtil.hasSpecialChars
 * and uses the result both to show or clear the layout's error tip and to enable or disable the
 * confirm button.
 */
package com.huawei.vassistant.sondclone.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.sondclone.R;

/**
 * input tool class
 *
 */
public class InputUtil {
    /**
     * Attaches nothing when the field or layout is null; a null okBtn is accepted and only skips
     * the enable step.
     */
    public static void addNameInputWatcher(EditText editText, HwErrorTipTextLayout inputLayout, Button okBtn) {
        if (editText == null || inputLayout == null) {
            return;
        }
        // shows an error tip and disables the button while the input contains special characters
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editTable) {
                // Surrounding whitespace is trimmed, so it is never checked as a special
                // character.
                String contentName = editTable.toString().trim();
                boolean isSpecialChar = ProfileUtil.hasSpecialChars(contentName);
                if (isSpecialChar) {
                    inputLayout.setError(AppConfig.getAppContext().getString(R.string.name_input_tip));
                } else {
                    // An empty error string clears the tip left by an earlier invalid entry.
                    inputLayout.setError("");
                }
                VaLog.logWithArgs("TextUtil", "positive button:{}", okBtn);
                View buttonView = okBtn;
                if (buttonView != null) {
                    // The button is enabled exactly when no special character is found, so an
                    // empty name still enables it.
                    buttonView.setEnabled(!isSpecialChar);
                }
            }
        });
    }
}
