/*
 * Shows at most one toast at a time by keeping the last toast in a shared static field. Every
 * public show method posts a task through HiscenarioProxy to the UI thread. That task cancels the
 * previous toast, builds a new one on the AppContext context and shows it. makeToast pins each new
 * toast to the bottom of the screen, raised by one fifth of the display height. The Offset
 * variants also shift the toast sideways by 48dp, but only when the grid model is "pad_land".
 * mToast is read and written only inside the posted tasks, so the cancel-then-replace steps run in
 * UI-thread order.
 */
package com.huawei.hiscenario.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.init.HiscenarioProxy;

import org.jetbrains.annotations.NotNull;

public class ToastHelper {

    /**
     * The toast most recently shown, or null before the first show. Each show replaces it so that
     * the next show can cancel it.
     */
    private static Toast mToast;
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static synchronized void showToast(String text) {
        showToast(text, LENGTH_SHORT);
    }

    /**
     * The toast is always made on the application context, so the context given is not needed.
     */
    public static void showToast(Context context, String text) {
        showToast(text, LENGTH_SHORT);
    }

    public static synchronized void showToastOffset(String text) {
        showToastOffset(text, LENGTH_SHORT);
    }

    /**
     * The work is posted rather than run directly, so callers on any thread may use this.
     * Cancelling before reassigning matters: otherwise the old reference is lost and that toast
     * stays visible until it expires.
     */
    public static synchronized void showToast(String text, int length) {
        HiscenarioProxy.INSTANCE.runOnUiThread(() -> {
            cancelToastImpl();
            mToast = makeToast(text, length);
            mToast.show();
        });
    }

    public static synchronized void showToastOffset(String text, int length) {
        HiscenarioProxy.INSTANCE.runOnUiThread(() -> {
            cancelToastImpl();
            mToast = makeToast(text, length);
            setToastOffset(AppContext.getContext(), mToast);
            mToast.show();
        });
    }

    public static synchronized void showToast(@StringRes int resId) {
        showToast(resId, LENGTH_SHORT);
    }

    public static synchronized void showToastOffset(@StringRes int resId) {
        showToastOffset(resId, LENGTH_SHORT);
    }

    public static synchronized void showToast(@StringRes int resId, int length) {
        HiscenarioProxy.INSTANCE.runOnUiThread(() -> {
            cancelToastImpl();
            mToast = makeToast(resId, length);
            // When makeToast yields null, nothing is shown, but mToast has already been
            // overwritten.
            if (mToast == null) {
                return;
            }
            mToast.show();
        });
    }

    public static synchronized void showToastOffset(@StringRes int resId, int length) {
        HiscenarioProxy.INSTANCE.runOnUiThread(() -> {
            cancelToastImpl();
            mToast = makeToast(resId, length);
            if (mToast == null) {
                return;
            }
            // The offset is applied after makeToast, so it keeps the gravity and y offset that
            // setToast chose and only replaces the x offset.
            setToastOffset(AppContext.getContext(), mToast);
            mToast.show();
        });
    }

    private static void cancelToastImpl() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    private static Toast makeToast(String text, int length) {
        Context context = AppContext.getContext();
        Toast toast = Toast.makeText(context, text, length);
        setToast(toast, context);
        return toast;
    }

    private static Toast makeToast(@StringRes int resId, int length) {
        Context context = AppContext.getContext();
        Toast toast = Toast.makeText(context, resId, length);
        setToast(toast, context);
        return toast;
    }

    @NotNull
    private static void setToast(Toast toast, Context context) {
        // Resolves to null when the system service is not a WindowManager; in that case the toast
        // keeps its default position.
        WindowManager windowManager = context.getSystemService(Context.WINDOW_SERVICE)
                instanceof WindowManager ? (WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE) : null;
        Point outSize = new Point();
        if (windowManager != null) {
            if (windowManager.getDefaultDisplay() != null) {
                windowManager.getDefaultDisplay().getSize(outSize);
                // Example: a display height of 2400 px gives a y offset of 480 px above the bottom
                // edge. When the default display is null, the gravity is left untouched.
                toast.setGravity(Gravity.BOTTOM, 0, outSize.y / 5);
            }
        }
    }

    private static void setToastOffset(Context context, Toast toast) {
        // Any other grid model keeps the x offset of 0 that setToast set.
        if (!"pad_land".equals(DensityUtils.getGridModel(context))) {
            return ;
        }
        toast.setGravity(toast.getGravity(), SizeUtils.dp2px(48.0F), toast.getYOffset());
    }
}
