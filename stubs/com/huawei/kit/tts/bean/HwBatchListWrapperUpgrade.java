// Stand-in for the maker's TTS kit class com.huawei.kit.tts.bean.HwBatchListWrapperUpgrade:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.kit.tts.bean;

public class HwBatchListWrapperUpgrade {
    public int c() {
        return 0;
    }

    public <R> R b() {
        return null;
    }

    public int d() {
        return 0;
    }

    public boolean a() {
        return false;
    }
}
