package com.huawei.wisescenario.aidl;

/**
 * Constants of the Hiscenario AIDL service.
 */
public class HiscenarioConstants {

    /**
     * ServiceConfig
     */
    public interface ServiceConfig {
        /**
         * "android.intent.action.RESPOND_AIDL_MESSAGE"
         */
        String BIND_SERVICE_ACTION = "android.intent.action.RESPOND_AIDL_MESSAGE";

        /**
         * full class name of the service
         */
        String HISCENARIO_SERVICE_CLASS_NAME = "com.huawei.wisescenario.aidl.HiscenarioService";

        /**
         * "AudioPlugin"
         */
        String AUDIO_PLUGIN = "AudioPlugin";

        /**
         * "401"
         */
        String CODE_401 = "401";

        /**
         * "402"
         */
        String CODE_402 = "402";

        /**
         * "403"
         */
        String CODE_403 = "403";

        /**
         * "404"
         */
        String CODE_404 = "404";

        /**
         * "code"
         */
        String CODE = "code";

        /**
         * "message"
         */
        String MESSAGE = "message";

        /**
         * "content"
         */
        String CONTENT = "content";

        /**
         * "scenarioId"
         */
        String SCENARIO_ID = "scenarioId";

        /**
         * "cardVersion"
         */
        String CARD_VERSION = "cardVersion";

        /**
         * "vaIdAndVersionsMap"
         */
        String VAID_AND_VERSIONS_MAP = "vaIdAndVersionsMap";

        /**
         * "AIDL certificate failed"
         */
        String AIDL_CERTIFICATE_FAILED = "AIDL certificate failed";

        /**
         * "service not found"
         */
        String SERVICE_NOT_FOUND = "service not found";

        /**
         * "action is empty"
         */
        String ACTION_IS_EMPTY = "action is empty";

        /**
         * "command not exist"
         */
        String COMMAND_NOT_EXIST = "command not exist";

        /**
         * "callback failed"
         */
        String CALLBACK_FAILED = "callback failed";

        /**
         * "default not connected"
         */
        String DEFAULT_NOT_CONNECTED = "default not connected";

        /**
         * "updateScenario"
         */
        String UPDATE_SCENARIO = "updateScenario";

        /**
         * "queryScenario"
         */
        String QUERY_SCENARIO = "queryScenario";

        /**
         * "queryChannelInfo"
         */
        String QUERY_CHANNELINFO = "queryChannelInfo";

        /**
         * "queryCity"
         */
        String QUERY_CITY = "queryCity";

        /**
         * "enableTextToSpeech"
         */
        String ENABLE_TEXT_TO_SPEECH = "enableTextToSpeech";

        /**
         * "args"
         */
        String ARGS = "args";

        /**
         * "result"
         */
        String CALLBACK_RESULT = "result";

        /**
         * "command"
         */
        String COMMAND = "command";
    }
}
