package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "ecaCheckSwitch": whether scenes are checked before they are saved.
 */
public class CloudEcaCheckSwitchSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "ecaCheckSwitch";
    }
}
