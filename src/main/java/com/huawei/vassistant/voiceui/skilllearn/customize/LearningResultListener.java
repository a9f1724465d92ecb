/*
 * Callbacks from simulated learning: a step's data on success, an integer error code, or a double
 * open-app notice.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize;

public interface LearningResultListener {
    void onLearnDoubleOpenApp();

    void onLearnError(int errorType);

    void onLearnSuccess(String data);
}
