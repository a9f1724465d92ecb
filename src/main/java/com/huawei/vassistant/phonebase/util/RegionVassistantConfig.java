/*
 * Keeps two region-related settings in step with the platform. syncLongHomeVoiceSetting writes the
 * long-press home voice switch into secure storage, based on the system support mode.
 * getCurrentVoiceLang reads the default voice language, pushes it into the session state, and
 * returns it.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 区域相关配置
 *
 */
public final class RegionVassistantConfig {
    /**
     * 根据系统属性中的支持模式设置长按开关状态，模式为3时关闭
     */
    public static void syncLongHomeVoiceSetting() {
        int supportModeFromSystemProp = VassistantConfig.getSupportMode2();
        VaLog.d("RegionVassistantConfig", "supportModeFromSystemProp = {}", supportModeFromSystemProp);
        // Mode 3 turns the switch off by writing 0; every other mode, including unknown values,
        // writes 1.
        if (supportModeFromSystemProp == 3) {
            AppManager.BaseStorage.secureKv.set("hw_long_home_voice_assistant", 0);
            return;
        }
        AppManager.BaseStorage.secureKv.set("hw_long_home_voice_assistant", 1);
    }

    /**
     * 获取当前语音语言并同步到会话状态
     *
     * @return 语言和国家码
     */
    public static String getCurrentVoiceLang() {
        String countryCode = CountryUtil.getDefaultVoiceLang();
        // Every call updates the session state, so a plain read also refreshes the platform's
        // voice language.
        ModuleInstanceFactory.State.platformState().getSessionState().setVoiceLanguage(countryCode);
        VaLog.verbose("RegionVassistantConfig", "getCurrentVoiceLang: {}", countryCode);
        return countryCode;
    }
}
