package com.huawei.hiassistant.platform.base.northinterface.visible;

import android.os.Bundle;

/**
 * 可见即可说的回调
 */
public interface VisibleKitListener {
    void onInit();

    void onStart();

    void onStop();

    void onError(int errorCode, String errorMsg);

    void notifyUpdated(int changeType, Bundle bundle);
}
