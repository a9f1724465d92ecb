/*
 * Shows toasts, either as ordinary toasts or as windows of a chosen type that can appear over the
 * keyguard or other apps. showToastOrOverlay falls back to a plain toast when overlay permission
 * is missing. Otherwise it posts to the main handler, which runs showToastWithType and then
 * showCustomToast. That method reads the toast's default vertical offset by reflection, builds
 * window parameters with the requested type, adds the toast's view straight to the WindowManager
 * and schedules its removal after 2000 ms. If reading the fields by reflection fails, it falls
 * back to a normal toast.show().
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.huawei.android.widget.ToastEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * 公共Toast方法
 *
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showCustomToast(String toastText, int toastType) {
        Context context = AppConfig.getAppContext();
        // The theme is set on the application context before the toast is created, so the toast's
        // view takes that style.
        context.setTheme(context.getResources().getIdentifier(
            "androidhwext:style/Theme.Emui",
            null,
            null));
        Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
        try {
            // 获取mTN的值
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            // 获取TN对象中的mY，即y值
            Field mYField = Class.forName(tnField.getType().getName()).getDeclaredField("mY");
            mYField.setAccessible(true);
            // mY is the toast's own vertical offset. Reusing it places the custom window where a
            // normal toast would appear.
            int yValue = mYField.getInt(tnField.get(toast));
            // 获取LayoutParams参数
            WindowManager.LayoutParams params = ToastEx.getWindowParams(toast);
            params.type = toastType;
            params.y = yValue;
            // With bottom gravity, the y value is measured up from the bottom edge.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // 获取WindowManager实例并添加view
            ClassUtil.castNonNullToOptional(
                context.getSystemService(Context.WINDOW_SERVICE),
                WindowManager.class).ifPresent(manager -> addCustomToast(toast, params, manager));
        } catch (IllegalAccessException ex) {
            VaLog.i(TAG, "reflect error");
            toast.show();
        } catch (NoSuchFieldException | ClassNotFoundException ex) {
            VaLog.i(TAG, "reflect error");
            toast.show();
        }
    }

    /**
     * getView is called reflectively. A null or non-View result, and any reflection failure,
     * return an empty Optional.
     */
    public static Optional<View> getToastView(Toast toast) {
        if (toast == null) {
            return Optional.empty();
        }
        try {
            // 通过反射获取Toast view
            Method method = Toast.class.getDeclaredMethod("getView");
            if (method == null) {
                return Optional.empty();
            }
            Object object = method.invoke(toast);
            if (object instanceof View) {
                return Optional.of((View)object);
            }
        } catch (IllegalAccessException ex) {
            VaLog.i(TAG, "reflect getView error");
        } catch (NoSuchMethodException ex) {
            VaLog.i(TAG, "reflect getView error");
        } catch (InvocationTargetException ex) {
            VaLog.i(TAG, "reflect getView error");
        }
        return Optional.empty();
    }

    public static void removeToastView(WindowManager manager, View view) {
        // Removes the view synchronously. It is called from the delayed task on the main looper.
        manager.removeViewImmediate(view);
    }

    public static void addCustomToast(Toast toast, WindowManager.LayoutParams params, WindowManager manager) {
        VaLog.d(TAG, "add custom toast");
        // With no toast view there is nothing to add, so the method returns and the text is not
        // shown.
        Optional<View> toastViewOptional = getToastView(toast);
        if (!toastViewOptional.isPresent()) {
            return;
        }
        View view = toastViewOptional.get();
        manager.addView(view, params);
        // remove the view after the toast duration
        mainHandler.postDelayed(
                () -> removeToastView(manager, view),
                2000L);
    }

    public static void showToastWithType(String toastText, int toastType) {
        showCustomToast(toastText, toastType);
    }

    /**
     * 安全的方式显示吐司
     *
     * @param toastText 吐司的内容
     */
    public static void showToastSafe(String toastText) {
        // When the device is unlocked, a plain toast is shown. When it is locked, the text goes
        // into a keyguard dialog window so it stays visible over the lock screen.
        if (!KeyguardUtil.checkKeyguardLocked()) {
            Toast.makeText(AppConfig.getAppContext(), toastText, Toast.LENGTH_SHORT).show();
            return;
        }
        showToastOrOverlay(toastText, WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
    }

    /**
     * 安全的方式显示吐司
     *
     * @param res 吐司的内容
     */
    public static void showToastRes(@StringRes int res) {
        // The resource is resolved against the application context, and the text is then always
        // shown through the overlay path.
        String text = AppConfig.getAppContext().getString(res);
        showOverlayToast(text);
    }

    /**
     * 显示悬浮窗形式的吐司
     *
     * @param toastText 吐司的内容
     */
    public static void showOverlayToast(String toastText) {
        int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        showToastOrOverlay(toastText, type);
    }

    /**
     * 显示吐司
     *
     * @param toastText 吐司的内容
     * @param type 窗口类型
     */
    public static void showToastOrOverlay(String toastText, int type) {
        // Without overlay permission the requested window type is ignored and a plain toast is
        // shown at once.
        if (!Settings.canDrawOverlays(AppConfig.getAppContext())) {
            VaLog.i(TAG, "canDrawOverlays is false");
            Toast.makeText(AppConfig.getAppContext(), toastText, Toast.LENGTH_SHORT).show();
            return;
        }
        // Posting to the main handler builds the Toast on the main looper thread, since
        // Toast.makeText needs a looper on the calling thread.
        mainHandler.post(() -> showToastWithType(toastText, type));
    }

    /**
     * 显示通话中错误提示
     */
    public static void showInCallErrorToast() {
        ToastUtil.showEmuiToastByResId(R.string.in_call_error_tips_new,
                0);
    }
}
