package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "appDescString": the trusted apps and their signatures.
 */
public class CloudWhiteAppHashSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "appDescString";
    }
}
