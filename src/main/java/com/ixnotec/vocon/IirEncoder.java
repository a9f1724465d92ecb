package com.ixnotec.vocon;

/**
 * The IIR filter of the wake-up audio while the phone vibrates: a first-order high-pass
 * (y[n] = a * (y[n-1] + x[n] - x[n-1])) that removes the low-frequency hum the vibration motor
 * adds to the microphone signal. Its state runs on from sample to sample, across chunks.
 */
public class IirEncoder {
    /**
     * Pole of the filter: a cut-off of about 250 Hz at 16 kHz.
     */
    private static final float POLE = 0.9f;

    private float lastInput;

    private float lastOutput;

    public float apply(short sample) {
        lastOutput = POLE * (lastOutput + sample - lastInput);
        lastInput = sample;
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, lastOutput));
    }

    public void reset() {
        lastInput = 0;
        lastOutput = 0;
    }
}
