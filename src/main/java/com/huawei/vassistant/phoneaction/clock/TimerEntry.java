package com.huawei.vassistant.phoneaction.clock;

/**
 * ui layer timer entry
 *
 */
public class TimerEntry {
    public static final int MILLI_SECONDS = 1000;

    private static final String TAG = "TimerViewEntry";

    private int durationInMs;

    private String displayText;

    private String ttsResponse;

    private boolean isNeedStart;

    /**
     * isNeedStart starts true. A negative duration is clamped to 0, overwriting the earlier 0
     * assignment.
     */
    public TimerEntry(int duration) {
        this.durationInMs = 0;
        this.isNeedStart = true;
        this.durationInMs = Math.max(duration, 0);
    }

    /**
     * get text displayed
     *
     * @return get text displayed
     */
    public String getDisplayText() {
        return displayText;
    }

    /**
     * get duration in second
     *
     * @return int
     */
    public int getDurationInSec() {
        // Rounds up to whole seconds. Example: 1500 ms gives 2, 1000 ms gives 1, 0 gives 0.
        return (int) Math.ceil((double) durationInMs / MILLI_SECONDS);
    }

    /**
     * get tts response
     *
     * @return tts response
     */
    public String getTtsResponse() {
        return ttsResponse;
    }

    /**
     * 是否需要打开app
     *
     * @return boolean
     */
    public boolean isNeedStart() {
        return isNeedStart;
    }

    /**
     * set display text
     *
     * @param text display text
     */
    public void setDisplayText(String text) {
        this.displayText = text;
    }

    /**
     * 设置是否启动app
     *
     * @param isNeedStart isNeedStart
     */
    public void setNeedStart(boolean isNeedStart) {
        this.isNeedStart = isNeedStart;
    }

    /**
     * set tts response
     *
     * @param ttsResponse ttsResponse
     */
    public void setTtsResponse(String ttsResponse) {
        this.ttsResponse = ttsResponse;
    }
}
