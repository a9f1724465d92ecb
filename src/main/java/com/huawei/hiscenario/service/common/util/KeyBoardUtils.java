package com.huawei.hiscenario.service.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyBoardUtils {
    private KeyBoardUtils() {
    }

    public static void showKeyBoard(View view, Activity activity) {
        InputMethodManager manager = getManager(activity);
        if (view == null || manager == null) {
            return;
        }
        view.requestFocus();
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(View view, Activity activity) {
        InputMethodManager manager = getManager(activity);
        if (view == null || manager == null) {
            return;
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Whether an input method is taking text now.
     */
    public static boolean keyBoardIsShow(Context context) {
        InputMethodManager manager = getManager(context);
        return manager != null && manager.isActive();
    }

    private static InputMethodManager getManager(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
