/*
 * Payload carrying one jump link as a raw string. Nothing here parses it or checks its form.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SuperLink extends Payload {
    private String jumpLinkString;

    public String getJumpLinkString() {
        return this.jumpLinkString;
    }

    public void setJumpLinkString(String jumpLinkString) {
        this.jumpLinkString = jumpLinkString;
    }
}
