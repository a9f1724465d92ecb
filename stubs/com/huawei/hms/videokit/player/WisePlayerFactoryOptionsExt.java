// Stand-in for the maker's HMS video kit: options for WisePlayerFactory.initFactory (the device id).
package com.huawei.hms.videokit.player;

public class WisePlayerFactoryOptionsExt {
    private final String deviceId;

    private WisePlayerFactoryOptionsExt(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static class Builder {
        private String deviceId;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public WisePlayerFactoryOptionsExt build() {
            return new WisePlayerFactoryOptionsExt(deviceId);
        }
    }
}
