// Stand-in for the maker's HiSilicon wake-up/speech SDK class com.huawei.hisi.wakeup.audiosource.CodecSource:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hisi.wakeup.audiosource;

public class CodecSource implements com.huawei.hisi.wakeup.audiosource.AudioSource {
    public CodecSource() {
    }

    public CodecSource(int p0, int p1) {
    }

    public void release() {
    }

    public void setListener(Object p0) {
    }

    public void start() {
    }

    public void stop() {
    }
}
