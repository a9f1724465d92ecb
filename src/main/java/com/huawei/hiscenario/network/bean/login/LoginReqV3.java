package com.huawei.hiscenario.network.bean.login;

import com.huawei.hiscenario.network.bean.AppDeviceInfo;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Signs the module in to the scenario cloud for this phone and its push token.
 */
@Data
@NoArgsConstructor
public class LoginReqV3 {
    private AppDeviceInfo deviceInfo;
    private String pushtmid;
}
