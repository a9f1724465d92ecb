/*
 * Wraps a standard Toast so it can be shown as a keyguard dialog window. makeToast applies a
 * theme, builds the toast and reads its window params through reflection to change the window
 * type. show and cancel only forward to the wrapped toast. If reflection fails, the toast keeps
 * its default window type.
 */
package com.huawei.vassistant.service.toast;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 锁屏使用的toast类，可进行toast优先级的修改
 *
 */
public class KeyguardToast {
    public Toast toast;

    public KeyguardToast(Toast toast) {
        this.toast = toast;
    }

    public static KeyguardToast makeToast(Context context, CharSequence text, int duration) {
        // The theme is set on the context before makeText, because makeText builds the toast view
        // from this context.
        context.setTheme(context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null));
        Toast toast = Toast.makeText(context, text, duration);
        WindowManager.LayoutParams params = getToastWindowParams(toast);
        if (params != null) {
            // When reflection yields no params, this step is skipped and the wrapper still returns
            // a usable toast with the default type.
            params.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        }
        return new KeyguardToast(toast);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    /**
     * Calls Toast's declared getWindowParams by reflection; returns null if the method is missing,
     * the call fails or the result is not a LayoutParams.
     */
    public static WindowManager.LayoutParams getToastWindowParams(Toast toast) {
        WindowManager.LayoutParams params = null;
        try {
            Method method = Toast.class.getDeclaredMethod("getWindowParams");
            Object object = method.invoke(toast);
            if (object instanceof WindowManager.LayoutParams) {
                params = (WindowManager.LayoutParams) method.invoke(toast);
            }
        } catch (IllegalAccessException | NoSuchMethodException | IllegalArgumentException
                | InvocationTargetException exception) {
            VaLog.error("KeyguardToast", "getToastWindowParams error");
        }
        return params;
    }
}
