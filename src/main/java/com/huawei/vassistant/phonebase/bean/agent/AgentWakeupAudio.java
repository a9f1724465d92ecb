/*
 * Serializable pair of a wakeup phrase and its audio location, held in the wakeupAudios list of
 * AgentTtsSoundInfo.
 */
package com.huawei.vassistant.phonebase.bean.agent;

import java.io.Serializable;

public class AgentWakeupAudio implements Serializable {
    private static final long serialVersionUID = 185523545123L;
    private String wakeupContent;
    private String wakeupUrl;

    public String getWakeupContent() {
        return this.wakeupContent;
    }

    public String getWakeupUrl() {
        return this.wakeupUrl;
    }

    public void setWakeupContent(String wakeupContent) {
        this.wakeupContent = wakeupContent;
    }

    public void setWakeupUrl(String wakeupUrl) {
        this.wakeupUrl = wakeupUrl;
    }

    @Override
    public String toString() {
        // Prints under the label WakeupAudio instead of the class name, which is how these entries
        // appear inside AgentTtsSoundInfo.toString.
        return "WakeupAudio{wakeupContent='" + this.wakeupContent + "', wakeupUrl='" + this.wakeupUrl + "'}";
    }
}
