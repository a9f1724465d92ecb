/*
 * Extends Payload with four public string fields that are read and written directly, without
 * accessors.
 */
package com.huawei.vassistant.phonebase.bean.agent;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class AgentStartUpPayload extends Payload {
    public String agentIcon;
    public String agentId;
    public String agentMode;
    public String agentName;
}
