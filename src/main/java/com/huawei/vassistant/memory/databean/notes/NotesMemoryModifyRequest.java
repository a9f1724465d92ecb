/*
 * Gson-serialized body for editing one utterance. It carries the new content, the utterance id,
 * and a nested description of the voice endpoint: user countries, device details, time, time zone,
 * language and accent. Every type here is a write-only holder filled through setters, with no
 * getters, since its only use is to become JSON. Fields left unset stay null, and Gson leaves them
 * out of the output under its default settings.
 */
package com.huawei.vassistant.memory.databean.notes;

import com.google.gson.annotations.SerializedName;

/**
 * 笔记修改数据请求
 *
 */
public class NotesMemoryModifyRequest {
    /**
     * New text that replaces the content of the utterance named by utteranceId.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("voiceEndPointInfo")
    private VoiceEndPointInfo voiceEndPointInfo;
    @SerializedName("utteranceId")
    private String utteranceId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

    public void setVoiceEndPointInfo(VoiceEndPointInfo voiceEndPointInfo) {
        this.voiceEndPointInfo = voiceEndPointInfo;
    }

    /**
     * Endpoint context sent with the edit, built from setters only.
     */
    public static class VoiceEndPointInfo {
        @SerializedName("userInfo")
        private UserInfo userInfo;
        @SerializedName("deviceInfo")
        private VoiceDeviceInfo deviceInfo;
        /**
         * Kept as a string, so its format is whatever the caller passes in.
         */
        @SerializedName("timestamp")
        private String timestamp;
        @SerializedName("timeZone")
        private String timeZone;
        @SerializedName("languageCode")
        private String languageCode;
        @SerializedName("speechAccent")
        private String speechAccent;

        public void setDeviceInfo(VoiceDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public void setSpeechAccent(String speechAccent) {
            this.speechAccent = speechAccent;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Home and roaming country of the user, both plain strings.
         */
        public static class UserInfo {
            @SerializedName("homeCountry")
            private String homeCountry;
            @SerializedName("roamingCountry")
            private String roamingCountry;

            public void setHomeCountry(String homeCountry) {
                this.homeCountry = homeCountry;
            }

            public void setRoamingCountry(String roamingCountry) {
                this.roamingCountry = roamingCountry;
            }
        }

        /**
         * Device details sent with the edit request.
         */
        public static class VoiceDeviceInfo {
            @SerializedName("deviceId")
            private String deviceId;
            @SerializedName("deviceType")
            private String deviceType;
            @SerializedName("sysVersion")
            private String sysVersion;
            @SerializedName("apkVersion")
            private String apkVersion;
            /**
             * The Java name deviceFeature maps to the shorter JSON key deviceF, so renaming the
             * field leaves the JSON unchanged, while editing the annotation changes the key that
             * is sent.
             */
            @SerializedName("deviceF")
            private String deviceFeature;

            public void setApkVersion(String apkVersion) {
                this.apkVersion = apkVersion;
            }

            public void setDeviceFeature(String deviceFeature) {
                this.deviceFeature = deviceFeature;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public void setSysVersion(String sysVersion) {
                this.sysVersion = sysVersion;
            }
        }
    }
}
