/*
 * Detects the start of speech from a stream of volume readings. Each positive reading extends a
 * run of consecutive frames, and any reading of zero or below resets the run. When the run reaches
 * a threshold, the detector stops itself, cancels its countdown and calls the listener once. After
 * that, further readings are ignored until start or startWithTimeout is called again, and each
 * such call rereads the threshold from the SDK context.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.common.util.CountDown;

import java.util.Optional;

/**
 * SpeechCheck
 *
 */
public class SpeechCheck {
    private static final String TAG = "SpeechCheck";

    private static final String KEY_VOLUME_CHECK_THRESHOLD = "volumeCheckThreshold";

    /**
     * Threshold used when the SDK context has no volumeCheckThreshold value, counted in
     * consecutive frames.
     */
    private static final int VAD_EFFECTIVE_SPEECH_THRESHOLD = 15;

    /**
     * Length of the current run of frames with dB above zero, kept between onVolume calls.
     */
    private int speechFrameCount = 0;
    private volatile boolean speaking = false;
    private SpeechListener speechListener;
    private CountDown countDown = new CountDown();
    /**
     * While true, onVolume ignores every reading; reset sets it and start clears it.
     */
    private volatile boolean stopped = false;
    private int volumeThreshold = 15;

    /**
     * SpeechListener
     */
    public interface SpeechListener {
        void onSpeaking();
    }

    /**
     * start check with a countdown listener
     *
     * @param listener listener
     * @param totalTime totalTime
     */
    public void startWithTimeout(CountDown.CountDownFinishListener listener, long totalTime) {
        // start must run before the countdown starts, because start calls reset and reset cancels
        // the countdown; in the other order the timer just started would be cancelled.
        start();
        countDown.start2(listener, totalTime);
    }

    /**
     * reset SpeechCheck
     */
    public void reset() {
        speechFrameCount = 0;
        speaking = false;
        stopped = true;
        countDown.cancel();
    }

    /**
     * start speech check
     */
    public void start() {
        // Clears the frame counter and cancels any running countdown before the new check begins.
        reset();
        stopped = false;
        Optional<Integer> optional =
                VoiceKitSdkContext.getInstance().get(KEY_VOLUME_CHECK_THRESHOLD, Integer.class);
        // Example: with no configured value, 15 consecutive positive readings are needed before
        // onSpeaking fires.
        volumeThreshold = optional.orElse(VAD_EFFECTIVE_SPEECH_THRESHOLD);
        KitLog.debug(TAG, "start volumeCheckThreshold = {}", volumeThreshold);
    }

    /**
     * set speech listener
     *
     * @param speechListener listener
     */
    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    /**
     * receive back voice power
     *
     * @param dB db
     */
    public void onVolume(int dB) {
        // With threshold 15, fourteen positive readings followed by a 0 drop the count back to 0,
        // so the next run must start again from the beginning.
        if (!speaking && !stopped) {
            if (dB > 0) {
                speechFrameCount++;
            } else {
                speechFrameCount = 0;
            }
            if (speechFrameCount >= volumeThreshold) {
                speaking = true;
                // reset sets speaking back to false but sets stopped to true, so later readings
                // are still ignored; it also cancels the timeout countdown before the listener is
                // told.
                reset();
                if (speechListener != null) {
                    speechListener.onSpeaking();
                }
            }
        }
    }
}
