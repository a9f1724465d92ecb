/*
 * Schedules automatic removal of the floating mic window after an idle delay, through one shared
 * instance returned by getInstance. startRemoveFloatWindowTimer cancels any running timer and
 * schedules nothing while the soft keyboard is shown. Otherwise it marks a removal as pending, and
 * if the user is touching, it leaves the countdown for onUserTouchUp to start. When a countdown
 * finishes during speech it starts the stored timer again. Otherwise it posts the removal to the
 * main looper, which clears the timer and the pending flag.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;

/**
 * 浮窗自动移除计时工具类
 */
public class FloatWindowCountDownUtil {
    /**
     * Auto-remove delay in milliseconds when FeatureCustUtil.isXiaoyiApp is false.
     */
    private static final long REMOVE_FLOAT_WINDOW_DELAY_TIME = 8000L;

    /**
     * Base delay used when FeatureCustUtil.isXiaoyiApp is true; getRemoveTime adds the cached
     * "aigcRemoveTime" value to it.
     */
    private static final long AIGC_DEFAULT_REMOVE_TIME = 15 * 1000L;

    private static final String TAG = "FloatWindowCountDownUtil";

    /**
     * Monitor taken only by startRemoveFloatWindowTimer; the touch handlers and
     * cancelRemoveFloatWindowTimer, when called directly, change the same fields without it.
     */
    public final Object lock;

    /**
     * Running countdown, or null when none is scheduled; it is nulled on cancel, on touch down and
     * when removal runs.
     */
    public CountDownTimer autoRemoveTimer;

    /**
     * True between onUserTouchDown and onUserTouchUp; while true, a start request only marks the
     * removal as pending.
     */
    public boolean isUserTouching;

    /**
     * Pending-removal flag, set once a start request passes the keyboard check and cleared by
     * cancel and by the removal itself; touch down keeps it so that touch up can restart the
     * countdown.
     */
    public boolean isNeedRemove;

    /**
     * Bound to the main looper so that the window removal in onRemoveTimeUp runs on the main
     * thread.
     */
    public final Handler mainHandler;

    public FloatWindowCountDownUtil() {
        lock = new Object();
        autoRemoveTimer = null;
        isUserTouching = false;
        isNeedRemove = false;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 静态内部类单例。
     */
    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialized, so the first getInstance call creates
         * the instance.
         */
        public static final FloatWindowCountDownUtil INSTANCE = new FloatWindowCountDownUtil();

        public static FloatWindowCountDownUtil getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取FloatWindowCountDownUtil实例。
     *
     * @return FloatWindowCountDownUtil实例
     */
    public static FloatWindowCountDownUtil getInstance() {
        return FloatWindowCountDownUtil.SingletonHolder.getInstance();
    }

    /**
     * 取消浮窗自动移除计时器。
     */
    public void cancelRemoveFloatWindowTimer() {
        VaLog.debug(TAG, "[cancelRemoveFloatWindowTimer]");
        if (autoRemoveTimer != null) {
            autoRemoveTimer.cancel();
            autoRemoveTimer = null;
        }
        isNeedRemove = false;
    }

    /**
     * 创建计时器。
     *
     * @param delayTime 延时时间
     * @return 计时器实例
     */
    public final CountDownTimer createRemoveFloatWindowTimer(long delayTime) {
        VaLog.debug(TAG, "[createRemoveFloatWindowTimer]");
        // The tick interval equals the total time, so the work happens in onFinish; for example,
        // 8000 gives one timeout after 8 s.
        return new CountDownTimer(delayTime, delayTime) {
            @Override
            public void onFinish() {
                // During speech, the timer held in autoRemoveTimer restarts for another full
                // delay; if that field was nulled meanwhile, nothing restarts and the window
                // stays.
                if (AppManager.SDK.isSpeaking()) {
                    if (autoRemoveTimer != null) {
                        autoRemoveTimer.start();
                    }
                    VaLog.debug(TAG, "is speaking");
                    return;
                }
                mainHandler.post(this::onRemoveTimeUp);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // 未使用
            }

            public final void onRemoveTimeUp() {
                CommonOperationReport.setExitType("11");
                BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit(TAG);
                autoRemoveTimer = null;
                isNeedRemove = false;
                VaLog.info(TAG, "[startRemoveFloatWindowTimer] time is up!");
            }
        };
    }

    /**
     * 获取浮窗移除时间。
     *
     * @return 移除时间
     */
    public final long getRemoveTime() {
        // Example: a non-Xiaoyi build returns 8000. A cached value of 5000 gives 20000. A negative
        // or missing value counts as 0 and gives 15000.
        if (!FeatureCustUtil.isXiaoyiApp) {
            return REMOVE_FLOAT_WINDOW_DELAY_TIME;
        }
        long aigcTime = MemoryCache.get("aigcRemoveTime", 0L);
        aigcTime = aigcTime >= 0 ? aigcTime : 0;
        return AIGC_DEFAULT_REMOVE_TIME + aigcTime;
    }

    /**
     * 响应用户触摸按下事件。
     */
    public void onUserTouchDown() {
        isUserTouching = true;
        VaLog.debug(TAG, "[setUserTouchDown] autoRemoveTimer= {}", autoRemoveTimer);
        // The timer is dropped but isNeedRemove stays set, so a touch postpones removal rather
        // than cancelling it.
        if (autoRemoveTimer != null) {
            autoRemoveTimer.cancel();
            autoRemoveTimer = null;
        }
    }

    /**
     * 响应用户触摸抬起事件。
     */
    public void onUserTouchUp() {
        isUserTouching = false;
        VaLog.debug(TAG, "[setUserTouchUp] isNeedRemove = {}", isNeedRemove);
        if (isNeedRemove) {
            // The restart uses the default delay, not any custom delay passed to
            // startRemoveFloatWindowTimer, and counts the full time from touch up.
            long delayTime = getRemoveTime();
            autoRemoveTimer = createRemoveFloatWindowTimer(delayTime);
            autoRemoveTimer.start();
        }
    }

    /**
     * 开始浮窗自动关闭计时。
     *
     * @param delayTime 延时时间
     * @param tag 调用方标识
     */
    public void startRemoveFloatWindowTimer(long delayTime, String tag) {
        synchronized (lock) {
            // Cancelling first clears isNeedRemove, so returning early while the keyboard is shown
            // leaves nothing pending.
            cancelRemoveFloatWindowTimer();
            final boolean showSoftInput = AppManager.RECOGNIZE.isSoftInputShow();
            if (showSoftInput) {
                VaLog.debug(TAG, "[startRemoveFloatWindowTimer] isSoftInputShow");
                return;
            }
            isNeedRemove = true;
            if (isUserTouching) {
                VaLog.debug(TAG, "[startRemoveFloatWindowTimer] is touching, start timer after touch up/cancel, return.");
                return;
            }
            VaLog.info(TAG, "[startRemoveFloatWindowTimer] isNeedRemove= {} time={} tag {}", isNeedRemove, delayTime,
                    tag);
            autoRemoveTimer = createRemoveFloatWindowTimer(delayTime);
            autoRemoveTimer.start();
        }
    }

    /**
     * 以默认间隔时间启动移除计时器。
     *
     * @param tag 调用方标识
     */
    public void startRemoveTimerWithDefaultDelay(String tag) {
        startRemoveFloatWindowTimer(getRemoveTime(), tag);
    }
}
