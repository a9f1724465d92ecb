package com.huawei.vassistant.phoneservice.impl.accessibility;

import android.accessibilityservice.AccessibilityService;

import com.huawei.vassistant.service.api.accessibility.AcquireViewContentListener;

/**
 * 无障碍语音助手服务监听
 */
public interface VoiceAcquireViewContentServiceListener extends AcquireViewContentListener {
    /**
     * 监听无障碍服务创建
     *
     * @param service 无障碍服务实例
     */
    void onCreate(AccessibilityService service);
}
