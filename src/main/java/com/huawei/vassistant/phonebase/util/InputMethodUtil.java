/*
 * Wraps the system input method manager in static helpers that show, hide, toggle and measure the
 * soft keyboard, plus a reflective cleanup of the manager's hidden view fields. Each helper gets
 * the manager through getInputMethodManager, which throws VaException when the service is not an
 * InputMethodManager; callers catch it, log it, and fall back to doing nothing, 0 or false.
 * showSoftInput also asks KeyguardUtil and does nothing while the keyguard is locked.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.VaException;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.lang.reflect.Field;

/**
 * 输入法的工具类
 *
 */
public class InputMethodUtil {
    private static final String TAG = "InputMethodUtil";

    private InputMethodUtil() {
    }

    /**
     * fix InputMethodManager Leak by the following workaround
     *
     * @param destContext destContext
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        VaLog.debug(TAG, "fixInputMethodManagerLeak");
        if (destContext == null) {
            return;
        }
        // Private field names looked up on the manager; a name absent on the running platform
        // raises NoSuchFieldException, which is logged before the loop tries the next name.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        InputMethodManager imm = null;
        for (String param : arr) {
            try {
                // Fetched once and reused; if fetching throws, imm stays null and the next pass
                // tries again.
                if (imm == null) {
                    imm = getInputMethodManager();
                }
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(imm);
                if (obj != null && obj instanceof View) {
                    View vItem = (View) obj;
                    // Only a view whose context is the very same object as destContext is
                    // released; a view belonging to any other context stops the scan.
                    if (vItem.getContext() != destContext) {
                        VaLog.debug(TAG, "context is not the same. So do nothing");
                        // Returning ends the whole loop, so fields later in the array are left as
                        // they are.
                        return;
                    }

                    // when the context is the same, then let's release it.
                    f.set(imm, null);
                }
            } catch (IllegalAccessException e) {
                VaLog.error(TAG, "IllegalAccessException");
            } catch (NoSuchFieldException e) {
                VaLog.error(TAG, "NoSuchFieldException");
            } catch (VaException vaException) {
                VaLog.error(TAG, "getInputMethodManager Exception");
            }
        }
    }

    /**
     * 获取到输入法管理器
     *
     * @return 输入法管理器
     */
    public static InputMethodManager getInputMethodManager() throws VaException {
        // Resolved from the application context, independent of any activity the caller holds.
        Object mgr = AppConfig.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr instanceof InputMethodManager) {
            return (InputMethodManager) mgr;
        }
        throw new VaException("getInputMethodManager exception");
    }

    /**
     * 获得当前显示的软键盘的高度。
     *
     * @return 键盘高度，int：键盘高度。0：未显示
     */
    public static int getKeyboardHeight() {
        try {
            // A non-positive height is reported as 0, the same value used when the manager is
            // unavailable.
            final int height = VoiceRouter.createService(EmuiService.class).getInputMethodWindowVisibleHeight(getInputMethodManager());
            if (height > 0) {
                return height;
            }
        } catch (VaException e) {
            VaLog.error(TAG, "getKeyboardHeight error:{}", e);
        }
        return 0;
    }

    /**
     * 隐藏软键盘
     *
     * @param view  view
     * @param flags int：
     */
    public static void hideSoftInputFromWindow(View view, int flags) {
        if (view == null) {
            return;
        }
        try {
            // Uses the token of the window the view is attached to, so any view in that window
            // will do.
            getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), flags);
        } catch (VaException vaException) {
            VaLog.error(TAG, "hideSoftInputFromWindow error");
        }
    }

    /**
     * 软键盘是否激活，在任何view上
     *
     * @return ture：显示，false：未显示
     */
    public static boolean isKeyboardActive() {
        try {
            return getInputMethodManager().isActive();
        } catch (VaException vaException) {
            VaLog.error(TAG, "isKeyboardActive error:{}", vaException);
        }
        return false;
    }

    /**
     * 显示软键盘
     *
     * @param view  view
     * @param flags int
     */
    public static void showSoftInput(View view, int flags) {
        if (view == null) {
            return;
        }
        //锁屏不显示键盘
        if (KeyguardUtil.checkKeyguardLocked()) {
            // The call is skipped without error while the keyguard is locked.
            VaLog.i(TAG, "do not show keyboard when KeyguardLocked!");
            return;
        }
        try {
            getInputMethodManager().showSoftInput(view, flags);
        } catch (VaException vaException) {
            VaLog.error(TAG, "showSoftInput error");
        }

    }

    /**
     * 切换键盘，显示变隐藏，隐藏变显示
     *
     * @param flags1 int
     * @param flags2 int
     */
    public static void toggleSoftInput(int flags1, int flags2) {
        try {
            // Unlike showSoftInput, toggling does not check the keyguard.
            getInputMethodManager().toggleSoftInput(flags1, flags2);
        } catch (VaException vaException) {
            VaLog.error(TAG, "toggleSoftInput error");
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity 传入的手机当前窗口的Activity
     * @param flags    int：
     */
    public static void hideSoftInputFromWindow(Activity activity, int flags) {
        if (activity == null) {
            return;
        }
        try {
            // The decor view's token stands for the activity's whole window, so no focused view is
            // needed.
            getInputMethodManager().hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), flags);
        } catch (VaException vaException) {
            VaLog.error(TAG, "hideSoftInputFromWindow error");
        }
    }

}
