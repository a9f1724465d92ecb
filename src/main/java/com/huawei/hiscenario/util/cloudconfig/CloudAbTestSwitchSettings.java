package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "abTestSwitch": the switches of trial features.
 */
public class CloudAbTestSwitchSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "abTestSwitch";
    }
}
