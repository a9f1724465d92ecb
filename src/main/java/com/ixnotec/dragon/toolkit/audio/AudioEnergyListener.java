package com.ixnotec.dragon.toolkit.audio;

/**
 * Told the energy level of each chunk that passes an energy calculator pipe.
 */
public interface AudioEnergyListener {
    /**
     * @param level the chunk's energy in dB (0 for silence, up to about 90 for full scale)
     * @param speaking whether the level is above the speech threshold
     */
    void onEnergyLevelAvailable(float level, boolean speaking);
}
