/*
 * Callbacks by which CustomizeController reports learning and saving results, plus a double
 * open-app notice.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize;

public interface CustomizeControllerListener {
    void onLearnDoubleOpenApp();

    void onLearnError(String errorTips);

    void onLearnSuccess();

    void onSaveError();

    void onSaveSuccess();
}
