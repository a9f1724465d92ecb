package com.ixnotec.dragon.toolkit.vocon;

/**
 * A Vocon model file found among the engine's files.
 */
public class VoconModelInfo {
    private final String name;

    public VoconModelInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
