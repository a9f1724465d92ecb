/*
 * Carries a perform string and a cmd string as a Payload. Both are null until set and are stored
 * as given.
 */
package com.huawei.vassistant.phoneaction.payload.skilllearn;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 根据指令打开应用payload
 *
 */
public class SkillClickPayload extends Payload {
    /**
     * The two strings are independent, and neither setter reads or changes the other.
     */
    private String perform;
    private String cmd;

    public String getCmd() {
        return cmd;
    }

    public String getPerform() {
        return perform;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setPerform(String perform) {
        this.perform = perform;
    }
}
