package com.huawei.vassistant.ui.customview;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.vassistant.util.VALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Create Toast which can be shown on the lock screen.
 *
 */
public class KeyguardToast {
    /**
     * Only the factory below builds instances, so every wrapped toast has first gone through the
     * window-type change in makeText.
     */
    private static final String TAG = "KeyguardToast";

    private static final String GET_WINDOW_PARAMS = "getWindowParams";

    private Toast mToast;

    private KeyguardToast(Toast toast) {
        mToast = toast;
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }

    /**
     * Make a show keyguard toast with text.
     *
     * @param context The context to use.
     * @param text The text to show.
     * @param duration Used to control how long the toast should be show.
     * @return Return a show keyguard toast.
     */
    public static KeyguardToast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        WindowManager.LayoutParams params = getToastWindowParams(toast);
        // If reflection failed, the toast is still returned and shows with its default window
        // type, which may not appear above the lock screen.
        if (params != null) {
            params.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        } else {
            VALog.e(TAG, "getToastWindowParams error!");
        }
        return new KeyguardToast(toast);
    }

    /**
     * Used to get the current params of toast through reflection.
     *
     * @param toast The method is used with which object.
     * @return The current params of toast.
     */
    private static WindowManager.LayoutParams getToastWindowParams(Toast toast) {
        // Stays null when the hidden method is missing, not accessible or throws; callers must
        // check for null.
        WindowManager.LayoutParams params = null;
        try {
            // getDeclaredMethod searches Toast itself only, not its superclasses.
            Method getWindowParams = Toast.class.getDeclaredMethod(GET_WINDOW_PARAMS);
            getWindowParams.setAccessible(true);
            params = (WindowManager.LayoutParams) getWindowParams.invoke(toast);
        } catch (IllegalAccessException illegalAccessException) {
            VALog.e(TAG, illegalAccessException.getMessage());
        } catch (NoSuchMethodException noSuchMethodException) {
            VALog.e(TAG, noSuchMethodException.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {
            VALog.e(TAG, illegalArgumentException.getMessage());
        } catch (InvocationTargetException invocationTargetException) {
            VALog.e(TAG, invocationTargetException.getMessage());
        }
        return params;
    }

}
