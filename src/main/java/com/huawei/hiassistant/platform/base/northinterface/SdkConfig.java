package com.huawei.hiassistant.platform.base.northinterface;

import java.util.Collections;
import java.util.Map;

/**
 * 接入方对SDK的配置；未覆写的项取默认值
 */
public interface SdkConfig {
    default String getAgentId() {
        return "";
    }

    default String getControlUid() {
        return "";
    }

    default String getDemoVersion() {
        return "";
    }

    default Map<String, Boolean> getPermissionResult() {
        return Collections.emptyMap();
    }

    default boolean isFilterZeroData() {
        return false;
    }

    default boolean isHuaweiUser() {
        return false;
    }

    default boolean isNeedAutoRetry() {
        return false;
    }

    default boolean isNeedHms() {
        return false;
    }

    default boolean isNeedSpeakDoMarkdown() {
        return false;
    }

    default boolean isSupportAuthCode() {
        return false;
    }

    default boolean isSupportInterrupt() {
        return false;
    }

    default boolean isSupportV5() {
        return false;
    }

    default boolean isDisplayAsrInInterrupt() {
        return false;
    }

    default boolean isHiaiSupportLLM() {
        return false;
    }

    default boolean isNeedAddPowerSaveWhitelist() {
        return false;
    }

    default boolean isNeedSsid() {
        return false;
    }

    default boolean isNeedVolumeCallback() {
        return true;
    }

    default boolean isSupportHeadsetTtsStream() {
        return false;
    }

    /**
     * 本地识别一次最多处理的批数
     *
     * @return 批数
     */
    default int getSupportMultiBatch() {
        return 1;
    }
}
