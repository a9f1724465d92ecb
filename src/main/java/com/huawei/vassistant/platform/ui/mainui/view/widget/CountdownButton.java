/*
 * A text button that shows a skip countdown and reports to a listener. setTime or startCountdown
 * builds a CountDownTimer whose ticks rewrite the label once a second. The registered listener
 * hears both the timer finishing and taps on the button. The duration falls back to 3 seconds when
 * time is unset or not positive.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * 倒计数按钮
 *
 */
public class CountdownButton extends TextView {
    private static final String TAG = "CountdownButton";

    /**
     * 计时器
     */
    public CountDownTimer timer;
    /**
     * 事件监听
     */
    public OnEventListener listener;
    /**
     * 时间
     */
    public int time;

    /**
     * CountdownButton的自定义属性
     *
     * @param context context
     * @param attrs attrs
     */
    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 设置定时器监听
     *
     * @param listener listener
     */
    public void setListener(OnEventListener listener) {
        this.listener = listener;
    }

    /**
     * 设置定时器时间
     *
     * @param time time
     */
    public void setTime(int time) {
        this.time = time;
        // Rebuilds the timer and the label at once, so setTime must come before startCountdown for
        // the new duration to apply.
        initCountDownTimer();
    }

    /**
     * 启动定时器
     */
    public void startCountdown() {
        // Builds a timer lazily with the 3-second fallback when setTime was never called.
        if (timer == null) {
            initCountDownTimer();
        }
        timer.start();
    }

    /**
     * 停止定时器
     */
    public void cancelTimer() {
        if (timer == null) {
            return;
        }
        timer.cancel();
    }

    public final void initCountDownTimer() {
        // The label starts at the full count; a time of 0 or below shows 3.
        setText(AppConfig.getAppContext().getString(R.string.splash_skip, (time <= 0 ? 3L : time)));
        // Ticks every 1000 ms; for example, time 5 gives a 5000 ms timer.
        timer = new CountDownTimer(((time > 0 ? time : 3) * 1000L), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds, so 4300 ms shows 5 and the label
                // does not read 0 while time remains.
                int second = (int) Math.ceil(millisUntilFinished * 1.0 / 1000);
                VaLog.debug(TAG, "onTick {} {}", millisUntilFinished, second);
                setText(AppConfig.getAppContext().getString(R.string.splash_skip, second));
            }

            @Override
            public void onFinish() {
                VaLog.info(TAG, "onFinish");
                // The listener is optional; without one, finishing only logs.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public final void initView() {
        setBackground(AppConfig.getAppContext().getDrawable(R.drawable.countdown_button_bg));
        // A tap anywhere on the button is forwarded to the listener's onClick.
        setOnClickListener(this::onViewClicked);
    }

    public final void onViewClicked(View view) {
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * 定时事件监听器
     */
    public interface OnEventListener {
        /**
         * 定时器结束回调
         */
        void onFinish();

        /**
         * 视图点击回调
         */
        void onClick();
    }
}
