// Stand-in for the maker's HiSilicon wake-up SDK AudioSource: a source of 16 kHz 16-bit mono PCM for the
// wake-up engine, reporting start, buffers, stop and errors (-3 file not found, -4 file read
// failed, -5 audio read failed) to its listener.
package com.huawei.hisi.wakeup.audiosource;

public interface AudioSource {
    void setListener(AudioSourceListener listener);

    void start();

    void stop();

    void release();

    interface AudioSourceListener {
        void onStart();

        void onStop();

        void onBuffer(byte[] buffer, boolean isLast);

        void onError(int status);
    }
}
