/*
 * Holds process-wide TTS settings as static fields: fixed limits, preference key names, and
 * mutable values (stream type, service URL, device info, save-audio flag) that are changed through
 * static setters. The stream-type and save-audio getters check TtsSharedProperty first and fall
 * back to the static fields only when it gives no override.
 */
package com.huawei.tts.voiceclone.constants;

import com.huawei.tts.voiceclone.utils.TtsSharedProperty;

/**
 * 配置常量类
 */
public class ConfigConstants {

    public static final String TAG = "ConfigConstants";

    /** 华为ttsSDK版本编号 **/
    public static final String SDK_VERSION = "11.0.0.52";

    public static final int STREAM_TYPE_TTS = 9;

    /**
     * Stream type values in the order listed; 6 and 7 do not appear.
     */
    public static final int STREAM_TYPE_ARRAY[] = new int[] { 0, // STREAM_VOICE_CALL
                                                        1, // STREAM_SYSTEM
                                                        2, // STREAM_RING
                                                        3, // STREAM_MUSIC
                                                        4, // STREAM_ALARM
                                                        5, // STREAM_NOTIFICATION
                                                        8, // STREAM_DTMF
                                                        STREAM_TYPE_TTS // STREAM_TTS
    };

    /**
     * The default of 3 matches the STREAM_MUSIC entry above; setStreamTypeInner changes it.
     */
    public static int sStreamType = 3;

    /** 内部存储 Voice Clone 鉴权 tokenid **/
    public static final String PREFS_AS_TOKEN_CLONE = "prefs_as_token_clone";

    /** 内部存储 Voice Clone 鉴权 token的失效时间 **/
    public static final String PREFS_AS_TOKEN_CLONE_EXPIRE_TIME = "prefs_as_token_clone_expire_time";

    public static final int AS_AUTH_SUCCSS= 0;

    /** AS URL **/
    public static String sAsUrl;

    /** 设备类型 **/
    public static int sDeviceType;

    /** 设备名称 **/
    public static String sDeviceCategory;

    /** 文本最大待合成长度 **/
    public static final int TEXT_MAX_LENGTH = 512;

    /** 文本切分 **/
    public static final int TEXT_SPLIT_LENGTH = 512;

    /** 支持的最大长度 **/
    public static final int SUPPORTED_MAX_LENGTH = 100000;

    /** 是否保存tts合成的音频数据. 开关，默认false **/
    public static boolean sIsSaveTtsData = false;
    /** path for debugging, saving cloud tts cloned audio path */
    public static final String TTS_DEBUG_PATH_CLOUD = "ttsdebug/cloud";

    /**
     * A positive channel from TtsSharedProperty wins, and zero or a negative value falls back to
     * sStreamType, so the shared property can never select type 0.
     */
    public static int getStreamTypeInner() {
        if (TtsSharedProperty.getInstance().getStreamChannel() > 0) {
            return TtsSharedProperty.getInstance().getStreamChannel();
        } else {
            return sStreamType;
        }
    }

    /**
     * A true flag from TtsSharedProperty wins, so setIsSaveTtsDataInner(false) only takes effect
     * while that flag is false.
     */
    public static boolean getIsSaveTtsDataInner() {
        if (TtsSharedProperty.getInstance().getIsSaveAudioFiles()) {
            return true;
        } else {
            return sIsSaveTtsData;
        }
    }

    /**
     * 设置是否保存服务请求的音频数据
     *
     * @param isSave
     */
    public static void setIsSaveTtsDataInner(boolean isSave) {
        sIsSaveTtsData = isSave;
    }

    public static void setAsUrl(String ttsUrl) {
        sAsUrl = ttsUrl;
    }

    public static String getAsUrl() {
        return sAsUrl;
    }

    public static void setDeviceCategoryInner(String sCategory) {
        sDeviceCategory = sCategory;
    }

    public static void setStreamTypeInner(int type) {
        sStreamType = type;
    }
}
