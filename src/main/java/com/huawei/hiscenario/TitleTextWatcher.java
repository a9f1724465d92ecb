package com.huawei.hiscenario;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.hiscenario.common.dialog.AppointedDayRangeTimeDialog;

/**
 * Keeps the date name the dialog confirms in step with the field; confirm is enabled only for a
 * non-blank name.
 */
public class TitleTextWatcher implements TextWatcher {
    private final AppointedDayRangeTimeDialog dialog;

    public TitleTextWatcher(AppointedDayRangeTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.title = s == null ? "" : s.toString().trim();
        dialog.rightButton.setEnabled(!dialog.title.isEmpty());
    }
}
