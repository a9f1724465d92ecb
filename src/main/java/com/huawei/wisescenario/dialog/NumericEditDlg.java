package com.huawei.wisescenario.dialog;

import android.os.Bundle;

import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edit dialog that accepts numeric input only.
 */
public class NumericEditDlg extends EditDlg {
    public static final Logger logger = LoggerFactory.getLogger(NumericEditDlg.class);

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_editable_numeric;
    }

    /**
     * The params travel as JSON in the arguments bundle under "editParams", which the fragment
     * keeps across recreation.
     */
    public static NumericEditDlg newInstance(EditDlg.EditParams params) {
        Bundle bundle = new Bundle();
        bundle.putString("editParams", GsonUtils.toJson(params));
        NumericEditDlg dialog = new NumericEditDlg();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Checks whether the entered number lies within the given bounds.
     *
     * @param minValue minValue
     * @param maxValue maxValue
     * @return true if the input is a number between minValue and maxValue
     */
    public boolean isInRange(int minValue, int maxValue) {
        String edittext = editText.getText().toString();
        try {
            int value = Integer.parseInt(edittext);
            return value >= minValue && value <= maxValue;
        } catch (NumberFormatException e) {
            logger.error("Oops. Impossible. You have cracked the code.");
        }
        return false;
    }

    /**
     * Unparseable text yields 0, which looks the same as an entered 0. Callers should check
     * isInRange first.
     */
    public int getInputValue() {
        String edittext = editText.getText().toString();
        try {
            return Integer.parseInt(edittext);
        } catch (NumberFormatException e) {
            logger.error("Oops. Impossible. You have cracked the code.");
        }
        return 0;
    }
}
