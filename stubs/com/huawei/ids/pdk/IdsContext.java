// Stand-in for the maker's intelligent data service (IDS) SDK: the device id and auth info the SDK is
// initialised with.
package com.huawei.ids.pdk;

public class IdsContext {
    private final String deviceId;

    private IdsContext(Builder builder) {
        deviceId = builder.deviceId;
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

        public Builder setAuthInfo(String authKeyOne, String authKeyTwo) {
            return this;
        }

        public IdsContext build() {
            return new IdsContext(this);
        }
    }
}
