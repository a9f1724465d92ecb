/*
 * Static helpers for the device screen: injecting taps, reading real display size, rotation and
 * fold state, keeping the screen on with a wake lock, waking it, and capturing views or the whole
 * screen as bitmaps. One wake lock is shared in a static field. keepScreenOn and
 * releaseKeepScreenOff create it on demand and touch it only while holding screenLock.
 * Fold-related calls catch failures and fall back to 0 or false. captureScreen chains
 * getRotation2, screenshot and rotateBitmap into a single capture.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.PowerManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenrecorder.activities.SurfaceControlEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 屏幕工具类
 *
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";
    public static final Object screenLock = new Object();
    /**
     * Null until createWakeLock finds a PowerManager. If none is found it stays null, and the keep
     * and release methods then do nothing.
     */
    public static PowerManager.WakeLock wakeLock = null;

    /**
     * send point to screen
     *
     * @param motionEvent point
     */
    public static void sendPress(MotionEvent motionEvent) {
        if (motionEvent == null) {
            VaLog.debug(TAG, "motionEvent is null");
            return;
        }
        long begin = System.currentTimeMillis();
        VaLog.debug(TAG, "pressSync begin: {}", begin);
        // sendPointerSync blocks until the event is handled and may not be called from the app's
        // main thread. Each copy takes the source's raw screen coordinates, so the tap lands at
        // the same screen spot whatever view the event came from. Each copy is recycled after
        // sending, and the caller's event is not modified.
        Instrumentation instrumentation = new Instrumentation();
        // use copy point
        MotionEvent down = MotionEvent.obtain(motionEvent);
        down.setAction(MotionEvent.ACTION_DOWN);
        down.setLocation(motionEvent.getRawX(), motionEvent.getRawY());
        instrumentation.sendPointerSync(down);
        down.recycle();
        // ACTION_UP
        MotionEvent up = MotionEvent.obtain(motionEvent);
        up.setAction(MotionEvent.ACTION_UP);
        up.setLocation(motionEvent.getRawX(), motionEvent.getRawY());
        instrumentation.sendPointerSync(up);
        up.recycle();
        if (VaLog.isDebuggable()) {
            VaLog.debug(TAG, "send point consume {}ms", System.currentTimeMillis() - begin);
        }
    }

    /**
     * 获取实际屏幕尺寸
     *
     * @param context 上下文
     * @return displayMetrics
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        // Returns zeroed metrics when context is null or has no WindowManager. Otherwise
        // getRealMetrics gives the full display size, system bars included.
        DisplayMetrics dm = new DisplayMetrics();
        if (context == null) {
            return dm;
        }
        ClassUtil.castToOptional(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class).ifPresent(winManager -> {
            android.view.Display display = winManager.getDefaultDisplay();
            display.getRealMetrics(dm);
        });
        return dm;
    }

    /**
     * getFoldDisplayMode
     *
     * @return int
     */
    public static int getFoldDisplayMode() {
        int foldScreenDisplayMode;
        try {
            foldScreenDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
        } catch (Exception e) {
            VaLog.error(TAG, "getFoldScreenDisplayMode error");
            // Any failure of the fold API reads as mode 0, the same value getDisplayMode gives for
            // non-foldable devices.
            foldScreenDisplayMode = 0;
        }
        return foldScreenDisplayMode;
    }

    /**
     * isFoldable
     *
     * @return boolean
     */
    public static boolean isFoldable() {
        boolean isFoldable;
        try {
            // Only Exception is caught here; a NoClassDefFoundError on devices without the class
            // passes up to isFoldScreenSafe.
            isFoldable = HwFoldScreenManagerEx.isFoldable();
        } catch (Exception e) {
            VaLog.error(TAG, "getFoldScreenIsFoldable error");
            isFoldable = false;
        }
        return isFoldable;
    }

    public static Optional<PowerManager> getPowerManager() {
        return ClassUtil.castToOptional(AppConfig.getContext().getSystemService(Context.POWER_SERVICE), PowerManager.class);
    }

    /**
     * getExtendDisplayId
     *
     * @return int
     */
    public static int getExtendDisplayId() {
        // Takes the first display in the extended built-in category and returns its id. The result
        // is 0 when the display service is missing or the category is empty.
        return ClassUtil
                .cast(AppConfig
                        .getContext()
                        .getSystemService(Context.DISPLAY_SERVICE), DisplayManager.class)
                .map(manager -> manager.getDisplays("android.hardware.display.category.EXTEND_BUILTIN"))
                .filter(array -> array.length > 0)
                .map(array -> array[0])
                .map(Display::getDisplayId)
                .orElse(0);
    }

    /**
     * createWakeLock
     */
    public static void createWakeLock() {
        // FULL_WAKE_LOCK keeps the screen at full brightness, and ACQUIRE_CAUSES_WAKEUP turns it
        // on when the lock is acquired. ON_AFTER_RELEASE restarts the user-activity timer on
        // release, so the screen does not go dark immediately.
        getPowerManager().ifPresent(powerMgr -> wakeLock =
                powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "vassistant:Screen"));
    }

    /**
     * 是否是双屏设备
     *
     * @return boolean
     */
    public static boolean isDualDisplayDevice() {
        // The property is a comma-separated list, and field index 8 flags a second display. An
        // unset property splits into one empty field, fewer than 9, so the answer is false. A list
        // whose ninth field parses to 1 gives true.
        String[] screens = SystemPropertiesEx.get("ro.config.hw_fold_disp", "").split(",");
        if (screens == null || screens.length < 9) {
            return false;
        }
        boolean result = NumberUtil.parseInt(screens[8]) == 1;
        if (result) {
            VaLog.info(TAG, "isDualDisplayDevice true");
        }
        return result;
    }

    /**
     * 是否为折叠屏设备
     *
     * @return boolean
     */
    public static boolean isFoldScreenSafe() {
        boolean isFoldScreen = false;
        try {
            isFoldScreen = isFoldable();
        } catch (NoClassDefFoundError e) {
            VaLog.error(TAG, "HwFoldScreenManagerEx NoClassDefFoundError");
        }
        VaLog.debug(TAG, "is Foldable: {}", isFoldScreen);
        return isFoldScreen;
    }

    /**
     *  释放持续点亮屏幕
     */
    public static void releaseKeepScreenOff() {
        synchronized (screenLock) {
            // The lock is created here only so isHeld can be checked. Release runs only while the
            // lock is held, because releasing a reference-counted wake lock that is not held
            // throws.
            if (wakeLock == null) {
                createWakeLock();
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                VaLog.info(TAG, "keepScreenOff release");
                wakeLock.release();
            }
        }
    }

    /**
     * 上报用户行为： 点亮屏幕
     */
    public static void reportUserActivity() {
        VaLog.debug(TAG, "userActivity");
        getPowerManager().ifPresent(pw -> {
            // 点亮屏幕
            PowerManagerEx.userActivity(pw, SystemClock.uptimeMillis(), PowerManagerEx.getUserActivityEventOther(), 0);
        });
    }

    /**
     * 唤醒屏幕
     */
    public static void wakeUpScreen() {
        Object systemService = AppConfig.getContext().getSystemService(Context.POWER_SERVICE);
        if (!(systemService instanceof PowerManager)) {
            return;
        }
        PowerManager powerManager = (PowerManager) systemService;
        try {
            // A sleeping screen is woken. An already interactive one gets a user-activity report
            // instead, which restarts the screen-off timeout.
            if (!powerManager.isInteractive()) {
                VaLog.info(TAG, "PowerManagerEx wakeUp");
                PowerManagerEx.wakeUp(powerManager, SystemClock.uptimeMillis(), "wakeUp");
            } else {
                ScreenUtil.reportUserActivity();
            }
        } catch (RuntimeException exception) {
            VaLog.error(TAG, "wakeup screen error");
        }
    }

    /**
     * 获取显示模式
     *
     * @return int
     */
    public static int getDisplayMode() {
        VaLog.debug(TAG, "getDisplayMode");
        // Below EMUI SDK 20 the fold API is never touched and 0 is returned. From 20 up, a
        // non-foldable device also returns 0.
        if (!RomVersionUtil.isEmuiSdkAtLeast20()) {
            return 0;
        }
        int mode = 0;
        try {
            mode = ScreenUtil.isFoldScreenSafe() ? getFoldDisplayMode() : 0;
        } catch (NoClassDefFoundError err) {
            VaLog.error(TAG, "HwFoldScreenManagerEx NoClassDefFoundError");
        }

        VaLog.debug(TAG, "getDisplayMode: {}", mode);
        return mode;
    }

    /**
     * keepScreenOn
     *
     * @param time 点亮屏幕持续时间
     */
    public static void keepScreenOn(long time) {
        synchronized (screenLock) {
            if (wakeLock == null) {
                createWakeLock();
            }
            // An already held lock is not acquired again, so a second call with a new time neither
            // extends nor shortens the current hold. A time of 0 holds until releaseKeepScreenOff.
            // For example, keepScreenOn(5000) holds for five seconds and then lets go by itself.
            if (wakeLock != null && !wakeLock.isHeld()) {
                VaLog.info(TAG, "keepScreenOn acquire");
                if (time == 0L) {
                    wakeLock.acquire();
                } else {
                    wakeLock.acquire(time);
                }
            }
        }
    }

    /**
     * 折叠屏是否可用
     *
     * @return true为可用
     */
    public static boolean isFoldScreenManagerAvailable() {
        try {
            // Returns true when the class can be loaded and false when loading fails with a
            // missing-class error.
            if (Class.forName(HwFoldScreenManagerEx.class.getName()) != null) {
                return true;
            }
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            VaLog.error(TAG, "CheckHwFoldScreenManagerEx error");
        }
        return false;
    }

    /**
     * 获取View的截图
     *
     * @param view 需要截图的View
     * @return 截图Bitmap
     */
    public static Bitmap captureView(View view) {
        // The view must already be laid out, because createBitmap throws for a zero width or
        // height. The bitmap has the view's current size and holds what draw renders.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 获取屏幕旋转角度
     *
     * @param windowManager 窗口管理器
     * @return int
     */
    public static int getRotation2(WindowManager windowManager) {
        if (windowManager == null) {
            return 0;
        }
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // getRotation returns a quarter-turn index, 0 to 3 for ROTATION_0 to ROTATION_270, not
        // degrees; captureScreen multiplies it by 90.
        if (rotation != Surface.ROTATION_0
                && rotation != Surface.ROTATION_90
                && rotation != Surface.ROTATION_180
                && rotation != Surface.ROTATION_270) {
            // 异常的rotation数值按0处理
            return 0;
        }
        return rotation;
    }

    /**
     * 传入原始Bitmap和旋转角度计算出旋转过的Bitmap
     *
     * @param bitmap  原始Bitmap
     * @param degrees 旋转的角度
     * @return 经过旋转的Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap conversionBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can hand back the source itself when nothing changes, and recycling it then
        // would destroy the result. In every other case the source is recycled, so callers must
        // not use the bitmap they passed in afterwards.
        if (conversionBmp.equals(bitmap)) {
            return conversionBmp;
        }
        bitmap.recycle();
        return conversionBmp;
    }

    /**
     * 根据正确的宽度和高度构造屏幕截图
     *
     * @param reqWidth  请求截图的宽度
     * @param reqHeight 请求截图的高度
     * @return 屏幕截图
     */
    public static Bitmap screenshot(int reqWidth, int reqHeight) {
        Rect crop = new Rect(0, 0, reqWidth, reqHeight);
        Bitmap bitmap = null;
        try {
            // The crop starts at the top-left corner. A captured bitmap is copied to a mutable
            // ARGB_8888 bitmap, and any exception leaves the result null.
            bitmap = SurfaceControlEx.screenshot(crop, reqWidth, reqHeight, 0);
            if (bitmap != null) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "screenshot IllegalArgumentException");
        } catch (Exception e) {
            VaLog.error(TAG, "screenshot Exception");
        }
        return bitmap;
    }

    /**
     * 屏幕截图
     *
     * @param context 上下文
     * @return 屏幕截图
     */
    public static Bitmap captureScreen(Context context) {
        // context must not be null. Without a WindowManager the metrics stay zero and a 0 by 0
        // screenshot is requested.
        WindowManager windowManager = (WindowManager) ClassUtil
                .castToOptional(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class)
                .orElse(null);
        // 获取真实非标分辨率
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }

        VaLog.debug(TAG, "scale density = " + displayMetrics.density + ", getDefaultDisplay: "
                + displayMetrics.widthPixels + ", " + displayMetrics.heightPixels);
        int rotation = getRotation2(windowManager);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Bitmap bmp;
        // The capture is always requested in portrait proportions, with the short side as width.
        // Example: a 2340 by 1080 display with rotation 1 captures 1080 by 2340. It is then turned
        // by 360 - 1 * 90 = 270 degrees.
        if (width <= height) {
            bmp = screenshot(width, height);
        } else { // 宽比高大时交换宽高传入
            bmp = screenshot(height, width);
        }

        if (rotation != 0) {
            bmp = rotateBitmap(bmp, 360 - rotation * 90); // 将顺时针转换为逆时针
        }
        return bmp;
    }
}
