package com.huawei.hiassistant.platform.base.bean.recognize;

/**
 * This is MessageConstants
 *
 **/
public class MessageConstants {
    /**
     * Direct message, that is, local execution directive
     */
    public static final int DIRECTIVE_LOCAL = 1;
    /**
     * Delegate messages, that is, cloud execution of directives
     */
    public static final  int DIRECTIVE_REMOTE = 2;

    /**
     * Constructor
     */
    private MessageConstants() {
    }

    /**
     * class Receiver
     */
    public static class Receiver {
        /**
         * 接收者：模块-语音助手kit
         */
        public static final String MSG_RECEIVER_AS = "AS";

        /**
         * 接收者：模块-APA
         */
        public static final String MSG_RECEIVER_APA = "APA";

        /**
         * 接收者：模块-ASR
         */
        public static final String MSG_RECEIVER_ASR = "ASR";

        /**
         * 接收者：模块-DS
         */
        public static final String MSG_RECEIVER_DS = "DS";

        /**
         * 接收者：模块-NativeDS
         */
        public static final String MSG_RECEIVER_NATIVE_DS = "NativeDS";

        /**
         * 接收者：模块-数据管理器
         */
        public static final String MSG_RECEIVER_DATA_MANAGER = "DataManager";

        /**
         * 接收者：模块-NLU
         */
        public static final String MSG_RECEIVER_NLU = "NLU";

        /**
         * 接收者：模块-云端DM
         */
        public static final String MSG_RECEIVER_CLOUD_DM = "DM";

        /**
         * 接收者：模块-AS-DMQ
         */
        public static final String MSG_RECEIVER_AS_DMQ = "AS-DMQ";

        /**
         * 接收者：模块-NativeDM
         */
        public static final String MSG_RECEIVER_NATIVE_DM = "NativeDM";

        /**
         * 发送者：模块-APP
         */
        public static final String MSG_SENDER_APP = "APP";
    }

    /**
     * class MessageName
     */
    public static class MessageName {

        /**
         * 消息类型：触发识别消息
         */
        public static final String MSG_NAME_START_RECOGNIZE = "startRecognize";

        /**
         * 消息类型：识别结果消息
         */
        public static final String MSG_NAME_DIALOG_RESULT = "dialogResult";

        /**
         * 消息类型：临时识别结果消息
         */
        public static final String MSG_NAME_DIALOG_PARTIAL_RESULT = "dialogPartialResult";

        /**
         * 消息类型：结果反馈消息
         */
        public static final String MSG_NAME_POST_RESULT = "postResult";

        /**
         * 消息类型：升级差异包消息
         */
        public static final String MSG_NAME_UPDATE_EVENT = "updateEvent";

        /**
         * 消息类型：协同差异包消息
         */
        public static final String MSG_NAME_UPDATE_VOICE_EVENT = "updateVoiceEvent";

        /**
         * 消息类型：全双工启动sds识别
         */
        public static final String MSG_NAME_START_RECOGNIZE_BY_FULLDUPLEX = "startRecognizeByFullDuplex";

        /**
         * 消息类型：非全双工启动sds识别
         */
        public static final String MSG_NAME_START_RECOGNIZE_BY_NON_FULLDUPLEX =
                "startRecognizeByNonFullDuplex";

        /**
         * 消息类型：更新本端上下文场景协议
         */
        public static final String MSG_NAME_UPDATE_CLIENT_EVENT = "updateClientContext";

        /**
         * 消息类型：新的协同更新上下文场景协议
         */
        public static final String MSG_NAME_UPDATE_VOICE_CONTEXT = "updateVoiceContext";

        /**
         * 消息类型：新的协同更新上下文场景协议
         */
        public static final String MSG_NAME_UPDATE_VOICE_CONTEXT_RSP = "updateVoiceContextRsp";

        /**
         * 消息类型：新的协同更新差异包数据场景协议
         */
        public static final String MSG_NAME_UPDATE_VOICE_EVENT_RSP = "updateVoiceEventRsp";

        /**
         * 消息类型：重试场景
         */
        public static final String MSG_NAME_RESEND_NLU = "resendNlu";

        /**
         * 消息类型：命令参数注册处理类(国测)
         */
        public static final String MSG_NAME_COMMAND_HANDLE = "commandHandle";

        /**
         * 消息类型：命令参数注册处理类(国际化)
         */
        public static final String MSG_NAME_SCENARIO_RECOGNIZE = "scenarioRecognize";

        /**
         * 消息类型：命令参数决策处理类
         */
        public static final String MSG_NAME_DIALOG_CONTROL = "dialogControl";

        /**
         * 消息类型：命令参数决策处理类(国际化)
         */
        public static final String MSG_NAME_DIALOG_DECISION = "dialogDecision";

        /**
         * 消息类型：应用采集数据上报
         */
        public static final String MSG_NAME_PERSONAL_DATA_MANAGER = "personalDataManager";

        /**
         * 消息类型：应用采集数据上报
         */
        public static final String MSG_NAME_UPLOAD_USER_EVENTS = "uploadUserEvents";

        /**
         * 消息类型：商业化场景识别
         */
        public static final String MSG_NAME_TEXT_RECOGNIZE = "textRecognize";

        /**
         * 消息类型:大模型低优先级的结果回包消息
         */
        public static final String MSG_NAME_LOW_PRIORITY_DIALOG_RESULT = "lowPriorityDialogResult";

        /**
         * 消息类型：删除用户体验语音数据
         */
        public static final String MSG_NAME_DELETE_VOICE = "DeleteUserExperienceVoice";

        /**
         * 消息类型：用户撤销隐私消息
         */
        public static final String MSG_NAME_CANCEL_PRIVACY = "CancelPrivacyAgreement";

        /**
         * 消息类型：按设备用户id撤销隐私的消息
         */
        public static final String MSG_NAME_CANCEL_PRIVACY_BY_DEV_UID = "cancelPrivacyAgreementByDevUid";
    }
}
