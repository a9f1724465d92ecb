package com.huawei.vassistant.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.vassistant.VAssistantConfig;

/**
 * InputMethodManager
 *
 */
public class InputMethodUtil {
    /**
     * hideSoftInput
     *
     * @param view : current view
     * @param flags : Provides additional operating flags.
     */
    public static void hideSoftInputFromWindow(View view, int flags) {
        if (view != null) {
            // Uses the application context, so the call does not depend on the view's own context.
            InputMethodManager imm = (InputMethodManager) VAssistantConfig.getAppContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding works through the view's window token; a view not attached to a window has
            // none.
            imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
        }
    }

    /**
     * hideSoftInput
     * @param activity the instance of activity.
     * @param flags : Provides additional operating flags.
     */
    public static void hideSoftInputFromWindow(Activity activity, int flags) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) VAssistantConfig.getAppContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The decor view's token covers the whole window, so the focused view need not be
            // known.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), flags);
        }
    }

    /**
     * showSoftInput
     *
     * @param view : current view
     * @param flags : Provides additional operating flags.  Currently may be 0 or have the {@link
     *     InputMethodManager#SHOW_IMPLICIT} bit set.
     */
    public static void showSoftInput(View view, int flags) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) VAssistantConfig.getAppContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, flags);
        }
    }

    /**
     * Flips the current keyboard state and, unlike the other methods, needs no view.
     */
    public static void toggleSoftInput(int showFlags, int hideFlags) {
        InputMethodManager imm = (InputMethodManager) VAssistantConfig.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(showFlags, hideFlags);
    }
}
