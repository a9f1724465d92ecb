// Stand-in for the maker's AI Life (smart home) service kit DeviceListener: the device add/delete listeners a subscription
// to device events carries, made with its Builder.
package com.huawei.ailife.service.kit.callback;

public class DeviceListener {
    private final DeviceAddListener addListener;
    private final DeviceDeleteListener deleteListener;

    private DeviceListener(Builder builder) {
        addListener = builder.addListener;
        deleteListener = builder.deleteListener;
    }

    public static class Builder {
        private DeviceAddListener addListener;
        private DeviceDeleteListener deleteListener;

        public Builder addDeviceAddListener(DeviceAddListener listener) {
            addListener = listener;
            return this;
        }

        public Builder addDeviceDeleteListener(DeviceDeleteListener listener) {
            deleteListener = listener;
            return this;
        }

        public DeviceListener build() {
            return new DeviceListener(this);
        }
    }
}
