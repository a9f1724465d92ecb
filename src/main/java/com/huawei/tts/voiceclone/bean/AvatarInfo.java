/*
 * Holds an avatar's id and URL with no checks, so both stay null until set. toString quotes them,
 * e.g. AvatarInfo{avatarId='7', avatarUrl='null'}.
 */
package com.huawei.tts.voiceclone.bean;

public class AvatarInfo {
    private String avatarId;
    private String avatarUrl;

    public String getAvatarId() {
        return avatarId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        return "AvatarInfo{" +
                "avatarId='" + avatarId + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }
}
