// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.process.HiAnalyticsConfig:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    public static class Builder {
        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setCollectURL(String url) {
            return this;
        }

        public Builder setAutoReportThresholdSize(int size) {
            return this;
        }

        public Builder setUdid(String udid) {
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig();
        }
    }
}
