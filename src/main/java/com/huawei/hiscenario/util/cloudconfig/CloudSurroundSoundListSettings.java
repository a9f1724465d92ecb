package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "supportSurroundSoundProIdList": products that support surround sound.
 */
public class CloudSurroundSoundListSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "supportSurroundSoundProIdList";
    }
}
