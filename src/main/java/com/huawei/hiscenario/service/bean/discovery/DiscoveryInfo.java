package com.huawei.hiscenario.service.bean.discovery;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Who asks for the discovery layout: user, system, app and device, the screen type the cards are
 * laid out for, and whether personal recommendations are allowed.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DiscoveryInfo {
    private String userInfo;
    private String osInfo;
    private String appInfo;
    private String deviceInfo;
    private String hiLinkVersion;
    private String manufacturer;
    private String screenType;
    private String userType;
    private boolean recommendSwitch;

    public static String getScreenType(AutoScreenColumn screenColumn) {
        return screenColumn.getDeviceType();
    }
}
