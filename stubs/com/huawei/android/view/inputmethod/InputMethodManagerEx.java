/* Stand-in for the phone maker's framework extension InputMethodManagerEx (com.huawei.android.view.inputmethod); no registry serves it. Calls the hidden InputMethodManager.getInputMethodWindowVisibleHeight by reflection; -1 where that fails. */
package com.huawei.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerEx {
    public static int getInputMethodWindowVisibleHeight(InputMethodManager imm) {
        try {
            return (Integer) InputMethodManager.class.getMethod("getInputMethodWindowVisibleHeight").invoke(imm);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }
}
