/*
 * Carries the appId and scope strings of the authInfo block that DeviceProfileConfig.authInfo
 * references.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * AuthInfo实体类
 *
 */
public class AuthInfo {
    /**
     * mAppId
     */
    @JSONField(name = "appId")
    public String appId;

    /**
     * mScope
     */
    @JSONField(name = "scope")
    public String scope;

    /**
     * AuthInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Both values go through FuzzyData.fuzzy rather than being appended directly, as most
        // entities here do.
        return "AuthInfo{" +
            "mAppId=" + FuzzyData.fuzzy(appId) +
            ", mScope=" + FuzzyData.fuzzy(scope) +
            '}';
    }
}
