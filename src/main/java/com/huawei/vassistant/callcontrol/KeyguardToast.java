/*
 * Wraps a standard Toast so it can appear above the lock screen. makeText applies a theme to the
 * given context, builds the Toast, fetches its window layout parameters by reflection and
 * overrides their window type. show and cancel then simply forward to the wrapped Toast.
 */
package com.huawei.vassistant.callcontrol;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 可在锁屏界面上显示的Toast：通过反射获取Toast的WindowParams并修改其窗口类型
 */
public class KeyguardToast {
    public static final String TAG = "KeyguardToast";
    public static final String GET_WINDOW_PARAMS = "getWindowParams";

    /**
     * 创建KeyguardToast对象
     *
     * @param context 上下文环境
     * @param text 需要显示的文字
     * @param duration 显示时常
     * @return KeyguardToast对象
     */
    public static KeyguardToast makeText(Context context, CharSequence text, int duration) {
        int id = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        // setTheme changes the caller's own context, so the theme stays applied to that context
        // after this method returns.
        context.setTheme(id);
        Toast toast = Toast.makeText(context, text, duration);
        WindowManager.LayoutParams params = getToastWindowParams(toast);
        // If reflection returned null, the Toast is still wrapped and returned, and it shows with
        // its default window type.
        if (params != null) {
            // 2009: 锁屏对话框窗口类型
            params.type = 2009;
        }
        return new KeyguardToast(toast);
    }

    /**
     * 获取Toast对应的WindowParams属性值
     *
     * @param toast Toast对象
     * @return WindowParams属性值
     */
    public static WindowManager.LayoutParams getToastWindowParams(Toast toast) {
        WindowManager.LayoutParams params = null;
        try {
            // getDeclaredMethod only finds a no-argument method declared directly on Toast. Any
            // lookup or invocation failure is logged and leaves params null instead of throwing.
            Method method = Toast.class.getDeclaredMethod(GET_WINDOW_PARAMS);
            if (method.invoke(toast) instanceof WindowManager.LayoutParams) {
                params = (WindowManager.LayoutParams) method.invoke(toast);
            }
        } catch (IllegalAccessException | NoSuchMethodException | IllegalArgumentException
                | InvocationTargetException exception) {
            VaLog.error(TAG, "getToastWindowParams error");
        }
        return params;
    }

    public Toast toast;

    public KeyguardToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * 取消显示Toast
     */
    public void cancel() {
        toast.cancel();
    }

    /**
     * 显示Toast
     */
    public void show() {
        toast.show();
    }
}
