/*
 * Plain data holder for one system service switch entry: the display title, the switch key used in
 * ExtraServiceUtil's pending-state map, and the matching fusion storage key.
 */
package com.huawei.vassistant.platform.ui.guide;

/**
 * 系统服务信息开关实体类
 *
 */
public class ExtraServiceInfo {
    public String switchKey;

    public String fusionSwitchKey;

    public String title;

    public String getSwitchKey() {
        return switchKey;
    }

    public String getTitle() {
        return title;
    }

    public String getFusionSwitchKey() {
        return fusionSwitchKey;
    }

    public void setSwitchKey(String switchKey) {
        this.switchKey = switchKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFusionSwitchKey(String fusionSwitchKey) {
        this.fusionSwitchKey = fusionSwitchKey;
    }
}
