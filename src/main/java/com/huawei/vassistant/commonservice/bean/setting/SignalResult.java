/*
 * Result of a signal query made of a result code plus either two levels or one simple level. Each
 * constructor leaves the levels it does not take at -1. For example, SignalResult("x", 3) gives
 * first -1, second -1 and simple 3, and the code-only form leaves all three at -1.
 */
package com.huawei.vassistant.commonservice.bean.setting;

import androidx.annotation.NonNull;

public class SignalResult {
    private int firstLevel;

    private String resultCode;

    private int secondLevel;

    /**
     * Stays -1 unless the (code, level) constructor sets it.
     */
    private int simpleLevel = -1;

    public SignalResult(@NonNull String resultCode) {
        this(resultCode, -1, -1);
    }

    public SignalResult(@NonNull String resultCode, int firstLevel, int secondLevel) {
        this.resultCode = resultCode;
        this.firstLevel = firstLevel;
        this.secondLevel = secondLevel;
    }

    public int getFirstLevel() {
        return firstLevel;
    }

    public String getResultCode() {
        return resultCode;
    }

    public int getSecondLevel() {
        return secondLevel;
    }

    public int getSimpleLevel() {
        return simpleLevel;
    }

    public SignalResult(@NonNull String resultCode, int level) {
        this(resultCode, -1, -1);
        this.simpleLevel = level;
    }
}
