/*
 * Handler-based repeating timer that calls TimerCallback.onTick every 60 seconds on the handler's
 * thread, from start until stop.
 */
package com.huawei.vassistant.caption.ui.view;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

public class OneMinuteTimer extends Handler {
    public boolean running = false;
    public TimerCallback callback;

    public interface TimerCallback {
        void onTick();
    }

    public OneMinuteTimer(TimerCallback callback) {
        this.callback = callback;
    }

    public void start() {
        VaLog.info("OneSecondTimer", "star");
        running = true;
        sendEmptyMessageDelayed(1, 60 * 1000);
    }

    public void stop() {
        VaLog.info("OneSecondTimer", "stop");

        running = false;
        removeMessages(1);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (running) {
            if (callback != null) {
                callback.onTick();
            }
            // Re-arms after each tick; a message that is already queued when stop runs does
            // nothing, because running is false.
            sendEmptyMessageDelayed(1, 60 * 1000);
        }
    }
}
