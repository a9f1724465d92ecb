package com.huawei.voice.match.util;

import android.util.Log;

import com.huawei.hwcommon.manager.DebugManager;

/**
 * Encapsulation for logUtils method
 *
 */
public class VoiceLogUtil extends LogWrapper {
    /**
     * Encapsulation for Log.d
     *
     * @param tagStr String
     * @param msg String
     */
    public static void debugLongMessage(String tagStr, String msg) {
        // Prints only when logEnabled is set, both arguments are non-null and the debug status
        // equals 7.
        if (!logEnabled) {
            return;
        }
        if (tagStr == null || msg == null) {
            return;
        }
        if (DebugManager.getInstance().getStatusFourth() != 7) {
            return;
        }
        // Splits into 1024-char pieces: 2500 chars gives count 2 and prints 0-1023, 1024-2047,
        // then the 452-char remainder; exactly 2048 prints two pieces; under 1024 prints once.
        int cmdLength = 1024;
        int count = msg.length() / cmdLength;
        if (count < 1) {
            Log.d(tagStr, "VoiceLogUtil->" + msg);
            return;
        }
        for (int i = 0; i < count; i++) {
            Log.d(tagStr, "VoiceLogUtil->" + msg.substring(i * cmdLength, (i + 1) * cmdLength));
            if (i == count - 1 && msg.length() % cmdLength != 0) {
                Log.d(tagStr, "VoiceLogUtil->" + msg.substring((i + 1) * cmdLength));
            }
        }
    }

    /**
     * Encapsulation for Log.e
     *
     * @param tagStr String
     * @param msg String
     */
    public static void logError(String tagStr, String msg) {
        // The tag gets the caller location, which is correct only when this is called directly
        // from the code being logged.
        Log.e(tagStr + getCallerLocation(), "VoiceLogUtil->" + msg);
    }

    /**
     * Encapsulation for Log.i
     *
     * @param tagStr String
     * @param msg String
     */
    public static void logInfo(String tagStr, String msg) {
        Log.i(tagStr + getCallerLocation(), "VoiceLogUtil->" + msg);
    }

    /**
     * Encapsulation for Log.w
     *
     * @param tagStr String
     * @param msg String
     */
    public static void logWarning(String tagStr, String msg) {
        // Unlike logError and logInfo, no caller location is added.
        Log.w(tagStr, "VoiceLogUtil->" + msg);
    }
}
