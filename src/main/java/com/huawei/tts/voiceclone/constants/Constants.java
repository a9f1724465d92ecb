package com.huawei.tts.voiceclone.constants;

import com.huawei.hiai.tts.constants.BaseConstants;

/**
 * 存放常量
 */
public class Constants extends BaseConstants {
    // Define key for data content
    public static final String INTENT_ESTIMATE_LEFT_TIME = "estimateLeftTime";

    // Device categories the cloud accepts in init params
    public static final String[] DEVICE_CATEGORY_ARRAY = {"phone", "pad"};
}
