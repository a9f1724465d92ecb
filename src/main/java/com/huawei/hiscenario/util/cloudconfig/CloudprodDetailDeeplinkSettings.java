package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "prodDetailDeeplink": the deep links of product detail pages, per host.
 */
public class CloudprodDetailDeeplinkSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "prodDetailDeeplink";
    }
}
