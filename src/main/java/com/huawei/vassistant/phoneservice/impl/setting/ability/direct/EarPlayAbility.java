/*
 * Earphone mode control. initCfg stores a mode name, getModeCategory maps it to noise control or
 * spatial audio, and getModeCode maps it to the numeric code sent to HiPlayService. openSwitch
 * sends that code, closeSwitch sends 0 or 3 depending on the name, and both turn the service's
 * error code into "OK", "NOT_SUPPORT" or "ERROR".
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hiplay.HiPlayService;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 *  Play耳机（降噪，透传，空间音效）
 *
 */
public class EarPlayAbility extends BaseSettingAbility {

    /**
     * Empty until initCfg runs; while it is empty, both switch methods return "ERROR" without
     * calling the service.
     */
    public String modeName = "";
    @Override
    public void initCfg(String name, String value) {
        // Only the name is kept; the value argument is ignored.
        modeName = name;
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public String openSwitch() {
        String category = getModeCategory();
        int modeCode = getModeCode();
        // Unknown names give an empty category and -1, so nothing is sent. Each known name has
        // both a category and a code of 1, 2 or 4. For example, "noiseReduction" gives
        // MODE_NOISE_CTRL and code 1, which calls setNoiseCtrlState(1).
        if (TextUtils.isEmpty(category) || (modeCode == -1)) {
            return "ERROR";
        }
        // Stays -1 when neither category matches, which toResultString reports as "ERROR".
        int errId = -1;
        if (TextUtils.equals(category, "MODE_NOISE_CTRL")) {
            errId = VoiceRouter.createService(HiPlayService.class).setNoiseCtrlState(modeCode);
        }
        if (TextUtils.equals(category, "MODE_SPATIAL_AUDIO")) {
            errId = VoiceRouter.createService(HiPlayService.class).setSpatialAudioSwitch(modeCode);
        }
        VaLog.d("EarPlayAbility", "errCOde is " + errId);
        return toResultString(errId);
    }

    @Override
    public String closeSwitch() {
        String category = getModeCategory();
        if (TextUtils.isEmpty(category)) {
            return "ERROR";
        }

        int errId = -1;
        if (TextUtils.equals(category, "MODE_NOISE_CTRL")) {
            // Noise control closes with 0 except for "transparentTransport", which sends 3;
            // closing "noiseReduction" therefore calls setNoiseCtrlState(0).
            int closeCode = 0;
            if ("transparentTransport".equals(modeName)) {
                closeCode = 3;
            }
            errId = VoiceRouter.createService(HiPlayService.class).setNoiseCtrlState(closeCode);
        }
        if (TextUtils.equals(category, "MODE_SPATIAL_AUDIO")) {
            int closeCode = 0;
            // Spatial audio closes with 3 only for "headTracking"; "spatialaudio" and
            // "fixedPattern" send 0.
            if ("headTracking".equals(modeName)) {
                closeCode = 3;
            }
            errId = VoiceRouter.createService(HiPlayService.class).setSpatialAudioSwitch(closeCode);
        }
        return toResultString(errId);
    }

    public final String getModeCategory() {
        switch (modeName) {
            case "spatialaudio":
            case "fixedPattern":
            case "headTracking":
                return "MODE_SPATIAL_AUDIO";

            case "noiseReduction":
            case "transparentTransport":
                return "MODE_NOISE_CTRL";

            default:
                return "";
        }
    }

    public final int getModeCode() {
        switch (modeName) {
            case "noiseReduction":
            case "headTracking":
                return 1;

            case "spatialaudio":
                return 4;

            case "fixedPattern":
            case "transparentTransport":
                return 2;

            default:
                return -1;
        }
    }

    /**
     * 0 maps to "OK", 1009 to "NOT_SUPPORT", and any other value, including -1, to "ERROR".
     */
    public final String toResultString(int errCode) {
        if (errCode == 0) {
            return "OK";
        } else {
            if (errCode == 1009) {
                return "NOT_SUPPORT";
            }
            return "ERROR";
        }
    }
}
