/*
 * Interface reporting one of two outcomes, success or failure.
 */
package com.huawei.vassistant.phonebase.sdkframe.sdk;

public interface VoiceKitSdkInitCallback {
    void onSuccess();

    void onFail();
}
