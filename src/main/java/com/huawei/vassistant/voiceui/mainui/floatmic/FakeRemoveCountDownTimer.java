/*
 * Countdown timer subclass built with zero duration and interval, whose tick and finish callbacks
 * do nothing.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.CountDownTimer;

/**
 * 浮窗移除倒计时
 */
class FakeRemoveCountDownTimer extends CountDownTimer {

    protected FakeRemoveCountDownTimer() {
        super(0, 0);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * onFinish
     */
    @Override
    public void onFinish() {

    }
}
