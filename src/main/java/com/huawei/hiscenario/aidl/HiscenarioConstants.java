/*
 * Holds string and int constants in two interfaces. OnGoingNotify covers channel and group IDs,
 * extra keys, action names, reason codes and execution result codes. ServiceConfig covers keys,
 * messages and command names for the service class named in it. Interface fields are implicitly
 * public static final. Those with literal values are compile-time constants copied into calling
 * classes, so changing a value requires recompiling those callers.
 */
package com.huawei.hiscenario.aidl;

public class HiscenarioConstants {
    /**
     * There are nine channel IDs but only seven group IDs; the new linkage and other channels have
     * no matching group ID here.
     */
    public interface OnGoingNotify {
        //捷径条目通道ID
        String SCENARIO_EXECUTE_FINISH_CHANNEL_ID = "com.huawei.hiscenario.channel.executeFinish.id";
        String LOCK_SCREEN_CHANNEL_ID = "com.huawei.hiscenario.channel.lockScreen.id";
        String CONFIRM_EXECUTE_CHANNEL_ID = "com.huawei.hiscenario.channel.confirmExecute.id";
        String AUTO_SCENARIO_SERVICE_ID = "com.huawei.hiscenario.channel.auto.scenario.id";
        String MANUAL_SCENARIO_SERVICE_ID = "com.huawei.hiscenario.channel.manual.scenario.id";
        String LINKAGE_SCENARIO_SERVICE_ID = "com.huawei.hiscenario.channel.linkage.scenario.id";
        String NEW_LINKAGE_SCENARIO_SERVICE_ID =
            "com.huawei.hiscenario.channel.new.linkage.scenario.id";
        String NFC_SCENARIO_SERVICE_ID = "com.huawei.hiscenario.channel.nfc.scenario.id";
        String OTHER_CHANNEL_ID = "com.huawei.hiscenario.channel.other.id";
        //捷径组ID
        String EXECUTE_FINISH_SCENARIO_SERVICE_GROUP_ID =
            "com.huawei.hiscenario.group.executeFinish.scenario.id";
        String LOCK_SCREEN_SCENARIO_SERVICE_GROUP_ID =
            "com.huawei.hiscenario.group.lockScreen.scenario.id";
        String CONFIRM_EXECUTE_SCENARIO_SERVICE_GROUP_ID =
            "com.huawei.hiscenario.group.confirmExecute.scenario.id";
        String AUTO_SCENARIO_SERVICE_GROUP_ID =
            "com.huawei.hiscenario.group.auto.scenario.id";
        String MANUAL_SCENARIO_SERVICE_GROUP_ID =
            "com.huawei.hiscenario.group.manual.scenario.id";
        String LINKAGE_SCENARIO_SERVICE_GROUP_ID =
            "com.huawei.hiscenario.group.linkage.scenario.id";
        String NFC_SCENARIO_SERVICE_GROUP_ID =
            "com.huawei.hiscenario.group.nfc.scenario.id";

