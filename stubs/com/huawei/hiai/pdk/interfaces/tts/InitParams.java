// Stand-in for the maker's HiAI TTS SDK InitParams: the settings a TTS engine is set up with (cloud keys, mode,
// device, speaker, speed, volume, pitch). The TTS engine reads them; callers only set them.
package com.huawei.hiai.pdk.interfaces.tts;

public class InitParams {
    private String accessKey;
    private String secretKey;
    private int ttsMode;
    private String deviceId;
    private int deviceType;
    private String deviceName;
    private String osVersion;
    private String romVersion;
    private int speaker;
    private int speed;
    private int volume;
    private int pitch;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setTtsMode(int ttsMode) {
        this.ttsMode = ttsMode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }
}
