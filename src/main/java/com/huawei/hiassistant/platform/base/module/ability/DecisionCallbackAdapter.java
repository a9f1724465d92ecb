package com.huawei.hiassistant.platform.base.module.ability;

import android.os.RemoteException;

import java.util.Map;

/**
 * 决策服务事件的结果回调
 */
public abstract class DecisionCallbackAdapter {
    public abstract void onResult(Map map) throws RemoteException;

    /**
     * 在有效时间内没有结果时回调；不关心超时的调用方无需覆写
     */
    public void onTimeout() {
    }
}
