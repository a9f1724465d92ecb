package com.ixnotec.dragon.toolkit.vocon;

/**
 * A signal warning of the Vocon engine (the code is the engine's signal quality flag; 1 is too
 * noisy, 2 too loud).
 */
public class VoconWarning {
    private final int reasonCode;

    public VoconWarning(int code) {
        this.reasonCode = code;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReason() {
        return "Vocon warning " + reasonCode;
    }

    @Override
    public String toString() {
        return getReason();
    }
}
