/*
 * Shows toasts in several ways: plain system toasts from text or resource ids, toasts shown after
 * applying the EMUI theme, and an overlay toast added straight to the window manager. currentToast
 * holds the last toast shown through the synchronized methods, and building a new one first
 * cancels it. createTextToast only builds and cancels; showToastResource and showToastMessage
 * store its result in currentToast and show it. The overlay path runs on the main thread through
 * MAIN_HANDLER and does not touch currentToast.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.huawei.android.widget.ToastEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

import java.lang.reflect.Field;

/**
 * Toast弹窗的工具类
 *
 */
public class ToastUtil {
    /**
     * Bound to the main looper so the overlay toast's view is added and later removed on the UI
     * thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public volatile static Toast currentToast;

    public static void showThemedToastResource(int resId, int duration) {
        Context applicationContext = AppConfig.getContext();

        // Looks up the EMUI theme style by name at run time and applies it to the application
        // context before the text is shown.
        int stringId =
                applicationContext.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        applicationContext.setTheme(stringId);
        showToastText(applicationContext.getString(resId), duration);
    }


    /**
     * 功能描述：通过id显示系统Toast，支持多语言自适应。
     *
     * @param context  上下文
     * @param id       文本资源id
     * @param duration 显示时间
     */
    public synchronized static void showToastResource(Context context, int id, int duration) {
        if (context == null) {
            VaLog.warn("ToastUtil", "context is null");
            return;
        }
        // 显示系统Toast
        String text = context.getString(id);
        currentToast = createTextToast(context, text, duration);
        if (currentToast == null) {
            VaLog.warn("ToastUtil", "toast is null");
            return;
        }
        currentToast.show();
    }

    /**
     * 通过Toast.makeText直接显示Toast，Toast尺寸和样式固定
     *
     * @param text         文本
     * @param resourceTime 显示时间
     */
    public synchronized static void showToastText(String text, int resourceTime) {
        // 显示系统Toast
        Context applicationContext = AppConfig.getContext();

        int stringId =
                applicationContext.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);

        applicationContext.setTheme(stringId);
        if (currentToast != null) {
            currentToast.cancel();
        }
        // Unlike createTextToast, this does not reject empty text, and it always uses the
        // application context rather than a caller's.
        currentToast = Toast.makeText(applicationContext, text, resourceTime);
        currentToast.show();
    }

    /**
     * 显示Toast
     *
     * @param context      上下文
     * @param text         文本
     * @param resourceTime 显示时间
     */
    public synchronized static void showToastMessage(Context context, String text, int resourceTime) {
        currentToast = createTextToast(context, text, resourceTime);
        if (currentToast == null) {
            VaLog.warn("ToastUtil", "toast is null");
            return;
        }
        currentToast.show();
    }

    /**
     * createToast
     *
     * @param context  context
     * @param id       id
     * @param duration duration
     * @return Toast
     */
    public synchronized static Toast createResToast(Context context, int id, int duration) {
        // The returned toast is not stored in currentToast, so later toasts will not cancel it;
        // the caller owns it.
        String text = context.getString(id);
        return createTextToast(context, text, duration);
    }

    /**
     * createToast
     *
     * @param context  context
     * @param text     text
     * @param duration duration
     * @return Toast
     */
    public synchronized static Toast createTextToast(Context context, String text, int duration) {
        if (context == null) {
            VaLog.warn("ToastUtil", "context is null");
            return null;
        }

        if (TextUtils.isEmpty(text)) {
            VaLog.warn("ToastUtil", "text is empty.");
            return null;
        }

        // Cancels the previous toast before building the new one but does not store the new one;
        // the caller decides whether to assign it.
        if (currentToast != null) {
            currentToast.cancel();
        }

        return Toast.makeText(context, text, duration);
    }

    /**
     * 显示Overlay的toast
     *
     * @param value 文本
     */
    public static void showOverlayToast(final String value) {
        // Without overlay permission the text falls back to an ordinary short toast.
        if (!Settings.canDrawOverlays(AppConfig.getContext())) {
            VaLog.warn("ToastUtil", "canDrawOverlays is false");
            Toast.makeText(AppConfig.getContext(), value, Toast.LENGTH_SHORT).show();
            return;
        }
        MAIN_HANDLER.post(() -> {
            Context context = AppConfig.getContext();
            Toast toast = Toast.makeText(context, value, Toast.LENGTH_SHORT);
            try {
                // Reads the toast's private mTN.mY field to reuse its default vertical offset. If
                // a field or class is not found, the toast is shown the normal way instead.
                Field fieldTn = Toast.class.getDeclaredField("mTN");
                fieldTn.setAccessible(true);
                Field fieldTnm = Class.forName(fieldTn.getType().getName()).getDeclaredField("mY");
                fieldTnm.setAccessible(true);
                int originalY = fieldTnm.getInt(fieldTn.get(toast));
                WindowManager.LayoutParams layoutParams = ToastEx.getWindowParams(toast);
                // The view is added as an application overlay at the bottom centre and removed
                // after 2000 ms. It never enters the toast queue, so cancelling currentToast does
                // not affect it.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                layoutParams.y = originalY;
                ClassUtil.castToOptional(context.getSystemService(Context.WINDOW_SERVICE),
                        WindowManager.class).ifPresent(windowManager -> {
                    VaLog.info("ToastUtil", "add custom toast");
                    windowManager.addView(toast.getView(), layoutParams);
                    MAIN_HANDLER.postDelayed(() -> windowManager.removeViewImmediate(toast.getView()), 2000);
                });
            } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException e) {
                VaLog.warn("ToastUtil", "reflect error");
                toast.show();
            }
        });
    }

    public static void showIdleStartError() {
        // Goes through the themed path, so it also cancels and replaces currentToast.
        ToastUtil.showThemedToastResource(R.string.error_idle_start_vassistant, Toast.LENGTH_SHORT);
    }

    public static void showStringToast(@StringRes int id) {
        // Uses the overlay path, so currentToast is left alone.
        showOverlayToast(AppConfig.getContext().getString(id));
    }
}
