package com.huawei.vassistant.phonebase.sdkframe.message;

import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;

import java.util.Map;

/**
 * UiMsgProcessorInterface
 *
 */
public interface UiMsgProcessorInterface {
    /**
     * get required message types
     *
     * @return accept messages types and cache state for the caller
     */
    Map<UiMessageType, Boolean> getAcceptMsgTypes();

    /**
     * processor name
     *
     * @return processor name
     */
    String getName();

    /**
     * process msg
     *
     * @param msgType msg type
     * @param payload payload
     */
    void process(String msgType, UiPayload payload);

    /**
     * isUiLoop
     *
     * @return run on ui thread ?
     */
    default boolean isUiLoop() {
        // With true, process() runs synchronously on the dispatching thread, which is the UI
        // thread when sent through the dispatcher's handler. With false it runs on the shared
        // single thread pool.
        return true;
    }

    /**
     * getTarget
     *
     * @return target
     */
    default String getTarget() {
        // An empty target is keyed under "platform", the same as payloads that carry no target.
        return "";
    }
}
