package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * The interface of intention understand
 */
public interface IntentionUnderstandInterface {
    /**
     * IntentionUnderstand init
     *
     * @param callBack the call back of intention understand
     */
    void init(CallBack callBack);

    /**
     * start to understand intention
     *
     * @param message the message of intention understand
     */
    void startIntentionUnderstand(AssistantMessage<?> message);

    /**
     * handle intention understand result
     *
     * @param message the message of intention understand
     */
    void handleIntentionUnderstandResult(AssistantMessage<?> message);

    /**
     * The call back interface of IntentionUnderstand
     */
    interface CallBack	{
        /**
         * IntentionUnderstand.CallBack onStart
         * @param msg message
         */
        void onStart(String msg);

        /**
         * IntentionUnderstand.CallBack onResult
         * @param msg message
         */
        void onResult(AssistantMessage<?> msg);

        /**
         * IntentionUnderstand.CallBack onTextResult
         * @param msg message
         */
        void onTextResult(AssistantMessage<?> msg, boolean hasOverLay);
    }
}
