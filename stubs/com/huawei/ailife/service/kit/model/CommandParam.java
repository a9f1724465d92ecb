// Stand-in for the maker's AI Life (smart home) service kit CommandParam: a device command (mode, type, service id),
// made with its Builder.
package com.huawei.ailife.service.kit.model;

public class CommandParam {
    private final int mode;
    private final int type;
    private final String serviceId;

    private CommandParam(Builder builder) {
        mode = builder.mode;
        type = builder.type;
        serviceId = builder.serviceId;
    }

    public static class Builder {
        private int mode;
        private int type;
        private String serviceId;

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public CommandParam build() {
            return new CommandParam(this);
        }
    }
}
