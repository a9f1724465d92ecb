package com.huawei.hiscenario.util.cloudconfig;

import com.huawei.hiscenario.common.util.LifeCycleBus;

/**
 * The cloud setting "dataShareGlobalSwitch": whether data sharing between hosts is offered.
 */
public class CloudDateFusionSwitchSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "dataShareGlobalSwitch";
    }

    /**
     * The data sync page waits for this setting (event 1015).
     */
    @Override
    public void processCloudSettingLoadSuccess() {
        LifeCycleBus.getInstance().publish("CLOUD_SETTING_DONE_GET", 1015);
    }
}
