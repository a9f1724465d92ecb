package com.huawei.vassistant.service.api.duola;

/**
 * Only isInit reports state; lightInit is the variant documented as not blocking for long.
 */
public interface HiScenarioService {
    /**
     * 初始化方法
     */
    void init();

    /**
     * 轻量级初始化，初始化过程很快不会出现长时间阻塞
     */
    void lightInit();

    /**
     * 是否初始化
     * @return 是否初始化
     */
    boolean isInit();

    /**
     * 释放资源
     */
    void release();
}
