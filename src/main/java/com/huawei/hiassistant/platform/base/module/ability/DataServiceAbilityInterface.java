package com.huawei.hiassistant.platform.base.module.ability;

import java.util.function.Consumer;

/**
 * 外部数据服务能力接口：数据服务引擎与批量感知订阅
 */
public interface DataServiceAbilityInterface extends AbilityInterface {
    void initDataServiceEngine();

    void destroy();

    /**
     * 订阅一批感知能力
     *
     * @param subscribeCaInfo 订阅信息json
     * @param callback 感知结果回调
     */
    void registerBatchAware(String subscribeCaInfo, Consumer<String> callback);

    /**
     * 取消订阅
     *
     * @param subscribeCaInfo 订阅时的信息json
     */
    void unRegisterBatchAware(String subscribeCaInfo);
}
