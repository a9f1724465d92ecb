package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "black-app-list": apps that scenes may not open.
 */
public class CloudBlackListSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "black-app-list";
    }
}
