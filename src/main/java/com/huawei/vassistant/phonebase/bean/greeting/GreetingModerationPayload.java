/*
 * Public-field bean, not a Payload, holding a toast, a forbidden flag and three GreetingContent
 * parts: salutation, greetings and signature.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

import com.google.gson.annotations.SerializedName;

/**
 * 提取贺卡分享后返回的贺卡文案数据
 *
 */
public class GreetingModerationPayload {
    @SerializedName("toast")
    public String toast = "";

    @SerializedName("isModerationForbidden")
    public boolean isModerationForbidden = false;

    /**
     * All three parts start null, so readers must check each one before use.
     */
    @SerializedName("salutation")
    public GreetingContent salutation = null;

    @SerializedName("greetings")
    public GreetingContent greetings = null;

    @SerializedName("signature")
    public GreetingContent signature = null;
}
