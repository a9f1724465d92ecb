/*
 * Holds one wakeup audio entry: its content text, its id and its audio URL, each set independently
 * with no checks.
 */
package com.huawei.tts.voiceclone.bean;

public class WakeupAudios {
     private String wakeupContent;//唤醒内容
     private String wakeupId;//唤醒id
     private String wakeupUrl;//唤醒音频url

    public String getWakeupContent() {
        return wakeupContent;
    }

    public String getWakeupId() {
        return wakeupId;
    }

    public String getWakeupUrl() {
        return wakeupUrl;
    }

    public void setWakeupContent(String wakeupContent) {
        this.wakeupContent = wakeupContent;
    }

    public void setWakeupId(String wakeupId) {
        this.wakeupId = wakeupId;
    }

    public void setWakeupUrl(String wakeupUrl) {
        this.wakeupUrl = wakeupUrl;
    }

    /**
     * Prints content, then URL, then id, which differs from the declaration order, e.g.
     * WakeupAudios{wakeupContent='hi', wakeupUrl='null', wakeupId='2'}.
     */
    @Override
    public String toString() {
        return "WakeupAudios{" +
                "wakeupContent='" + wakeupContent + '\'' +
                ", wakeupUrl='" + wakeupUrl + '\'' +
                ", wakeupId='" + wakeupId + '\'' +
                '}';
    }
}
