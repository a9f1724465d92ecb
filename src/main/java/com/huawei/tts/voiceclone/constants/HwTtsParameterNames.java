/*
 * Declares string constants that name request parameters, plus a few fixed values. Most are
 * key-style names in camelCase or snake_case. CONTEXT_NAMESPACE, CONTEXT_NAME, OS_TYPE_ANDROID,
 * EVENTS_NAMESPACE and EVENTS_NAME hold values rather than key names. The class contains constants
 * only, with no methods or state.
 */
package com.huawei.tts.voiceclone.constants;

/**
 * 请求参数名称
 *
 */
public class HwTtsParameterNames {

    /** 申请的appid **/
    public static final String APP_ID = "appId";

    public static final String APP_VERSION = "appVersion";

    /** 合成超时 **/
    public static final String TIMEOUT = "timeout";

    public static final String SESSION = "session";

    public static final String CONTEXTS = "contexts";

    public static final String CONTEXT_NAMESPACE = "System";

    public static final String CONTEXT_NAME = "Device";

    public static final String CONTEXT_OS_TYPE = "osType";

    public static final String OS_TYPE_ANDROID = "android";

    public static final String CONTEXT_SYS_VERSION = "sysVersion";

    public static final String CONTEXT_ROM_VERSION = "romVersion";

    public static final String CONTEXT_OS_VERSION = "osVersion";

    public static final String CONTEXT_AS_TTS_VERSION = "TTSVersion";

    /**
     * Spelled deviceType, unlike DEVICE_TYPE below, which is device_type; the two strings are
     * distinct keys.
     */
    public static final String CONTEXT_DEVICE_TYPE = "deviceType";

    public static final String CONTEXT_DEVICE_NAME = "deviceName";

    public static final String CONTEXT_DEVICE_MODEL = "deviceModel";

    public static final String EVENTS = "events";

    public static final String EVENTS_NAMESPACE = "TTS";

    public static final String EVENTS_NAME = "doSpeak";

    public static final String HEADER = "header";

    public static final String NAMESPACE = "namespace";

    public static final String NAME = "name";

    public static final String TEXT = "text";

    public static final String TEXT_TYPE = "textType";

    public static final String MODELID = "modelId";

    public static final String PAYLOAD = "payload";

    public static final String PERSON = "person";

    public static final String LANGUAGE = "language";

    public static final String VOLUME = "volume";

    public static final String SPEED = "speed";

    public static final String PITCH = "pitch";

    public static final String UID = "uid";

    public static final String GENDER = "gender";

    public static final String COMPRESS_RATE = "compress_rate";

    /**
     * Snake_case, unlike CONTEXT_DEVICE_TYPE above; a lookup with one spelling will not find an
     * entry stored under the other.
     */
    public static final String DEVICE_TYPE = "device_type";

    /**
     * PUSHTOKEN below has the same string, so both constants name one and the same key.
     */
    public static final String TOKEN = "token";

    public static final String REQUEST_ID = "request_id";

    public static final String TASKID = "taskId";

    public static final String REQID = "reqId";

    public static final String NEWMODELNAME = "newModelName";

    public static final String CORPUSGROUPNAME = "corpusGroupName";

    public static final String RANDOM = "randomId";

    public static final String DEVICE_ID = "deviceId";

    public static final String ICON = "icon";

    /**
     * Same string as TOKEN; a map or JSON object given entries under both constants would keep
     * only one of them.
     */
    public static final String PUSHTOKEN = "token";

    public static final String IS_EXPERIENCE_PLAN = "isExperiencePlan";
}
