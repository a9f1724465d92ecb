package com.huawei.hiscenario;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hiscenario.common.dialog.CityDialog;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;

/**
 * The keyboard's search key of the city dialog only hides the keyboard; the results follow the
 * text as it is typed.
 */
public class CityEditorActionListener implements TextView.OnEditorActionListener {
    private final CityDialog dialog;

    private final EditText editText;

    public CityEditorActionListener(CityDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyBoardUtils.hideKeyBoard(editText, dialog.getActivity());
            return true;
        }
        return false;
    }
}
