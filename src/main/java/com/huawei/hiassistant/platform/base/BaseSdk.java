package com.huawei.hiassistant.platform.base;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;

/**
 * SDK平台的启动入口，由VoiceKitSdk按类名加载
 */
public interface BaseSdk {
    void initSdk(Context context, Intent args, VoiceKitSdkListener listener, SdkConfig config);
}
