/*
 * Runs one app-wide countdown that calls a registered listener when it expires. Callers get the
 * single instance, set the listener, then start the timer with the default half hour or with a
 * custom duration. Starting first requests a cancel of any running timer, and both the cancel and
 * the start are handed to the priority executor instead of running on the calling thread. The
 * timer field is only written by those executor tasks. The listener is read only when the
 * countdown finishes, so the latest one set is the one notified.
 */
package com.huawei.vassistant.phonebase.realmachinetest;

import android.os.CountDownTimer;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 定时器
 *
 */
public class RealMachineCountDown {
    private CountDownTimer timer = null;

    private CountDownFinishListener finishListener;

    public interface CountDownFinishListener {
        /**
         * onFinish
         */
        void onFinish();
    }

    private static class SingletonHolder {
        private static final RealMachineCountDown INSTANCE = new RealMachineCountDown();

        private static RealMachineCountDown getInstance() {
            return INSTANCE;
        }
    }

    public static RealMachineCountDown getInstance() {
        return SingletonHolder.getInstance();
    }

    private RealMachineCountDown() {}

    /**
     * setFinishListener
     *
     * @param finishListener finishListener
     */
    public void setFinishListener(CountDownFinishListener finishListener) {
        this.finishListener = finishListener;
    }


    /**
     * startTimer
     */
    public void startTimer() {
        VaLog.info("RealMachineCountDown", "startTimer");
        // 1800 seconds times 1000 gives 1,800,000 ms, which is 30 minutes.
        startTimerWithDuration(1800L * 1000);
    }

    public void startTimerWithDuration(long duration) {
        cancelTimer();
        AppExecutors.executePriority2(() -> this.startTimerNow(duration), "RealMachineCountDown");
    }

    /**
     * cancelTimer
     */
    public void cancelTimer() {
        VaLog.info("RealMachineCountDown", "cancelTimer");
        AppExecutors.executePriority2(this::cancelTimerNow, "RealMachineCountDown");
    }

    private CountDownTimer createTimer(long duration) {
        // The tick interval equals the whole duration, so ticks carry no work and only onFinish
        // matters.
        return new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 无实际业务操作
            }

            @Override
            public void onFinish() {
                VaLog.info("RealMachineCountDown","onFinish countDownFinishListener={}", getFinishListener());
                if (getFinishListener() != null) {
                    getFinishListener().onFinish();
                }
            }
        };
    }


    private CountDownFinishListener getFinishListener() {
        return finishListener;
    }

    private void cancelTimerNow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimerNow(long duration) {
        timer = createTimer(duration);
        timer.start();
    }
}
