/*
 * Derives wakeup resource paths from one root that IaUtils resolves when the class loads, plus an
 * update-model path under the app files directory. Every path except UPDATE_MODEL_PATH is built
 * from WAKEUP_ROOT_PATH, so with a root R, DSP_CONDICT_PATH is R/dsp/condict/.
 */
package com.huawei.vassistant.wakeup.util;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 唤醒服务的常量定义
 *
 */
public class WakeUpConstants {

    public static final String WAKEUP_ROOT_PATH =
        IaUtils.findAsrResourcePath("/hw_voice/wakeup", false);
    public static final String AP_EVAL_PATH = WAKEUP_ROOT_PATH + "/ap/eval/";

    public static final String AP_CONDICT_PATH = WAKEUP_ROOT_PATH + "/ap/condict/";

    public static final String DSP_PATH = WAKEUP_ROOT_PATH + "/dsp/";

    public static final String DSP_CONDICT_PATH = WAKEUP_ROOT_PATH + "/dsp/condict/";

    public static final String AP_ACOUSTIC_MODEL_PATH = WAKEUP_ROOT_PATH + "/ap/acoustic.mdl";
    public static final String VPR_PATH = WAKEUP_ROOT_PATH + "/vpr/";

    /**
     * Needs the application context from AppConfig to exist when the class initializes; this path
     * does not depend on WAKEUP_ROOT_PATH.
     */
    public static final String UPDATE_MODEL_PATH = AppConfig.getAppContext().getFilesDir().getAbsolutePath()
        + "/hw_voice/wakeup/updateModel";

    /**
     * 唤醒错误码
     */
    public static final class PhraseErrorCode {
    }

    /**
     * 录入错误码
     */
    public static final class EnrollErrorCode {
    }

    /**
     * 唤醒类型
     */
    public static final class SoundTriggerType {
    }

    /**
     * 三级唤醒相关定义
     */
    public static final class TertiaryWakeup {
    }
}
