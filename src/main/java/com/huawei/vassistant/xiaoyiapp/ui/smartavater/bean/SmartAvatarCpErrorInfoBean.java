/*
 * Gson-mapped error reply from a digital avatar provider, holding its status code, provider name
 * and description as plain strings.
 */
package com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 数字形象CP返回的错误信息
 */
public class SmartAvatarCpErrorInfoBean {
    @SerializedName("statusCode")
    public String statusCode;
    @SerializedName("providerName")
    public String providerName;
    @SerializedName("desc")
    public String desc;
}
