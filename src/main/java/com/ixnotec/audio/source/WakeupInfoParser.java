/*
 * Contract for a parser fed short sample buffers until isReady, after which it reports a wakeup
 * timestamp and start offset; BufferingPipe uses their difference as its new start.
 */
package com.ixnotec.audio.source;

public interface WakeupInfoParser {

    void begin();

    void feed(short[] audioBuffer);

    boolean isReady();

    /* Public Methods */
    int getDurationMs();

    long getStartOffset();

    long getStartTimestamp();

    long getWakeupTimestamp();

    WakeupInfoParser copy();

    void setCallback(WakeupCallback callback);

    WakeupInfoParser withTimestamp(long timestamp);

    /* Public Types */
    interface WakeupCallback {
        void onResult(boolean success);
    }
    /* Public Attributes */
    final String TAG = "DSPWakeupInfoParser";
}
