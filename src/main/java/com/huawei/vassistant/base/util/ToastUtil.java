/*
 * Shows toasts so that only one of them is on screen at a time. Each show cancels the toast held
 * in a weak reference and records the new one. Text and resource-id entry points build the toast
 * through makeToast, which drops null contexts and empty text. The Emui variants first apply a
 * theme to the app context, showToastDebounced filters quick repeats of the same text, and the
 * overloads at the end only forward to these methods.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Toast工具类
 */
public class ToastUtil {
    private static final String TAG = "ToastUtil";
    /**
     * Held weakly so that a toast no longer referenced elsewhere can be collected; once the
     * reference is cleared, there is nothing to cancel.
     */
    public static volatile WeakReference<Toast> lastToast;

    /**
     * lastShowTime and lastText are read and written only by showToastDebounced, to detect a
     * repeat of the same text.
     */
    public static long lastShowTime = 0;
    public static String lastText = "";

    public static synchronized Optional<Toast> makeToast(Context context, String text, int length) {
        if (context == null) {
            VaLog.i(TAG, "context is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(text)) {
            VaLog.i(TAG, "text is empty.");
            return Optional.empty();
        }
        return Optional.of(Toast.makeText(context, text, length));
    }

    public static void showToastNow(Toast toast) {
        showReplacingPrevious(toast);
    }

    /**
     * 使用EMUI主题展示吐司
     *
     * @param toastRes 字符串资源ID
     * @param length toast显示时长
     */
    public static void showEmuiToastByResId(int toastRes, int length) {
        Context context = AppConfig.getAppContext();
        // The theme is looked up by name at each call and set on the app context itself before the
        // string is resolved and the toast shown.
        int emuiResId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        context.setTheme(emuiResId);
        showToastText(context, context.getString(toastRes), length);
    }

    /**
     * 展示吐司方法
     *
     * @param context context
     * @param toastRes toast内容
     * @param length 时长
     */
    public static synchronized void showToastByResId(Context context, int toastRes, int length) {
        if (context == null) {
            return;
        }
        showToastText(context, context.getString(toastRes), length);
    }

    /**
     * 展示吐司方法
     *
     * @param context context
     * @param text 要展示的内容文本
     * @param length 时长
     */
    public static synchronized void showToastText(Context context, String text, int length) {
        makeToast(context, text, length).ifPresent(ToastUtil::showToastNow);
    }

    /**
     * showEmuiToastText
     *
     * @param text toast文本
     * @param length 时长
     */
    public static synchronized void showEmuiToastText(String text, int length) {
        Context context = AppConfig.getAppContext();
        int emuiResId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        context.setTheme(emuiResId);
        showToastText(context, text, length);
    }

    public static void showReplacingPrevious(Toast toast) {
        // The previous toast is cancelled before the new one is recorded and shown, so a quick
        // second call replaces the first instead of waiting behind it.
        if (toast == null) {
            return;
        }
        // Cancel toast last shown
        if (lastToast != null) {
            Toast lastSpeakToast = lastToast.get();
            if (lastSpeakToast != null) {
                lastSpeakToast.cancel();
            }
        }
        lastToast = new WeakReference<>(toast);
        toast.show();
    }

    /**
     * 周期内防抖动展示toast
     *
     * @param context 应用上下文
     * @param message 展示的文本
     */
    public static void showToastDebounced(Context context, String message) {
        long currentTime = System.currentTimeMillis();
        // The time stamp moves on even when a repeat is dropped, so repeats arriving less than 750
        // ms after the previous attempt are all suppressed. Example: "A" at 0 ms shows, and "A" at
        // 500 ms and again at 1100 ms are both dropped, because each comes under 750 ms after the
        // one before. A different text shows at any time.
        if (currentTime - lastShowTime < 750L && TextUtils.equals(lastText, message)) {
            VaLog.d(TAG, "just show toast, filter ignore this time");
            lastShowTime = currentTime;
            return;
        }
        lastShowTime = currentTime;
        lastText = message;
        // Debounced toasts always use the long duration.
        showToastText(context, message, Toast.LENGTH_LONG);
    }

    // The names below are the names some callers use for the methods above.
    public static void showToast(int toastRes, int length) {
        showEmuiToastByResId(toastRes, length);
    }

    public static void showToastRes(int toastRes, int length) {
        showEmuiToastByResId(toastRes, length);
    }

    public static void showToastById(int toastRes, int length) {
        showEmuiToastByResId(toastRes, length);
    }

    public static void showToast(String text, int length) {
        showEmuiToastText(text, length);
    }

    public static void showToast(Context context, int toastRes, int length) {
        showToastByResId(context, toastRes, length);
    }

    public static void showToast(Context context, String text, int length) {
        showToastText(context, text, length);
    }

    public static void showToast(Context context, String message) {
        showToastDebounced(context, message);
    }
}
