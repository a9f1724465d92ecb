package com.huawei.hiassistant.platform.base.module;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * The interface of Data acquisition
 */
public interface DataAcquisitionInterface {
    /**
     * Data acquisition init
     *
     * @param callBack the call back of data acquisition
     */
    void init(CallBack callBack);

    /**
     * start data acquisition
     *
     * @param message the message of data acquisition
     */
    void start(AssistantMessage<?> message);

    /**
     * start data acquisition by wake up
     *
     * @param message the message of data acquisition
     */
    void startByWakeUp(AssistantMessage<?> message);

    /**
     * stop by wake up
     *
     * @param message the message of data acquisition
     */
    void stopByWakeUp(AssistantMessage<?> message);

    /**
     * stop data acquisition
     *
     * @param message the message of data acquisition
     */
    void stopDataAcquisition(AssistantMessage<?> message);

    /**
     * stop data acquisition by vad
     *
     * @param message the message of data acquisition
     */
    void stopDataAcquisitionByVad(AssistantMessage<?> message);

    /**
     * stop data acquisition
     *
     * @param session the session to recognize
     */
    boolean stop(Session session);


    /**
     * cancel data acquisition
     *
     * @param message the message of data acquisition
     * @param isInterrupt if the request is interrupted
     */
    void cancelDataAcquisition(AssistantMessage<?> message, boolean isInterrupt);

    /**
     * cancel data acquisition
     *
     * @param session the session to recognize
     * @param isInterrupt if the request is interrupted
     */
    void cancel(Session session,boolean isInterrupt);


    /**
     * write audio data
     *
     * @param message the message to write audioData
     */
    void writeAudio(AssistantMessage<?> message);

    /**
     * release data acquisition
     */
    void release();

    /**
     * stopSpeechCheck
     */
    void stopSpeechCheck();

    /**
     * update voice context
     *
     * @param message the message to update voice context
     */
    void updateVoiceContext(AssistantMessage<?> message);

    /**
     * judge update InteractionId
     *
     * @param message the message of data acquisition
     */
    void judgeUpdateInteractionId(AssistantMessage<?> message);

    /**
     * start to record for full duplex
     *
     * @param message the message of data acquisition
     */
    void startByFullduplex(AssistantMessage<?> message);

    /**
     * stop to record for full duplex
     *
     * @param message the message of data acquisition
     */
    void stopByFullduplex(AssistantMessage<?> message);

    /**
     * resend nlu
     *
     * @param message the message of data acquisition
     */
    void resendNlu(AssistantMessage<?> message);

    /**
     * restart volume detection
     *
     * @param message the message of data acquisition
     */
    void restartVolumeDetection(AssistantMessage<?> message);

    /**
     * The call back interface of data acquisition
     *
     */
    public interface CallBack {
        /**
         * RecognizeEngine onResult
         *
         * @param session session
         * @param arg arg
         * @param <T> T
         */
        <T> void onResult(Session session, T arg);

        /**
         * RecognizeEngine.Callback onStart
         *
         * @param message asr message
         * @param isAsr true: call asr ; false: call intent recognizer
         */
        void onStart(AssistantMessage<?> message, boolean isAsr);

        /**
         * RecognizeEngine.Callback onStop
         *
         * @param session session
         * @param isStopASR is stop asr
         */
        void onStop(Session session, boolean isStopASR);

        /**
         * RecognizeEngine.Callback onError
         *
         * @param session   session
         * @param errorCode ErrorCode getErrorCode
         * @param error ErrorInfo getErrorInfo
         */
        void onError(Session session, DataAcquisitionInterface.ErrorType errorCode, ErrorInfo error);

        /**
         * RecognizeEngine.Callback onCancel
         *
         * @param session session
         * @param isInterrupt if the request is interrupted
         */
        void  onCancel(Session session, boolean isInterrupt);

        /**
         * RecordEngine start record
         */
        void startRecord(Session session);

        /**
         * start FreeWakeupRecord
         *
         * @param session current session
         */
        void startFreeWakeupRecord(Session session);

        /**
         * stop FreeWakeupRecord
         *
         * @param session current session
         */
        void stopFreeWakeupRecord(Session session);

        /**
         * RecordEngine stop record
         */
        void stopRecord(Session session);

        /**
         * RecordEngine.Callback onRecordStart
         */
        void onRecordStart(Session session);

        /**
         * RecordEngine.Callback onRecordEnd
         */
        void onRecordEnd(Session session);

        /**
         * judge update id result callback
         *
         * @param message message
         */
        void onJudgeUpdateIdResult(AssistantMessage<?> message);

        /**
         * on nlu result callback
         *
         * @param session current session
         * @param result  nlu result
         * @param <T>     nlu param type
         */
        <T> void onNluResult(Session session, T result);

        /**
         * DM process result callback
         *
         * @param shadowDmVoiceKit DM shadow voiceKit
         * @param mainDmVoiceKit   DM main voiceKit
         * @param <T>              dm param type
         */
        <T> void onDmResult(Intent shadowDmVoiceKit, T mainDmVoiceKit);

        /**
         * on wakeup result callback
         *
         * @param wakeupResult wakeup result
         * @param <T>          wakeup param type
         */
        <T> void onWakeupResult(T wakeupResult);
    }

    /**
     * data acquisition error type
     */
    enum ErrorType {
        /**
         * ENGINE_INIT_TIMEOUT
         */
        ENGINE_INIT_TIMEOUT,
        /**
         * ACQUISITION_TIMEOUT
         */
        ACQUISITION_TIMEOUT,
        /**
         * ACQUISITION_ERROR
         */
        ACQUISITION_ERROR,
        /**
         * ACQUISITION_NO_PERMISSION
         */
        ACQUISITION_NO_PERMISSION,
        /**
         * ACQUISITION_ILLEGAL_INPUT
         */
        ACQUISITION_ILLEGAL_INPUT
    }

}
