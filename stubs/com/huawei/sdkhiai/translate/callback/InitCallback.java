// Stand-in for the maker's translation SDK: the engine finished initialising (onInit) or was
// released / failed to start (onUnInit with the code).
package com.huawei.sdkhiai.translate.callback;

public interface InitCallback {
    void onInit();

    void onUnInit(int code);
}