        int COMMON_NOTIFICATION_ID = 500;
        //给捷径投递协议，表明此捷径由哪个界面或FA投递而来
        String KEY_ACTION = "reason";
        /**
         * Holds the same string as KEY_ACTION, so both names refer to one extra; the VALUE_REASON
         * codes below are the values defined for it.
         */
        String KEY_REASON = "reason";
        //语音执行
        int VALUE_REASON_VOICE = 1;
        //NFC执行
        int VALUE_REASON_NFC = 3;
        //锁屏界面执行
        int VALUE_REASON_LOCK_SCREEN = 4;
        //执行前询问
        int VALUE_REASON_CONFIRM_EXECUTE = 5;
        //手动场景FA
        int VALUE_REASON_MANUAL = 0;
        //自动场景
        int VALUE_REASON_AUTO = 2;
        String PATH = "path";
        String JUMP_PATH_KEY = "from";
        //场景ID
        String KEY_SCENARIO_ID = "scenarioId";
        /**
         * Scenario, trace, card and condition keys are plain camel-case strings.
         */
        String KEY_TRACE_ID = "traceId";
        String KEY_SCENARIO_NAME = "scenarioCardName";
        String KEY_SCENARIO_CARD_ID = "scenarioCardId";
        String KEY_CONDITION_ID = "conditionId";
        /**
         * Same string as JUMP_PATH_KEY, so both names refer to one key.
         */
        String KEY_FROM = "from";
        String KEY_PARAMS = "params";
        String KEY_BODY = "body";
        /**
         * The dotted event.extension key is distinct from the plain extension key on the next
         * line.
         */
        String KEY_EVENT_EXTENSION = "event.extension";
        String KEY_EXTENSION = "extension";
        String KEY_EVENT_NAME = "eventName";
        String KEY_EVENT = "event";
        String KEY_AUTO_EVENT = "autoEvent";
        String KEY_ASYNC_CALLBACK_TOKEN = "asyncCallbackToken";
        String KEY_ASYNC_CALLBACK_TYPE = "asyncCallbackType";
        String KEY_ASYNC_PARMAS = "asyncParams";
        String ACTION_KEY = "com.huawei.hiscenario.action";
        String FGC_EXECUTE_ACTION = "com.huawei.fgc.function.execute.confirm";
        String FGC_ACTION_EXECUTE_CONFIRM =
            "com.huawei.fgc.action.execute_confirm";
        String FGC_ACTION_UNLOCK_EXECUTE_CONFIRM =
            "com.huawei.fgc.action.unlock_execute_confirm";
        String FGC_ACTION_LOCALE_CHANGE =
            "com.huawei.fgc.action.locale_changed";
        String KEY_CONFIRM_RESULT = "confirmResult";
        String KEY_CONFIRM_TYPE = "confirmType";
        String KEY_TIME_OUT = "timeout";
        /**
         * Despite its KEY_ prefix, this holds a full action-style string, like the FGC_ACTION
         * names.
         */
        String KEY_ACTION_STATE = "com.huawei.fgc.action.execute_state";
        String FGC_PARAM_MESSAGE = "com.huawei.fgc.param.message";
        String FGC_PARAM_LANGUAGE = "com.huawei.fgc.param.language";
        String FGC_PARAM_COUNTRY = "com.huawei.fgc.param.country";
        String KEY_IS_EXECUTE = "isExecute";
        String KEY_EXECUTE_RET = "executeResult";
        /**
         * The flow state and timestamp keys share the fgc. prefix, unlike the other keys.
         */
        String KEY_FLOW_STATE = "fgc.flow_state";
        String KEY_TIME_STAMP = "fgc.flow_timestamp";
        String VIRTUAL_APP_ID = "virtualAppId";

        int COUNT_SCOPE = 200;
        String CANCEL_ACTION = "com.huawei.fgc.function.Cancel";
        String EXECUTE_ACTION = "com.huawei.fgc.function.Executing";
        int MSG_LITE = 1;

        String VASSISTANT = "vassistant";

        /**
         * Success is zero and every EXECUTE_RET failure code is negative, so a test of ret < 0
         * catches every failure code; -8 to -10 are not defined here.
         */
        int EXECUTE_RET_SUCCESS = 0;
        int EXECUTE_RET_COMMON_ERROR = -1;
        int EXECUTE_RET_DEPLOYING = -2;
        int EXECUTE_RET_EXECUTING = -3;
        int EXECUTE_RET_NOT_INIT = -4;
        int EXECUTE_RET_CANCEL = -5;
        int EXECUTE_RET_NOT_DEPLOY = -6;
        int EXECUTE_RET_NOT_MATCH = -7;
        int EXECUTE_RET_PARTIAL_SUCCESS = -11;
        /**
         * This is a state value, not a result, and is positive, so it cannot be confused with the
         * codes above.
         */
        int EXECUTE_STATE_START = 1;
        /**
         * These two codes, -200 and -201, lie far below the EXECUTE_RET range and cannot collide
         * with it.
         */
        int NO_NETWORK_FOR_SLEEP_CONTROL = -200;
        int NO_AVAILABLE_NETWORK = -201;
        String FINISH_ONGOING_TIME = "finishOngoingTime";
        String LIMIT_ACTION_NUMBER = "numberOfLimitedAction";

