package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * The interface of data process
 */
public interface DataProcessInterface {
    /**
     * Data Process init
     *
     * @param callBack the call back of data process
     */
    void init(CallBack callBack);

    /**
     * start data process
     *
     * @param message the message of data process
     */
    void startProcess(AssistantMessage<?> message);

    /**
     * handle final asr result
     *
     * @param message the message of data process
     */
    void handleFinalResult(AssistantMessage<?> message);

    /**
     * handle intermediate asr result
     *
     * @param message the message of data process
     */
    void handleIntermediateResult(AssistantMessage<?> message);

    /**
     * handle last result
     *
     * @param message the message of data process
     */
    void handleLastResult(AssistantMessage<?> message);


    /**
     * cancel data process
     */
    void cancelProcess();
    /**
     * The error type of data process
     *
     */
    enum ErrorType{
        /**
         * REQUEST_ERROR
         */
        REQUEST_ERROR
    }
    /**
     * The last result code of data process
     *
     */
    enum LastResultCode{
        /**
         * DATA
         */
        DATA,
        /**
         * CTL
         */
        CTL
    }
    /**
     * The call back interface of data process
     *
     */
    public interface CallBack{
        /**
         * IntentionExecutor.Callback onStart
         *
         * @param session the session to recognize
         */
        void onStart(Session session);

        /**
         * DialogProcessing onInit
         *
         * @param session the session to recognize
         */
        void onInit(Session session);

        /**
         * IntentionExecutor.Callback onSpeechStart
         *
         * @param session the session to recognize
         */
        void onSpeechStart(Session session);

        /**
         * IntentionExecutor.Callback onSpeechEnd
         *
         * @param session the session to recognize
         */
        void onSpeechEnd(Session session);

        /**
         * onFullDuplexVadFrontPoint
         *
         * @param session the session to recognize
         */
        void onFullDuplexVadFrontPoint(Session session);


        /**
         * onFullDuplexVadEndpoint
         *
         * @param session the session to recognize
         */
        void onFullDuplexVadEndpoint(Session session);

        /**
         * onCommonRejectionVadEndpoint
         *
         * @param session the session to recognize
         */
        void onCommonRejectionVadEndpoint(Session session);

        /**
         * onLastAsrAcquired
         *
         * @param session the session to recognize
         */
        void onLastAsrAcquired(Session session);

        /**
         * onCommonRejectionLastAsr
         *
         * @param session the session to recognize
         */
        void onCommonRejectionLastAsr(Session session);

        /**
         * onFullDuplexLastAsr
         *
         * @param session the session to recognize
         */
        void onFullDuplexLastAsr(Session session);

        /**
         * onIntermediateResult
         *
         * @param arg1 arg
         * @param <T>  T
         */
        <T> void onIntermediateResult(T arg1);

        /**
         * onFinalResult
         *
         * @param arg1 arg
         * @param <T>  T
         */
        <T> void onFinalResult(T arg1);

        /**
         * onLastResultInfo
         *
         * @param arg1 arg
         * @param arg2 arg
         * @param <T>  T
         */
        <T> void onLastResult(DataProcessInterface.LastResultCode arg1, T arg2);

        /**
         * IntentionExecutor.Callback onError
         *
         * @param errorCode ErrorCode getErrorCode
         * @param error     ErrorInfo getErrorInfo
         */
        void onError(DataProcessInterface.ErrorType errorCode, ErrorInfo error);

        /**
         * onUploadWakeupResult
         *
         * @param arg1 arg
         * @param <T>  T
         */
        <T> void onUploadWakeupResult(T arg1);

        /**
         * onRelease
         *
         * @param session the session to recognize
         */
        void onRelease(Session session);
    }
}
