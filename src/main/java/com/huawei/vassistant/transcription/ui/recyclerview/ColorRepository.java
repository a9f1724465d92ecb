/*
 * Gives each speaker name a background color and a matching dot color from two parallel ten-entry
 * palettes read from app resources. Free palette indices wait in a FIFO queue; the first request
 * for a name takes the next index, and the pair is then kept per name. The palette arrays are
 * static and shared by all instances, while the name maps and the queue belong to each instance.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ColorRepository {
    public final Map<String, Integer> backgroundColorByName = new HashMap<>();
    public final Map<String, Integer> dotColorByName = new HashMap<>();
    public Queue<Integer> availableColorIndices = new LinkedList<>();
    /**
     * Index i here pairs with index i in dotColors; both arrays must keep the same length because
     * assignColor reads them with one index.
     */
    public static int[] backgroundColors;
    public static int[] dotColors;
    public static final int defaultBackgroundColorId = R.color.background_speaker_10;

    static {
        // Reads the colors through the app context when the class is first loaded.
        backgroundColors = new int[]{
                AppConfig.getAppContext().getColor(R.color.background_speaker_01),
                AppConfig.getAppContext().getColor(R.color.background_speaker_02),
                AppConfig.getAppContext().getColor(R.color.background_speaker_03),
                AppConfig.getAppContext().getColor(R.color.background_speaker_04),
                AppConfig.getAppContext().getColor(R.color.background_speaker_05),
                AppConfig.getAppContext().getColor(R.color.background_speaker_06),
                AppConfig.getAppContext().getColor(R.color.background_speaker_07),
                AppConfig.getAppContext().getColor(R.color.background_speaker_08),
                AppConfig.getAppContext().getColor(R.color.background_speaker_09),
                AppConfig.getAppContext().getColor(defaultBackgroundColorId)
        };
        dotColors = new int[] {
                AppConfig.getAppContext().getColor(R.color.dot_speaker_01),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_02),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_03),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_04),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_05),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_06),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_07),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_08),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_09),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_10)
        };
    }

    public ColorRepository() {
        // Queues indices 0 through 9 in order, so the first speakers get the palette in order.
        for (int i = 0; i < backgroundColors.length; ++i) {
            availableColorIndices.offer(i);
        }
    }

    /**
     * Re-reads both palettes so their values match the resources at call time.
     */
    public final void reloadColors() {
        backgroundColors = new int[]{
                AppConfig.getAppContext().getColor(R.color.background_speaker_01),
                AppConfig.getAppContext().getColor(R.color.background_speaker_02),
                AppConfig.getAppContext().getColor(R.color.background_speaker_03),
                AppConfig.getAppContext().getColor(R.color.background_speaker_04),
                AppConfig.getAppContext().getColor(R.color.background_speaker_05),
                AppConfig.getAppContext().getColor(R.color.background_speaker_06),
                AppConfig.getAppContext().getColor(R.color.background_speaker_07),
                AppConfig.getAppContext().getColor(R.color.background_speaker_08),
                AppConfig.getAppContext().getColor(R.color.background_speaker_09),
                AppConfig.getAppContext().getColor(R.color.background_speaker_10)
        };
        dotColors = new int[] {
                AppConfig.getAppContext().getColor(R.color.dot_speaker_01),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_02),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_03),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_04),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_05),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_06),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_07),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_08),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_09),
                AppConfig.getAppContext().getColor(R.color.dot_speaker_10)
        };
    }

    public int getDotColor(String speaker) {
        // Names never passed to assignColor get the first dot color.
        return dotColorByName.getOrDefault(speaker, dotColors[0]);
    }

    public int assignColor(String speaker) {
        // Runs on every call; a name already known still returns the color stored at its first
        // assignment.
        reloadColors();
        if (this.backgroundColorByName.containsKey(speaker)) {
            return this.backgroundColorByName.get(speaker);
        }
        // Once all ten indices are taken, the queue is refilled with 0 to 9, so colors repeat.
        // Example: the eleventh new speaker gets index 0, the same pair as the first.
        if (availableColorIndices.isEmpty()) {
            VaLog.warn("ColorRepository", "color run out");
            for (int i = 0; i < backgroundColors.length; ++i) {
                availableColorIndices.offer(i);
            }
        }
        // The queue cannot be empty here because it was just checked or refilled.
        int index = availableColorIndices.poll();
        int backgroundColor = backgroundColors[index];
        int dotColor = dotColors[index];
        // Both maps are filled together, so getDotColor returns the dot paired with this
        // background.
        this.backgroundColorByName.put(speaker, backgroundColor);
        this.dotColorByName.put(speaker, dotColor);
        return backgroundColor;
    }
}
