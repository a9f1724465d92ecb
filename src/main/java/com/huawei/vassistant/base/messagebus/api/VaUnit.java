package com.huawei.vassistant.base.messagebus.api;

import com.huawei.vassistant.base.messagebus.VaMessage;

import java.util.List;

/**
 * VaUnit
 */
public interface VaUnit {
    /**
     * 获取模块名称
     *
     * @return
     */
    VaUnitNameInterface unitName();

    /**
     * 获取当前模块的注册的监听
     * @return
     */
    List<VaEventListener> getEventListeners();

    /**
     * 注册事件监听
     *
     * @param listener
     */
    void register(VaEventListener listener);

    /**
     * 取消监听
     * @param listener
     */
    void unRegister(VaEventListener listener);

    /**
     * init
     */
    void init();

    /**
     * isRunInMainThread
     *
     * @return
     */
    default boolean isRunInMainThread() {
        // Returns false unless a unit overrides it.
        return false;
    }

    /**
     * process
     *
     * @param message
     */
    void process(VaMessage message);

    /**
     * processResponse
     *
     * @param response
     */
    void processResponse(VaMessage response);

    /**
     * release
     */
    void release();
}
