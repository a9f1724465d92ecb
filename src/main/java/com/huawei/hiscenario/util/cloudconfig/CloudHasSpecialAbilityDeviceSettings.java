package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "queryAbilityProds": products whose abilities are asked from the cloud.
 */
public class CloudHasSpecialAbilityDeviceSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "queryAbilityProds";
    }
}
