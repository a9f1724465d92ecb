/*
 * Declares reading and setting a recognition-enable flag; the setter takes an extra String.
 */
package com.huawei.vassistant.base.sdkframe;

public interface AiProviderExtension {
    boolean isRecognizeEnable();

    void setRecognizeEnable(boolean value, String now);

}
