/*
 * Maps a numeric value to a level from 0 to 6 by comparing it with six ascending thresholds.
 */
package com.huawei.vassistant.util;

public class VARecordDataProcessor {
    private static final double SOUND_VOLUME_LEVEL_1 = 43.42944819;
    private static final double SOUND_VOLUME_LEVEL_2 = 47.77239301;
    private static final double SOUND_VOLUME_LEVEL_3 = 52.11533783;
    private static final double SOUND_VOLUME_LEVEL_4 = 56.45828265;
    private static final double SOUND_VOLUME_LEVEL_5 = 60.80122747;
    private static final double SOUND_VOLUME_LEVEL_6 = 65.14417229;
    private static double[] mVolumeLevel = {
            SOUND_VOLUME_LEVEL_1,
            SOUND_VOLUME_LEVEL_2,
            SOUND_VOLUME_LEVEL_3,
            SOUND_VOLUME_LEVEL_4,
            SOUND_VOLUME_LEVEL_5,
            SOUND_VOLUME_LEVEL_6,
    };

    public static int getSoundDataLevel(double silValue) {
        int level = 0;
        // Scans from the highest threshold down and returns the first reached index plus one; 50.0
        // first reaches the second entry, giving 2, while anything below the first, NaN included,
        // stays 0.
        for (int i = mVolumeLevel.length - 1; i >= 0; i--) {
            if (silValue >= VARecordDataProcessor.mVolumeLevel[i]) {
                level = i + 1;
                break;
            }
        }
        return level;
    }
}
