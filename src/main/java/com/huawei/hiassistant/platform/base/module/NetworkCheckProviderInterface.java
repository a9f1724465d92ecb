package com.huawei.hiassistant.platform.base.module;

/**
 * 网络检测：网络质量信息与云侧识别是否可用
 */
public interface NetworkCheckProviderInterface {
    String getNetworkQoeInfo();

    String getRsrp();

    boolean isHiVoiceAvailable();

    /**
     * 业务空闲状态（就绪或伪状态）变化时通知
     *
     * @param isIdle 是否空闲
     */
    void setIdleStatus(boolean isIdle);
}
