package com.huawei.hiassistant.platform.base.util;

/**
 * The interrupt wait time (ms) last given by an Indication directive; 0 until one arrives, which
 * InterruptTtsInfo reads as its default.
 */
public class InterruptUtil {
    private static volatile long interruptTimeOut;

    private InterruptUtil() {
    }

    public static long getInterruptTimeOut() {
        return interruptTimeOut;
    }

    public static void setInterruptTimeOut(long timeOut) {
        interruptTimeOut = timeOut;
    }
}
