// Stand-in for the phone's on-device speech recognition engine (the HiAI engine's recognizer), which the speech SDK's
// ASR ability (AsrAbilityProxy) drives; the engine is not on this device and is not rebuilt. It recognizes no words, so
// no results or partial results come. What its callers rest on works: listening asks for the caller's recording
// (onRecordStart), the 16 kHz 16-bit mono PCM written to it is heard by its loudness: where speech begins and where it
// has ended (a pause after it), and then it asks to stop recording (onRecordEnd) and ends (onEnd). Its callbacks are
// HiAI's AsrListener and come on the thread that calls it.
package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Bundle;

public class OnDeviceAsrEngine {
    /** Speech reaches this level (RMS of the 16-bit samples, about -30 dBFS). */
    private static final double SPEECH_LEVEL = 1000.0;

    /** Speech has ended after this much audio below that level: 0.8 s at 16 kHz. */
    private static final int END_PAUSE_SAMPLES = 12800;

    private AsrListener listener;

    private boolean isListening;

    private boolean isSpeaking;

    private int pauseSamples;

    public synchronized void init(Intent intent, AsrListener listener) {
        this.listener = listener;
        Bundle result = new Bundle();
        result.putInt(AsrConstants.ASR_ERROR_CODE, 0);
        listener.onInit(result);
    }

    public synchronized void startListening(Intent intent) {
        if (listener == null) {
            return;
        }
        isListening = true;
        isSpeaking = false;
        pauseSamples = 0;
        listener.onRecordStart();
    }

    public synchronized void writePcm(byte[] pcm, int length) {
        int samples = length / 2;
        if (!isListening || samples == 0) {
            return;
        }
        double sum = 0;
        for (int i = 0; i < samples * 2; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        if (Math.sqrt(sum / samples) >= SPEECH_LEVEL) {
            pauseSamples = 0;
            if (!isSpeaking) {
                isSpeaking = true;
                listener.onBeginningOfSpeech();
            }
        } else if (isSpeaking) {
            pauseSamples += samples;
            if (pauseSamples >= END_PAUSE_SAMPLES) {
                listener.onEndOfSpeech();
                end();
            }
        }
    }

    public synchronized void stopListening() {
        if (isListening) {
            end();
        }
    }

    public synchronized void cancel() {
        isListening = false;
    }

    public synchronized void destroy() {
        isListening = false;
        listener = null;
    }

    private void end() {
        isListening = false;
        listener.onRecordEnd();
        listener.onEnd();
    }
}
