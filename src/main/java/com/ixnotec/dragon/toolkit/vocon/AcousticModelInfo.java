package com.ixnotec.dragon.toolkit.vocon;

/**
 * An acoustic model file (acmod...dat) and the audio frequency it is made for.
 */
public class AcousticModelInfo extends VoconModelInfo {
    private final int frequency;

    public AcousticModelInfo(String name, int frequency) {
        super(name);
        this.frequency = frequency;
    }

    public int getFrequency() {
        return frequency;
    }
}
