/*
 * Contract for a screen-text source, used in order: init with a callback, startAcquisition, then
 * release.
 */
package com.huawei.vassistant.reader.data.acquisition;

/**
 * 数据获取能力接口
 *
 */
public interface AcquisitionAbilityInterface {
    /**
     * 初始化,注册accessibility监听
     * @param callback 回调函数
     */
    void init(AcquisitionCallback callback);

    void startAcquisition();

    void release();
}
