/*
 * Reuses every CaasG2Adapter route but binds the service through its own MeeTimeProxy. CaasManager
 * picks it for voip arch 0 when the other package's meta version is higher.
 */
package com.huawei.meetime.api.adapter;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * 解决方案G1.0中，G1.0调G2.0的适配器
 * 区别G2.0就是bindHiCallService走MeeTime的服务而不是VoipService的服务
 *
 */
public class CaasG3Adapter extends CaasG2Adapter {
    private MeeTimeProxy mMtProxy;

    public CaasG3Adapter(Context context) {
        super(context);
        mMtProxy = new MeeTimeProxy(context);
    }

    @Override
    public boolean bindHiCallService(ServiceConnection serviceConnection) {
        return mMtProxy.bindHiCallService(serviceConnection);
    }
}
