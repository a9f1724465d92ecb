package com.huawei.hiscenario.network.bean.login;

import com.huawei.hiscenario.service.bean.login.SearchDeviceSupportRes;

import lombok.Data;

/**
 * The cloud's answer to the v3 login; it carries the key for analytics reports and which devices
 * the scene search supports.
 */
@Data
public class LoginResV3 {
    public String biApiKey;
    public SearchDeviceSupportRes searchDeviceSupportRes;
}
