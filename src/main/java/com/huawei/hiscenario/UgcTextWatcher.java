package com.huawei.hiscenario;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.ugc.view.UgcEditText;

/**
 * The text box of the report page: its count shows the typed length, and the page hears on the
 * bus ("UGC_EDIT_TEXT") whether the box is empty, which decides the submit button.
 */
public class UgcTextWatcher implements TextWatcher {
    public final UgcEditText editText;

    public UgcTextWatcher(UgcEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText.reportNumber != null) {
            editText.reportNumber.setText(
                editText.context.getString(R.string.hiscenario_share_text_number, s.length()));
        }
        LifeCycleBus.getInstance().publish("UGC_EDIT_TEXT",
            TextUtils.isEmpty(s) ? "edit_text_empty" : "edit_text_not_empty");
    }
}
