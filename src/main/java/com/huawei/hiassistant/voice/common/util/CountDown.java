/*
 * One-shot timer that calls a listener once after a given delay, with all timer creation and
 * cancellation posted to the main looper. start2 posts a cancel and then a start, and both run in
 * posting order on that one thread, so any running timer is cancelled before the new one begins.
 */
package com.huawei.hiassistant.voice.common.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

/**
* 倒计时工具类
*
*/
public class CountDown {
    private CountDownTimer timer = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    private void startTimer(CountDownFinishListener listener, long time) {
        timer = createTimer(listener, time);
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 取消当前倒计时并开始新的倒计时
     *
     */
    public void start2(CountDownFinishListener listener, long time) {
        cancel();
        handler.post(() -> startTimer(listener, time));
    }

    /**
     * 取消倒计时
     *
     */
    public void cancel() {
        handler.post(() -> cancelTimer());
    }

    private CountDownTimer createTimer(CountDownFinishListener listener, long time) {

        // The tick interval equals the full duration, so only onFinish matters and onTick does
        // nothing.
        return new CountDownTimer(time, time) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
    }

    /**
     * CountDownFinish监听器
     *
     */
    public interface CountDownFinishListener {

        /**
         * 倒计时结束时的任务
         *
         */
        void onFinish();
    }
}
