// Stand-in for the maker's HiSilicon wake-up/speech SDK class com.huawei.hisi.wakeup.audiosource.FileSource:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hisi.wakeup.audiosource;

public class FileSource implements com.huawei.hisi.wakeup.audiosource.AudioSource {
    public FileSource() {
    }

    public FileSource(String p0) {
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