        /**
         * Scene type codes are strings, and their numbering differs from the int VALUE_REASON
         * codes. For example, manual is "1" here but VALUE_REASON_MANUAL is 0, and auto is "3" but
         * VALUE_REASON_AUTO is 2.
         */
        String METHOD = "method";
        String SMART_HOME = "smarthome";
        String AUTO_SCENE = "3";
        String MANUAL_SCENE = "1";
        String NFC_SCENE = "6";
        String VOICE_SCENE = "5";
        String KEY_SCENE_NAME = "scenarioName";
        String KEY_IS_RESTRICTED = "isRestrictedAction";
        /**
         * The two cloud actions use an actions.huawei prefix rather than com.huawei.fgc, and the
         * cancel action is the execute action with .cancel appended.
         */
        String FGC_CLOUD_EXECUTE_ACTION = "actions.huawei.hiscenario.ongoingConfirm";
        String FGC_CLOUD_CANCEL_ACTION = "actions.huawei.hiscenario.ongoingConfirm.cancel";
        String KEY_ACTION_STATE_CLOUD = "com.huawei.fgc.action.cloud_state";
        String KEY_EXECUTE_LOCAL = "executeLocal";
        String STOP_ACTION = "com.huawei.fgc.function.stopExecuting";
    }

    /**
     * The CODE_ values are strings, not ints, so they must be compared as text.
     */
    public interface ServiceConfig {
        String CODE_401 = "401";
        String CODE_402 = "402";
        String CODE_403 = "403";
        String CODE_404 = "404";

        String CODE = "code";
        String MESSAGE = "message";
        String ACTION_IS_EMPTY = "action is empty";
        String COMMAND = "command";
        String ARGS = "args";
        String COMMAND_NOT_EXIST = "command not exist";
        String DEFAULT_NOT_CONNECTED = "default not connected";
        String SERVICE_NOT_FOUND = "service not found";
        String CALLBACK_FAILED = "callback failed";
        String CALLBACK_RESULT = "result";

        /**
         * Names a class in this same aidl package by its fully qualified name.
         */
        String HISCENARIO_SERVICE_CLASS_NAME = "com.huawei.hiscenario.aidl.HiscenarioService";
        String BIND_SERVICE_ACTION = "android.intent.action.RESPOND_AIDL_MESSAGE";
        String AIDL_CERTIFICATE_FAILED = "AIDL certificate failed";
        String CONTENT = "content";

        /**
         * Command and key names from here on are mostly camel-case; APP_BLACK_LIST uses hyphens,
         * and HAS_SPECIAL_ABILITY_DEVICE_LIST maps to a name unlike its own.
         */
        String QUERY_SCENARIO = "queryScenario";
        String UPDATE_SCENARIO = "updateScenario";
        String QUERY_CHANNELINFO = "queryChannelInfo";
        String CARD_VERSION = "cardVersion";
        String SCENARIO_ID = "scenarioId";
        String VAID_AND_VERSIONS_MAP = "vaIdAndVersionsMap";
        String QUERY_CITY = "queryCity";
        String AUDIO_PLUGIN = "AudioPlugin";
        String AB_TEST_SWITCH = "abTestSwitch";
        String APP_BLACK_LIST = "black-app-list";
        String APP_CHECK_HASH = "appDescString";
        String ECA_CHECK_SWITCH = "ecaCheckSwitch";
        String DATA_SHARE_GLOBAL_SWITCH = "dataShareGlobalSwitch";
        String HAS_SPECIAL_ABILITY_DEVICE_LIST = "queryAbilityProds";
        String SUPPORT_SURROUND_SOUND_PRODUCT_LIST = "supportSurroundSoundProIdList";
        String PRO_DETAIL_DEEPLINK = "prodDetailDeeplink";
        String PRIVACY_FEEDBACK_HTML_URL = "privacyFeedbackHtmlUrl";
        String FILTER_WEARABLE_PRODUCT = "filterWearableProduct";
        String ENABLE_TEXT_TO_SPEECH = "enableTextToSpeech";
    }
}
