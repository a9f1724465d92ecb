/*
 * Holds a countdown's remaining hours, minutes and seconds for a timer card. A single-thread
 * scheduler decrements them once per second and posts the registered listener to the main handler
 * after each tick. The schedule shuts itself down on reaching zero, and also shuts down on
 * stopTimer, disable or destroy.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.timer;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 计时器 view 实体
 *
 */
public class TimerViewEntry extends ViewEntry {
    public static final int SECONDS_OF_HOUR = 3600;

    public static final int SECONDS_OF_MINUTE = 60;

    public static final int MILLI_SECONDS = 1000;

    private static final int MAX_SHOW_MINUTE = 59;

    private static final int MAX_SHOW_SECOND = 59;

    private static final String TAG = "TimerViewEntry";

    /**
     * The listener is always run on the main thread, since it updates views.
     */
    private Runnable timerUpdateListener;

    /**
     * A single worker thread runs the countdown ticks. The remainder fields are written there and
     * read on the main thread.
     */
    private ScheduledThreadPoolExecutor executor;

    private int remainderHour = 0;

    private int remainderMinute = 0;

    private int remainderSecond = 0;

    /**
     * Starting is allowed by default until the card's switch value says otherwise.
     */
    private boolean isNeedStart = true;

    /**
     * This guard stops a second bind from scheduling a duplicate tick task. It is never reset, so
     * later startTimer calls only log.
     */
    private boolean isStarted = false;

    public TimerViewEntry(int viewType, String cardName) {
        super(viewType, cardName);
        executor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * Splits a total number of seconds into parts. For example, 3725 gives 1 hour, leaving 125
     * seconds, which gives 2 minutes and 5 seconds.
     */
    private void parseDuration(int durationSeconds) {
        // 秒数转成hour、minute、second
        this.remainderHour = durationSeconds / SECONDS_OF_HOUR;
        int leftSeconds = durationSeconds % SECONDS_OF_HOUR;
        this.remainderMinute = leftSeconds / SECONDS_OF_MINUTE;
        this.remainderSecond = leftSeconds % SECONDS_OF_MINUTE;
    }

    @Override
    public void destroy() {
        VaLog.d("TimerViewEntry", "destroy");
        executor.shutdown();
        super.destroy();
    }

    @Override
    public void disable() {
        super.disable();
        stopTimer();
    }

    public int getRemainderHour() {
        return remainderHour;
    }

    public int getRemainderMinute() {
        return remainderMinute;
    }

    public int getRemainderSecond() {
        return remainderSecond;
    }

    public boolean isNeedStart() {
        return isNeedStart;
    }

    /**
     * set duration
     *
     * @param seconds duration in seconds
     */
    public void setDuration(int seconds) {
        parseDuration(seconds);
    }

    public void setNeedStart(boolean needStart) {
        isNeedStart = needStart;
    }

    public void setRemainderHour(int remainderHour) {
        this.remainderHour = remainderHour;
    }

    public void setRemainderMinute(int remainderMinute) {
        this.remainderMinute = remainderMinute;
    }

    public void setRemainderSecond(int remainderSecond) {
        this.remainderSecond = remainderSecond;
    }

    public void setTimerUpdateListener(Runnable timerUpdateListener) {
        this.timerUpdateListener = timerUpdateListener;
    }

    /**
     * start timer
     */
    public void startTimer() {
        if (isStarted) {
            VaLog.d("TimerViewEntry", "timer has started!");
        } else {
            isStarted = true;
            // The first tick fires after one second and then every second. Each tick borrows
            // across units: 1:00:00 becomes 0:59:59, and 0:02:00 becomes 0:01:59.
            executor.scheduleAtFixedRate(() -> {
                if (this.remainderHour > 0 || this.remainderMinute > 0 || this.remainderSecond > 0) {
                    if (this.remainderSecond == 0) {
                        this.remainderSecond = MAX_SHOW_SECOND;
                        if (this.remainderMinute == 0) {
                            this.remainderMinute = MAX_SHOW_MINUTE;
                            this.remainderHour--;
                        } else {
                            this.remainderMinute--;
                        }
                    } else {
                        this.remainderSecond--;
                    }
                    AppExecutors.getMainHandler().post(() -> {
                        if (timerUpdateListener != null) {
                            timerUpdateListener.run();
                        }
                    });
                } else {
                    // Once every part is zero the executor is shut down, ending the schedule
                    // without another listener call.
                    executor.shutdown();
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * stop timer
     */
    public void stopTimer() {
        VaLog.d("TimerViewEntry", "stopTimer");
        // Shutdown lets no further ticks run on this executor.
        if (executor != null) {
            executor.shutdown();
        }
    }
}
