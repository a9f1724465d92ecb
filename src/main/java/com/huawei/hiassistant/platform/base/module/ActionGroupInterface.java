package com.huawei.hiassistant.platform.base.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Action Group Interface
 */
public interface ActionGroupInterface {
    /**
     * init master executor
     *
     * @param callBack callBack
     */
    void init(IntentionExecutorInterface.CallBack callBack);

    /**
     * clear executor
     */
    void clear();

    /**
     * stop executor
     */
    void stop();

    /**
     * globalShareData
     *
     * @param globalShareData globalShareData
     */
    void setGlobalShareData(ConcurrentHashMap<String, Object> globalShareData);

    /**
     * sharedDataInDialog
     *
     * @param sharedDataInDialog sharedDataInDialog
     */
    void setSharedDataInDialog(Map<String, Object> sharedDataInDialog);
}
