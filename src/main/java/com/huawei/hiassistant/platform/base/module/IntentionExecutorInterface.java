package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * The interface of intention executor
 */
public interface IntentionExecutorInterface {
    /**
     * IntentionExecutor init
     *
     * @param callBack the call back of intention executor
     */
    void init(CallBack callBack);

    /**
     * cancel rest service
     *
     * @param message the message of intention executor
     */
    void commandCallReturn(AssistantMessage<?> message);

    /**
     * send action to executor
     *
     * @param message the message of intention executor
     */
    void commandSendActionToExecutor(AssistantMessage<?> message);

    /**
     * command dis result
     *
     * @param message the message of intention executor
     */
    void commandDisResult(AssistantMessage<?> message);

    /**
     * command Business Abort
     *
     * @param message the message to business abort
     */
    void commandBusinessAbort(AssistantMessage<?> message);

    /**
     * command Event Result
     *  @param message the message of intention executor
     */
    void commandEventResult(AssistantMessage<?> message);

    /**
     * tts play completed
     *
     * @param message the message of intention executor
     */
    void commandTtsCompleted(AssistantMessage<?> message);

    /**
     * handle result
     *
     * @param message the message of intention executor
     */
    void commandResult(AssistantMessage<?> message);

    /**
     * destroy IntentionExecutor
     */
    void destroy();

    /**
     * command OmtTimerExpired
     * @param message the message of intention executor
     */
    void commandOmtTimerExpired(AssistantMessage<?> message);

    /**
     * InterruptTimer Expired
     * @param message the message of intention executor interrupt timer expired
     */
    void commandInterruptTimerExpired(AssistantMessage<?> message);

    /**
     * command dismiss guard completed
     * @param message the message of intention executor
     */
    void commandDismissGuardCompleted(AssistantMessage<?> message);

    /**
     * ui message result
     * @param msg The message of intention executor
     */
    void onUiMessageResult(AssistantMessage<?> msg);

    /**
     * checkCurrentDirectiveSet
     */
    void checkCurrentDirectiveSet();

    /**
     * error code enum
     *
     */
    enum ErrorCode {}
    /**
     * result code enum
     *
     */
    enum ResultCode {
        /**
         * SUCCESS
         */
        SUCCESS,
        /**
         * FAILED
         */
        FAILED
    }
    /**
     * executor result code enum
     *
     */
    enum ExecutorCode {
        /**
         * DISMISS_GUARD
         */
        DISMISS_GUARD,
        /**
         * CALLBACK_RESULT
         */
        CALLBACK_RESULT;
    }
    /**
     * commander result code enum
     *
     */
    enum CommanderCode {
        /**
         * START_ACQUISITION
         */
        START_ACQUISITION,
        /**
         * START_INTENT_ACQUISITION
         */
        START_INTENT_ACQUISITION,
        /**
         * EXECUTOR_FINISHED
         */
        EXECUTOR_FINISHED,
        /**
         * REMOVE_TIMER
         */
        REMOVE_TIMER,
        /**
         * START_TIMER
         */
        START_TIMER,
        /**
         * CANCEL_INTERRUPT_RECOGNIZE
         */
        CANCEL_INTERRUPT_RECOGNIZE,
        /**
         * CANCEL_FULLDUPLEX_RECOGNIZE
         */
        CANCEL_FULLDUPLEX_RECOGNIZE,
        /**
         * SEND_ACTION_TO_EXECUTOR
         */
        SEND_ACTION_TO_EXECUTOR,
        /**
         * UPDATE_VOICE_CONTEXT
         */
        UPDATE_VOICE_CONTEXT,
        /**
         * RESEND_NLU
         */
        RESEND_NLU,
        /**
         * UPDATE_EVENT
         */
        UPDATE_EVENT,
        /**
         * UPLOAD_CLIENT_INFO
         */
        UPLOAD_CLIENT_INFO,
        /**
         * SEND_INSERT_RESULT
         */
        SEND_INSERT_RESULT,
        /**
         * CALL_DECISION_SERVICE
         */
        CALL_DECISION_SERVICE,
        /**
         * SEND_APP_DIALOG_FINISHED
         */
        SEND_APP_DIALOG_FINISHED,
        /**
         * SEND_APP_CONTINUE_DIALOG
         */
        SEND_APP_CONTINUE_DIALOG,
        /**
         * SEND_SPEAK_DIRECTIVE
         */
        SEND_SPEAK_DIRECTIVE,
        /**
         * SEND_STREAM_SPEAK_DIRECTIVE
         */
        SEND_STREAM_SPEAK_DIRECTIVE,
        /**
         * SEND_STOP_SPEAK_DIRECTIVE
         */
        SEND_STOP_SPEAK_DIRECTIVE,
        /**
         * SEND_POST_MESSAGE
         */
        SEND_POST_MESSAGE,
        /**
         * SEND_APP_REJECT_RECOGNIZE
         */
        SEND_APP_REJECT_RECOGNIZE,
    }
    /**
     * executor callback interface
     *
     */
    public interface CallBack {
        /**
         * executor process result
         *
         * @param result successful or error
         * @param arg1   arg
         * @param <T>    T
         */
        <T> void onExecutorResult (IntentionExecutorInterface.ExecutorCode result, T arg1);
        /**
         * command an asyn uiProcess
         *
         * @param arg1 arg
         * @param <T>  T
         */
        <T> void onUiProcess(T arg1);
        /**
         * commander process start
         *
         * @param commanderCode commanderCode
         * @param arg1          arg
         * @param <T>           T
         */
        <T> void onCommanderProcess(IntentionExecutorInterface.CommanderCode commanderCode, T arg1);



        /**
         * executor error
         *
         * @param error  executor error code
         * @param errMsg error message
         */
        void onError(IntentionExecutorInterface.ErrorCode error, String errMsg);
    }

}
