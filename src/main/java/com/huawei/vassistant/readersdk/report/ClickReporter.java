package com.huawei.vassistant.readersdk.report;

import android.os.SystemClock;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Click and play reports of the reader SDK (float ball, panel, notification controls). Like
 * ExposureReporter it only logs; the one state it keeps is the start of the current play span.
 */
public class ClickReporter {
    private static final String TAG = "ClickReporter";

    private static long playStartTime;

    private ClickReporter() {
    }

    public static void reportClick(String id, String title, String controlName) {
        VaLog.debug(TAG, "click {} {}", controlName, id);
    }

    public static void reportControlClick(String id, String title, String controlName) {
        reportClick(id, title, controlName);
    }

    public static void reportClose() {
        VaLog.debug(TAG, "close");
    }

    public static void reportExitType(int type) {
        VaLog.debug(TAG, "exit type {}", type);
    }

    public static void reportPause() {
        VaLog.debug(TAG, "pause");
    }

    public static void reportPlayEvent(int event, String id) {
        VaLog.debug(TAG, "play event {} {}", event, id);
    }

    public static void reportPlayType(int playType) {
        VaLog.debug(TAG, "play type {}", playType);
    }

    public static void reportSeek(int progress) {
        VaLog.debug(TAG, "seek {}", progress);
    }

    /**
     * Starts a play span; a span already running keeps its start.
     */
    public static void startPlayTimer() {
        if (playStartTime == 0) {
            playStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Ends the play span and logs its length; nothing happens when no span runs.
     */
    public static void stopPlayTimer() {
        if (playStartTime == 0) {
            return;
        }
        VaLog.debug(TAG, "played {} ms", SystemClock.elapsedRealtime() - playStartTime);
        playStartTime = 0;
    }
}
