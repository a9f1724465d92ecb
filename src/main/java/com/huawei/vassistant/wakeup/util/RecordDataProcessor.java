package com.huawei.vassistant.wakeup.util;

/**
 * Processing of the engine's recording data before it reaches the listeners.
 */
public class RecordDataProcessor {
    private static final int MIN_ENERGY_LEVEL = 0;

    private static final int MAX_ENERGY_LEVEL = 100;

    private RecordDataProcessor() {
    }

    /**
     * Brings the engine's raw energy level into 0..100, the range the volume listeners draw.
     *
     * @param energyLevel raw level from the engine
     * @return level in 0..100
     */
    public static int normalizeEnergyLevel(int energyLevel) {
        return Math.max(MIN_ENERGY_LEVEL, Math.min(MAX_ENERGY_LEVEL, energyLevel));
    }
}
