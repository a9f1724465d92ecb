package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;

/**
 * 识别能力向平台各模块回送消息的接口：各模块的消息码与回调
 */
public interface RecognizeAbilityMessageInterface {
    /**
     * 识别能力回调：按目标模块分发
     */
    interface CallBack {
        void onInit();

        void onRelease();

        void onError(ErrorType errorCode, ErrorInfo errorInfo);

        void onAssistantCommander(AssistantCommanderCode codeValue, Object data);

        void onAssistantCommander(AssistantCommanderCode codeValue, Object data, String agentId);

        <T> void onAssistantController(AssistantControllerCode codeValue, T data, String agentId);

        void onDataAcquisition(DataAcquisitionCode codeValue, Object data);

        void onDataAcquisition(DataAcquisitionCode codeValue, Object data, String agentId);

        void onDataProcess(DataProcessCode codeValue, Object data);

        void onDataProcess(DataProcessCode codeValue, Object data, String agentId);

        void onIntentionUnderstand(IntentionUnderstandCode codeValue, Object data);

        void onIntentionUnderstand(IntentionUnderstandCode codeValue, Object data, String agentId);

        void onIntentionHandler(IntentionHandlerCode codeValue, Object data);

        void onIntentionHandler(IntentionHandlerCode codeValue, Object data, String agentId);
    }

    enum ErrorType {
        DATAPROCESS_RECOGNIZE_ERROR,
        DATAPROCESS_RECOGNIZE_REQUEST_ERROR
    }

    enum AssistantCommanderCode {
        ASSISTANT_COMMANDER_NETWORK_TIMEOUT,
        ASSISTANT_COMMANDER_REAL_RECOGNIZER
    }

    enum AssistantControllerCode {
        ASSISTANT_CONTROLLER_GET_FLOW_STATE
    }

    enum DataAcquisitionCode {
        RESTART_VOLUME_DETECTION
    }

    enum DataProcessCode {
        VALID_DATA_ACQUIRED,
        FIRST_RESULT_ACQUIRED,
        INTERMEDIATE_RESULT,
        LAST_RESULT_ACQUIRED,
        LAST_RESULT,
        ASR_ENDED,
        STOP_ACQUISITION,
        UPDATE_VOLUME,
        UPLOAD_WAKEUP_RESULT,
        FULLDUPLEX_VAD_FRONTPOINT,
        FULLDUPLEX_VAD_ENDPOINT,
        FULLDUPLEX_LAST_RESULT_ACQUIRED
    }

    enum IntentionUnderstandCode {
        INTENTION_UNDERSTAND_RESULT,
        INTENTION_UNDERSTAND_NO_INTENTS_RESULT
    }

    enum IntentionHandlerCode {
        INTENTION_HANDLER_RESULT,
        INTENTION_HANDLER_PARTIAL_RESULT,
        INTENTION_HANDLER_EVENT_RESULT,
        INTENTION_HANDLER_DM_WAITING_RESULT,
        INTENTION_HANDLER_DM_PARTIAL_WAITING_RESULT,
        INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT
    }
}
