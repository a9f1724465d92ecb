package com.huawei.hiassistant.platform.framework.abilityconnector;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 识别能力回调：把识别能力的事件按消息号（PlatformMsg 1070xx/3071xx）发给处理它的模块
 */
public class RecognizeAbilityCallback implements RecognizeAbilityMessageInterface.CallBack {
    private static final String TAG = "RecognizeAbilityCallback";

    private static void send(PlatformModule receiver, int type, Object data, String agentId) {
        if (agentId == null) {
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, receiver, type, data);
        } else {
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, receiver, type, data, agentId);
        }
    }

    @Override
    public void onInit() {
        send(PlatformModule.DATA_PROCESS, 107003, null, null);
    }

    @Override
    public void onRelease() {
        send(PlatformModule.DATA_PROCESS, 107011, null, null);
    }

    @Override
    public void onError(RecognizeAbilityMessageInterface.ErrorType errorCode, ErrorInfo errorInfo) {
        KitLog.warn(TAG, "recognize error " + errorCode);
        Session session = errorInfo == null ? null : errorInfo.getSession();
        Object data = session == null ? errorInfo : AssistantMessage.builder(errorInfo, session).build();
        send(PlatformModule.DATA_PROCESS, 107012, data, null);
    }

    @Override
    public void onAssistantCommander(RecognizeAbilityMessageInterface.AssistantCommanderCode codeValue, Object data) {
        onAssistantCommander(codeValue, data, null);
    }

    /**
     * The commander only notes which recognizer answered and network timeouts.
     */
    @Override
    public void onAssistantCommander(RecognizeAbilityMessageInterface.AssistantCommanderCode codeValue, Object data,
            String agentId) {
        KitLog.info(TAG, "commander event " + codeValue + " agent " + agentId);
    }

    @Override
    public <T> void onAssistantController(RecognizeAbilityMessageInterface.AssistantControllerCode codeValue, T data,
            String agentId) {
        send(PlatformModule.ASSISTANT_CONTROLLER, 208017, data, agentId);
    }

    @Override
    public void onDataAcquisition(RecognizeAbilityMessageInterface.DataAcquisitionCode codeValue, Object data) {
        onDataAcquisition(codeValue, data, null);
    }

    @Override
    public void onDataAcquisition(RecognizeAbilityMessageInterface.DataAcquisitionCode codeValue, Object data,
            String agentId) {
        send(PlatformModule.DATA_ACQUISITION, 107023, data, agentId);
    }

    @Override
    public void onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode codeValue, Object data) {
        onDataProcess(codeValue, data, null);
    }

    @Override
    public void onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode codeValue, Object data,
            String agentId) {
        switch (codeValue) {
            case VALID_DATA_ACQUIRED:
                send(PlatformModule.DATA_PROCESS, 107007, data, agentId);
                break;
            case FIRST_RESULT_ACQUIRED:
                send(PlatformModule.DATA_PROCESS, 107005, data, agentId);
                break;
            case INTERMEDIATE_RESULT:
                send(PlatformModule.DATA_PROCESS, 307101, data, agentId);
                break;
            case LAST_RESULT_ACQUIRED:
                // The data process module reads the speech end time; the handler reads the session.
                Object endTime = data instanceof Session
                        ? AssistantMessage.builder(System.currentTimeMillis(), (Session) data).build()
                        : System.currentTimeMillis();
                send(PlatformModule.DATA_PROCESS, 107014, endTime, agentId);
                send(PlatformModule.INTENTION_HANDLER, 107014, data, agentId);
                break;
            case LAST_RESULT:
                send(PlatformModule.DATA_PROCESS, 307102, data, agentId);
                break;
            case ASR_ENDED:
                send(PlatformModule.DATA_PROCESS, 107010, data, agentId);
                break;
            case STOP_ACQUISITION:
                send(PlatformModule.DATA_PROCESS, 107001, data, agentId);
                break;
            case UPDATE_VOLUME:
                send(PlatformModule.DATA_PROCESS, 307103, data, agentId);
                break;
            case UPLOAD_WAKEUP_RESULT:
                send(PlatformModule.DATA_PROCESS, 307108, data, agentId);
                break;
            case FULLDUPLEX_VAD_FRONTPOINT:
                send(PlatformModule.DATA_PROCESS, 107018, data, agentId);
                break;
            case FULLDUPLEX_VAD_ENDPOINT:
                send(PlatformModule.DATA_PROCESS, 107016, data, agentId);
                break;
            case FULLDUPLEX_LAST_RESULT_ACQUIRED:
                send(PlatformModule.DATA_PROCESS, 107017, data, agentId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIntentionUnderstand(RecognizeAbilityMessageInterface.IntentionUnderstandCode codeValue,
            Object data) {
        onIntentionUnderstand(codeValue, data, null);
    }

    @Override
    public void onIntentionUnderstand(RecognizeAbilityMessageInterface.IntentionUnderstandCode codeValue,
            Object data, String agentId) {
        send(PlatformModule.INTENTION_UNDERSTAND,
                codeValue == RecognizeAbilityMessageInterface.IntentionUnderstandCode.INTENTION_UNDERSTAND_RESULT
                        ? 307105 : 307112, data, agentId);
    }

    @Override
    public void onIntentionHandler(RecognizeAbilityMessageInterface.IntentionHandlerCode codeValue, Object data) {
        onIntentionHandler(codeValue, data, null);
    }

    @Override
    public void onIntentionHandler(RecognizeAbilityMessageInterface.IntentionHandlerCode codeValue, Object data,
            String agentId) {
        int type;
        switch (codeValue) {
            case INTENTION_HANDLER_PARTIAL_RESULT:
                type = 307113;
                break;
            case INTENTION_HANDLER_EVENT_RESULT:
                type = 307107;
                break;
            case INTENTION_HANDLER_DM_WAITING_RESULT:
                type = 307110;
                break;
            case INTENTION_HANDLER_DM_PARTIAL_WAITING_RESULT:
                type = 307114;
                break;
            case INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT:
                type = 307109;
                break;
            default:
                type = 307106;
                break;
        }
        send(PlatformModule.INTENTION_HANDLER, type, data, agentId);
    }
}
