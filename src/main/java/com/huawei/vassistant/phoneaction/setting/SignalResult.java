/*
 * Carries a piece of text with optional start and end positions and a signal type, where -1 marks
 * a value that was never given.
 */
package com.huawei.vassistant.phoneaction.setting;

import androidx.annotation.NonNull;

/**
 * 信号Result
 *
 */
public class SignalResult {
    public String text;
    public int start;
    public int end;
    /**
     * This initializer runs before every constructor body, so the text-and-positions constructor
     * leaves signalType at -1.
     */
    public int signalType = -1;
    public SignalResult(@NonNull String text) {
        // Positions default to -1 for start and end.
        this(text, -1, -1);
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public int getEnd() {
        return end;
    }

    public int getSignalType() {
        return signalType;
    }

    /**
     * Positions stay at -1 here; only the signal type is recorded.
     */
    public SignalResult(@NonNull String text, int signalType) {
        this(text, -1, -1);
        this.signalType = signalType;
    }

    public SignalResult(@NonNull String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
