package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "filterWearableProduct": wearable products left out of device lists.
 */
public class CloudWearableDeviceSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "filterWearableProduct";
    }
}
