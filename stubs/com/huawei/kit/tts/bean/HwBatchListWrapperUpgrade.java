// Stand-in for the maker's TTS kit HwBatchListWrapperUpgrade, as the obfuscated cloud TTS client (HwAsCloudTtsImpl) names it. The
// same class stands readable in the tree as com.huawei.tts.voiceclone.bean.HwBatchListWrapperUpgrade; the obfuscated members are kept
// as the machine made them (`<R> R`, do nothing) until HwAsCloudTtsImpl is pointed at that class.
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
