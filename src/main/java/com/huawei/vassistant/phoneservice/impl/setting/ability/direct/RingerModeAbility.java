/*
 * Ringer mode setter. initCfg stores a name such as "ringerMode.silent", and open maps it to an
 * AudioManager ringer constant and applies it. There is no close or isOn override, so only setting
 * a mode is handled here.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 * 响铃模式设置
 *
 */
public final class RingerModeAbility extends BaseSettingAbility {
    /**
     * Null until initCfg runs; open checks for empty first, because a switch on a null string
     * throws NullPointerException.
     */
    public String ringerMode;

    public final int getRingerModeValue() {
        switch (ringerMode) {
            case "ringerMode.silent":
                return AudioManager.RINGER_MODE_SILENT;
            case "ringerMode.vibrate":
                return AudioManager.RINGER_MODE_VIBRATE;
            case "ringerMode.normal":
                return AudioManager.RINGER_MODE_NORMAL;
            // Unknown names fall back to normal mode rather than failing, so "ringerMode.loud"
            // sets RINGER_MODE_NORMAL.
            default:
                VaLog.d("RingerModeAbility", "Unknown ringerMode:{}", ringerMode);
                return AudioManager.RINGER_MODE_NORMAL;
        }
    }

    /**
     * Returns Boolean so it can serve as the Optional.map function; it is TRUE whenever
     * setRingerMode returns.
     */
    public final Boolean applyRingerMode(AudioManager audioManager) {
        audioManager.setRingerMode(getRingerModeValue());
        return Boolean.TRUE;
    }

    @Override
    public void initCfg(String name, String value) {
        ringerMode = name;
    }

    /**
     * 设置模式
     *
     * @return boolean
     */
    @Override
    public boolean open() {
        if (TextUtils.isEmpty(ringerMode)) {
            return false;
        }
        // Yields FALSE when the audio service is missing or is not an AudioManager.
        return ClassUtil.castNonNullToOptional(
            AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE), AudioManager.class)
            .map(this::applyRingerMode).orElse(Boolean.FALSE);
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
