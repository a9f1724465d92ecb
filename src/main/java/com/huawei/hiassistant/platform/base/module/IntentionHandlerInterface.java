package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * The interface of intention handler
 */
public interface IntentionHandlerInterface {
    /**
     * IntentionHandler init
     *
     * @param callBack the call back of intention handler
     * @param mDirectivesManager the default director of the module
     */
    void init(CallBack callBack, DirectivesManagerInterface mDirectivesManager);

    /**
     * start intention handler
     *
     * @param message the message of intention handler
     */
    void startIntentionHandler(AssistantMessage<?> message);

    /**
     * call call decision service
     *
     * @param message intention handler message
     */
    void handleCallDecisionService(AssistantMessage<?> message);


    /**
     * handle business abort
     *
     * @param message the message of intention handler
     */
    void handleBusinessAbort(AssistantMessage<?> message);

    /**
     * handle partial result
     *
     * @param message the message of intention handler
     */
    void handleIntentionHandlerPartialResult(AssistantMessage<?> message);

    /**
     * handle last asr result
     *
     * @param message the message of intention handler
     */
    void handleLastResultAcquired(AssistantMessage<?> message);

    /**
     * handle update voice context result
     *
     * @param message the message of intention handler
     */
    void handleUpdateVoiceContextResult(AssistantMessage<?> message);

    /**
     * handle nlu result
     *
     * @param message the message of intention handler
     */
    void handleIntentionHandlerResult(AssistantMessage<?> message);

    /**
     * handle DM process result
     *
     */
    void handleDmWaitingResult();

    /**
     * handleEventResult
     */
    void handleEventResult(AssistantMessage<?> msg);

    /**
     * handle dis result
     *
     */
    void handleDisResult(AssistantMessage<?> message);

    /**
     * handle intention executor result
     */
    void handleIntentionExecutorResult(VoiceKitMessage msg);



    /**
     * The call back interface of IntentionHandler
     */
    interface CallBack {
        /**
         * on update voice context result callback
         *
         * @param msg message
         */
        void onUpdateVoiceContextResult(VoiceKitMessage msg);

        /**
         * on dis result callback
         *
         * @param cmdData cmd data
         */
        void onDisResult(CmdData cmdData);

        /**
         * on event result callback
         *
         * @param msg message
         */
        void onEventResult(VoiceKitMessage msg);

        /**
         * onDmPartialResult
         *
         * @param msg message
         */
        void onDmPartialResult(VoiceKitMessage msg);

        /**
         * IntentionHandler.Callback onResult
         *
         * @param msg message
         */
        void onResult(VoiceKitMessage msg);
    }
}
