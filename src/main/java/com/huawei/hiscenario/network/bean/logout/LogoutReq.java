package com.huawei.hiscenario.network.bean.logout;

import com.huawei.hiscenario.network.bean.AppDeviceInfo;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok adds accessors beside the public fields; both read and write the same field.
 */
@Getter
@Setter
public class LogoutReq {
    // 设备信息
    public AppDeviceInfo deviceInfo;

    // Whether the user has revoked the privacy notice.
    public boolean privacyCanceled;

    public String pushtmid;
}
