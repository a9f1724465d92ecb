package com.huawei.vassistant.base.util;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.os.PowerManagerEx;
import com.huawei.screenrecorder.activities.SurfaceControlEx;

/**
 * Screen helpers: keeping the screen on, waking it, user-activity reports, screenshots, display
 * metrics and injected taps.
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";

    private static final long USER_ACTIVITY_INTERVAL = 1000L;

    private static final Object SCREEN_LOCK = new Object();

    private static PowerManager.WakeLock wakeLock;

    private static long lastUserActivityTime;

    private ScreenUtil() {
    }

    private static PowerManager getPowerManager() {
        Context context = AppConfig.getAppContext();
        return context == null ? null : context.getSystemService(PowerManager.class);
    }

    /**
     * Keeps the screen on (waking it) for time ms, or until released when time is 0.
     */
    @SuppressWarnings("deprecation")
    public static void acquireKeepScreenOn(long time, String reason) {
        synchronized (SCREEN_LOCK) {
            if (wakeLock == null) {
                PowerManager powerManager = getPowerManager();
                if (powerManager == null) {
                    return;
                }
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "vassistant:Screen");
            }
            if (!wakeLock.isHeld()) {
                VaLog.info(TAG, "keepScreenOn acquire: {}", reason);
                if (time == 0L) {
                    wakeLock.acquire();
                } else {
                    wakeLock.acquire(time);
                }
            }
        }
    }

    public static void keepScreenOn(long time, String reason) {
        acquireKeepScreenOn(time, reason);
    }

    public static void releaseKeepScreenOn() {
        synchronized (SCREEN_LOCK) {
            if (wakeLock != null && wakeLock.isHeld()) {
                VaLog.info(TAG, "keepScreenOn release");
                wakeLock.release();
            }
        }
    }

    public static void cancelKeepScreenOn() {
        releaseKeepScreenOn();
    }

    /**
     * Reports user activity, which restarts the screen-off timeout.
     */
    public static void reportUserActivity() {
        PowerManager powerManager = getPowerManager();
        if (powerManager != null) {
            PowerManagerEx.userActivity(powerManager, SystemClock.uptimeMillis(),
                PowerManagerEx.getUserActivityEventOther(), 0);
        }
    }

    public static void refreshScreenTimeout() {
        reportUserActivity();
    }

    /**
     * Reports user activity at most once a second however often it is called.
     */
    public static void reportUserActivityThrottled(String reason) {
        long now = SystemClock.uptimeMillis();
        synchronized (SCREEN_LOCK) {
            if (now - lastUserActivityTime < USER_ACTIVITY_INTERVAL) {
                return;
            }
            lastUserActivityTime = now;
        }
        VaLog.debug(TAG, "userActivity: {}", reason);
        reportUserActivity();
    }

    /**
     * Turns the screen on when it is off, else reports user activity.
     */
    public static void wakeUpScreen() {
        PowerManager powerManager = getPowerManager();
        if (powerManager == null) {
            return;
        }
        try {
            if (!powerManager.isInteractive()) {
                VaLog.info(TAG, "wakeUp");
                PowerManagerEx.wakeUp(powerManager, SystemClock.uptimeMillis(), "wakeUp");
            } else {
                reportUserActivity();
            }
        } catch (RuntimeException exception) {
            VaLog.error(TAG, "wakeup screen error");
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The full size of the default display, system bars included.
     */
    @SuppressWarnings("deprecation")
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = context == null ? null : context.getSystemService(WindowManager.class);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A screenshot of the default display, turned upright; null when it can't be taken.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap captureScreen(Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        DisplayMetrics metrics = getRealDisplayMetrics(context);
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = null;
        try {
            bitmap = SurfaceControlEx.screenshot(new Rect(0, 0, width, height), width, height, 0);
        } catch (RuntimeException e) {
            VaLog.error(TAG, "screenshot failed");
        }
        if (bitmap == null) {
            return null;
        }
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0) {
            return bitmap;
        }
        // The screenshot is in the natural orientation; turn it back against the display rotation.
        Matrix matrix = new Matrix();
        matrix.setRotate(360 - rotation * 90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Injects the event as it is. Must not run on the main thread.
     */
    public static void injectMotionEvent(MotionEvent event) {
        if (event != null) {
            new Instrumentation().sendPointerSync(event);
        }
    }

    /**
     * Taps (down then up) where event is. Must not run on the main thread.
     */
    public static void sendTapEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        Instrumentation instrumentation = new Instrumentation();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent copy = MotionEvent.obtain(event);
            copy.setAction(action);
            copy.setLocation(event.getRawX(), event.getRawY());
            instrumentation.sendPointerSync(copy);
            copy.recycle();
        }
    }

    /**
     * True when the launch activity of packageName may be resized, as split screen needs.
     */
    public static boolean isAppSupportScreenSplit(String packageName) {
        Context context = AppConfig.getAppContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
            && info.activityInfo.resizeMode != ActivityInfo.RESIZE_MODE_UNRESIZEABLE;
    }
}
