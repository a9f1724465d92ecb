/*
 * Holds three strings from the uriInfo block of DeviceProfileConfig: uri, secure and uriAndroid.
 * secure is typed as a string, not a boolean, so any check on it must compare text.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

import java.io.Serializable;

/**
 * UriInfo实体类
 *
 */
public class UriInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3377010754836169417L;

    /**
     * mUri
     */
    @JSONField(name = "uri")
    public String uri;

    /**
     * mSecure
     */
    @JSONField(name = "secure")
    public String secure;

    /**
     * uriAndroid
     */
    @JSONField(name = "uriAndroid")
    public String uriAndroid;

    /**
     * UriInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Every value passes through FuzzyData.fuzzy before concatenation, as in AuthInfo, so the
        // raw strings are not appended directly.
        return "UriInfo{" +
            "uri='" + FuzzyData.fuzzy(uri) +
            "', secure='" + FuzzyData.fuzzy(secure) +
            "', uriAndroid='" + FuzzyData.fuzzy(uriAndroid) +
            '\'' + '}';
    }
}
