/*
 * Holds one piece of call text with its offset, duration, state, type, an animation flag and a
 * keyboard-input flag, plus the wall-clock time at which the object was built.
 */
package com.huawei.vassistant.callassistant.bean;

import androidx.annotation.Keep;

/**
 * call textBean
 *
 */
@Keep
public class CallAssistantTextBean {
    /**
     * Taken once from System.currentTimeMillis at construction and final with no setter, so it
     * marks when this object was made, not when the text was spoken.
     */
    private final long time = System.currentTimeMillis();
    private long offset;
    private long duration;
    private String text;
    /**
     * Starts false and changes only through setNeedShowAnimator.
     */
    private boolean isNeedShowAnimator = false;
    private int state;
    private int type;
    /**
     * Defaults to false until setFromKeyBoard is called.
     */
    private boolean isFromKeyBoard;

    public long getDuration() {
        return duration;
    }

    public long getOffset() {
        return offset;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isFromKeyBoard() {
        return isFromKeyBoard;
    }

    public boolean isNeedShowAnimator() {
        return isNeedShowAnimator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFromKeyBoard(boolean fromKeyBoard) {
        isFromKeyBoard = fromKeyBoard;
    }

    public void setNeedShowAnimator(boolean needShowAnimator) {
        isNeedShowAnimator = needShowAnimator;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }
}
