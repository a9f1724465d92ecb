// Stand-in for the maker's HiSilicon wake-up/speech SDK class com.huawei.hisi.wakeup.audiosource.AudioSource:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hisi.wakeup.audiosource;

public interface AudioSource {
    void release();

    void setListener(Object p0);

    void start();

    void stop();

    public static interface AudioSourceListener {
    }
}
