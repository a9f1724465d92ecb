/*
 * Plain holder for a device's model, nickname, address, name and version, read and written through
 * simple getters and setters with no checks.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.device.base;

public class BaseDevice {
    public String model;
    /**
     * The only field with a default: nickname starts as an empty string, while the others stay
     * null until set.
     */
    public String nickname = "";
    public String address;
    public String name;
    public String version;

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getAddress() {
        return address;
    }

    public String getNickname() {
        return nickname;
    }

    public String getVersion() {
        return version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
