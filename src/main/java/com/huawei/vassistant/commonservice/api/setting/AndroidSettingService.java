package com.huawei.vassistant.commonservice.api.setting;

import com.huawei.vassistant.commonservice.bean.setting.Setting;

/**
 * Interface for providing settings in Framework.
 *
 */
public interface AndroidSettingService extends SettingService {
    /**
     * Unlike the dot-separated intent names below, this value is simply the constant's own name.
     */
    String CHECK_SIGNAL_INTENSITY = "CHECK_SIGNAL_INTENSITY";

    /**
     * Check headset power intent name
     */
    String CHECK_HEADSET_POWER = "HeadsetPower.Check";

    /**
     * Check connected devices intent name
     */
    String CHECK_CONNECTED_DEVICES = "ConnectedDevices.Check";

    /**
     * Brightness search intent name
     */
    String INTENT_BRIGHTNESS_SEARCH = "BrightnessChange.search";

    /**
     * Volume search intent name
     */
    String INTENT_VOLUME_SEARCH = "Volume.search";

    /**
     * check signal quality
     *
     * @param setting instance of {@link Setting}
     * @return signal intensity query result
     */
    ActionResponse checkSignalIntensity(Setting setting);

    /**
     * Change brightness and return the corresponding response
     *
     * @param setting Settings class
     * @return Returns response from change brightness
     */
    ActionResponse changeBrightness(Setting setting);

    /**
     * Return the general change setting response
     *
     * @return Return the change setting response
     */
    default ActionResponse commonSetting() {
        // Gives a response with empty display text, no TTS (isNeedTts is false), engineOperation 0
        // and a new session.
        return new ActionResponse();
    }
}
