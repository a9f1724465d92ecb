/*
 * Bean, not a Payload subclass, pairing one updated GreetingContent with a text-limit flag, a
 * forbidden flag and a toast string. The flags start false and the toast starts empty.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

import com.google.gson.annotations.SerializedName;

/**
 * 贺卡文案更新返回的消息体
 *
 */
public class GreetingUpdatePayload {
    @SerializedName("isTextLimited")
    private boolean isTextLimited = false;
    /**
     * Starts null, so getGreetings returns null unless the data or setGreetings supplies a value,
     * and callers should check before reading its text.
     */
    @SerializedName("greetings")
    private GreetingContent greetings = null;
    @SerializedName("isModerationForbidden")
    private boolean isModerationForbidden = false;
    @SerializedName("toast")
    private String toast = "";

    public GreetingContent getGreetings() {
        return greetings;
    }

    public String getToast() {
        return toast;
    }

    public boolean isModerationForbidden() {
        return isModerationForbidden;
    }

    public boolean isTextLimited() {
        return isTextLimited;
    }

    public void setGreetings(GreetingContent greetings) {
        this.greetings = greetings;
    }

    /**
     * The setter names drop the is prefix, while the JSON keys keep it.
     */
    public void setModerationForbidden(boolean isModerationForbidden) {
        this.isModerationForbidden = isModerationForbidden;
    }

    public void setTextLimited(boolean isTextLimited) {
        this.isTextLimited = isTextLimited;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
