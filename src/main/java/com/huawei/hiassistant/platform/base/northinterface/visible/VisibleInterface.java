package com.huawei.hiassistant.platform.base.northinterface.visible;

import android.os.Bundle;

import java.util.List;

/**
 * 北向接口：可见即可说
 */
public interface VisibleInterface {
    void initVisible(Bundle bundle, List packageNames, VisibleKitListener listener);

    void startVisible(Bundle bundle);

    void stopVisible();

    void releaseVisible();

    String getVisibleFullInfo();
}
