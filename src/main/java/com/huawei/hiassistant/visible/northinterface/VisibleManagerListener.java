package com.huawei.hiassistant.visible.northinterface;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * 可见即可说服务的回调
 */
public interface VisibleManagerListener {
    void onInit(Session session);

    void onError(int errorCode, String errorMsg);

    void onStart(Session session);

    void onStop(Session session);

    int showExecuteUi(int excuteUiType, int executeUiStatus, Bundle extraInfo);

    void notifyUpdated(Bundle bundle);

    void onGetVisibleFullInfo(String visibleFullInfo);

    void onRelease();
}
