/*
 * Accepts only the speaker values 0 to 4, 6 and 101; every other value, including 5, is rejected.
 */
package com.huawei.tts.voiceclone.utils;

public class RecordedAudios {
    public static final String TAG = "RecordedAudios";

    public static boolean isValidSpeaker(int speaker) {
        TLog.d(TAG, "isValidSpeaker");
        return speaker == 0 || speaker == 1 || speaker == 2 || speaker == 3 || speaker == 4 ||
        speaker == 6 || speaker == 101;
    }
}
