/*
 * Command sent to a device: messageType names it, messageBody carries its JSON payload, and sid is
 * a plain string. The body is a fastjson2 JSONObject while the annotations come from fastjson, and
 * the body getter hands out a clone instead of the stored object.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 操作命令
 */
public class CmdEntity implements Serializable {
    private static final long serialVersionUID = 6354778947987054877L;

    @JSONField(name = "messageType")
    public String messageType;

    @JSONField(name = "messageBody")
    public JSONObject messageBody;

    @JSONField(name = "sid")
    public String sid;

    @JSONField(name = "messageBody")
    public JSONObject getMessageBody() {
        if (messageBody == null) {
            return null;
        }
        // Callers get the result of clone(), not the field. When clone yields something other than
        // a JSONObject, the getter returns null, the same as for a missing body.
        Object clone = messageBody.clone();
        if (!(clone instanceof JSONObject)) {
            return null;
        }
        return (JSONObject) clone;
    }

    @JSONField(name = "messageBody")
    public void setMessageBody(JSONObject messageBody) {
        this.messageBody = messageBody;
    }

    @JSONField(name = "sid")
    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "CMDEntity{"
                + "mMessageType='"
                + messageType
                + '\''
                + ", mMessageBody='"
                + messageBody
                + '\''
                + ", mServiceId='"
                + sid
                + '\''
                + '}';
    }
}
