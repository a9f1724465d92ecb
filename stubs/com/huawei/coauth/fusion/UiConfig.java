/* Stand-in for the phone maker's framework extension UiConfig (com.huawei.coauth.fusion); no registry serves it. How the system's authentication screen looks. */
package com.huawei.coauth.fusion;

public class UiConfig {
    public static class Builder {
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setEnableGaussianBlur() {
            return this;
        }

        public Builder setLaunchedTaskId(int taskId) {
            return this;
        }

        public UiConfig build() {
            return new UiConfig();
        }
    }
}
