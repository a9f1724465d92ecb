package com.huawei.vassistant.phonebase.messagebus;

/**
 * 消息单元
 *
 */
public interface VaUnit {
    /**
     * get Unit Name
     *
     * @return VaUnitName
     */
    VaUnitName unitName();

    /**
     * 初始化
     */
    void init();

    /**
     * process
     *
     * @param message VaMessage
     */
    void process(VaMessage message);

    /**
     * process Response
     *
     * @param message VaMessage
     */
    void processResponse(VaMessage message);

    /**
     * register
     *
     * @param listener VaEventListener
     */
    void register(VaEventListener listener);

    /**
     * unregister
     *
     * @param listener VaEventListener
     */
    void unRegister(VaEventListener listener);

    /**
     * release
     */
    void release();

    /**
     * 是否主线程运行
     *
     * @return boolean
     */
    default boolean isRunInMainThread() {
        // Returning true makes posted and delayed messages run on the main looper. askMessage
        // ignores this flag.
        return false;
    }
}
