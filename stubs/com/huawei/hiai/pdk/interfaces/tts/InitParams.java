// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.interfaces.tts.InitParams:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.interfaces.tts;

public class InitParams {
    public void setAccessKey(String p0) {
    }

    public void setSecretKey(String p0) {
    }

    public void setTtsMode(int p0) {
    }

    public void setDeviceId(String p0) {
    }

    public void setDeviceType(int p0) {
    }

    public void setSpeaker(int p0) {
    }

    public void setDeviceName(String p0) {
    }

    public void setOsVersion(String p0) {
    }

    public void setRomVersion(String p0) {
    }

    public void setSpeed(int p0) {
    }

    public void setVolume(int p0) {
    }

    public void setPitch(int p0) {
    }
}
