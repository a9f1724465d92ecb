/*
 * Edit dialog variant that uses a numeric-only layout and reads the entered text as an int, either
 * to check it against bounds or to fetch it.
 */
package com.huawei.hiscenario.common.dialog;

import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;

public class NumericEditDlg extends EditDlg {
    /**
     * Returned by getInputValue when the text is not a valid int.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_editable_numeric;
    }

    /**
     * Both bounds are inclusive: with 1 and 100, "100" gives true and "101" false. Empty text,
     * non-digits or values beyond int range fail parsing and give false.
     */
    public final boolean isInRange(int minInput, int maxInput) {
        String input = editText.getText().toString();
        try {
            int value = Integer.parseInt(input);
            return value >= minInput && value <= maxInput;
        } catch (NumberFormatException e) {
            FastLogger.error("Oops. Impossible. You have cracked the code.");
            return false;
        }
    }

    /**
     * Empty or unparsable text, or text beyond int range, yields DEFAULT_VALUE, so a real 0 and a
     * parse failure look the same to callers.
     */
    public final int getInputValue() {
        String input = editText.getText().toString();
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            FastLogger.error("Oops. Impossible. You have cracked the code.");
            return DEFAULT_VALUE;
        }
    }
}
