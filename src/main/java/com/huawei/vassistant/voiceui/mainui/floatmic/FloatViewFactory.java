/*
 * Pre-creates a FloatViewBean in the background so the first floating window shows with its parts
 * ready, and hands that bean out through getView exactly once. createView sets up a CountDownLatch
 * under lock: four counts on the pre-create path (params, screen height and background on the
 * multi pool, plus the creating thread) and one count on the direct path. getView waits on an
 * in-flight latch for up to 4300 ms, takes the bean and releases the factory state. An unclaimed
 * bean is released and destroyed 5000 ms after creation.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.tools.VassistantThreadPool;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * This class is the factory class for float view.
 * 该类主要就是为了预拉起小屏WindowManager的对象，保证小屏在首次调用时，可以有背景和浮窗view一起加载。
 */
public class FloatViewFactory {
    private static final String TAG = "FloatViewFactory";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FloatViewBean viewBean;

    /**
     * Guards latch, hasCreatedView checks and release, since creation, the pool tasks and getView
     * run on different threads.
     */
    public static final Object lock = new Object();

    public CountDownLatch latch;

    /**
     * Set by the first getView; afterwards the pre-create path is skipped.
     */
    public boolean hasCreatedView;

    public static class SingletonHolder {
        public static final FloatViewFactory INSTANCE = new FloatViewFactory();

        public static FloatViewFactory getInstance() {
            return INSTANCE;
        }
    }

    public static FloatViewFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A non-null latch means a bean is being built or waiting to be claimed, so no second build
     * starts.
     */
    public void asyncCreate() {
        synchronized (lock) {
            VaLog.info(TAG, "asyncCreate");
            if (latch != null) {
                return;
            }
        }
        AppExecutors.execute(() -> asyncCreateInBackground(), "FloatAsyncCreate");
    }

    /**
     * Priority is raised only for the build and restored afterwards, because the pool thread is
     * reused.
     */
    public final void asyncCreateInBackground() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        createView(true, true);

        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    }

    public final void createParams() {
        Optional.ofNullable(viewBean).ifPresent(FloatViewBean::getLayoutParams);
        countDownLatch();
    }

    public final void createScreenHeight() {
        Optional.ofNullable(viewBean).ifPresent(FloatViewBean::getScreenHeight);
        countDownLatch();
    }

    public final void createBackground() {
        Optional.ofNullable(viewBean).ifPresent(FloatViewBean::getBackgroundView);
        countDownLatch();
    }

    /**
     * Locked and null-guarded because release may clear the latch while pool tasks are still
     * finishing.
     */
    public final void countDownLatch() {
        synchronized (lock) {
            Optional.ofNullable(latch)
                .ifPresent(CountDownLatch::countDown);
        }
    }

    public static void prepareFloatWindowView(boolean isShow, FloatViewBean fViewBean) {
        fViewBean.getFloatWindowView(isShow);
    }

    public final void releaseDelayed() {
        release(true);
    }

    /**
     * Clears the pending timed release first. Passing false leaves the window view alive, as
     * getView does when the caller takes ownership.
     */
    public final void release(boolean isWindowDestroy) {
        mainHandler.removeCallbacks(releaseRunnable);
        synchronized (lock) {
            VaLog.info(TAG, "release");
            latch = null;
            if (isWindowDestroy) {
                Optional.ofNullable(viewBean).ifPresent(FloatViewBean::destroyFloatWindow);
            }
            viewBean = null;
        }
    }

    /**
     * Returns false when a latch is already active, or when a pre-create is requested after a bean
     * has been handed out.
     */
    public final boolean createView(boolean isUseEx, boolean isWinShow) {
        synchronized (lock) {
            if (latch != null) {
                return false;
            }
            VaLog.info(TAG, "create start: {}", isUseEx);
            if (isUseEx && hasCreatedView) {
                return false;
            }
            if (isUseEx) {
                latch = new CountDownLatch(4);
            } else {
                latch = new CountDownLatch(1);
            }
        }
        mainHandler.removeCallbacks(releaseRunnable);
        viewBean = new FloatViewBean();
        if (isUseEx) {
            VassistantThreadPool multiPool = AppExecutors.multiPool;
            multiPool.execute(this::createParams, "Params");
            multiPool.execute(this::createScreenHeight, "ScreenHeight");
            multiPool.execute(this::createBackground, "FloatBackground");
            // The window view is built synchronously on the creating thread, while the other three
            // pieces build on the pool.
            Optional.ofNullable(viewBean).ifPresent(fViewBean -> prepareFloatWindowView(isWinShow, fViewBean));
        }
        mainHandler.postDelayed(releaseRunnable, 5000);
        VaLog.info(TAG, "create end");
        // Counts down this thread's own share; on the direct path this is the only count.
        countDownLatch();
        return true;
    }

    public final Runnable releaseRunnable = this::releaseDelayed;

    /**
     * getView
     * @param isUseEx isUseEx
     */
    public FloatViewBean getView(boolean isUseEx) {
        VaLog.info(TAG, "getView");
        boolean isFloatBallShow = viewBean != null;

        // A new background thread should not be created asynchronously in this method.
        if (!createView(false, isUseEx)) {
            Optional.ofNullable(latch).ifPresent(latchTemp -> awaitLatch(
                    latchTemp));
        }
        if (isFloatBallShow && !isUseEx) {
            IassistantMicManager.getInstance().resetState();
        }

        FloatViewBean tempViewBean = viewBean;
        release(false);
        hasCreatedView = true;

        return tempViewBean;
    }

    /**
     * The await result is only logged; the caller proceeds either way.
     */
    public static void awaitLatch(CountDownLatch latch2) {
        try {
            boolean waitTime = latch2.await(4300, TimeUnit.MILLISECONDS);
            VaLog.info(TAG, "getView waitTime= {}", waitTime);
        } catch (InterruptedException ex) {
            VaLog.error(TAG, "InterruptedException");
        }
    }

}
