// Stand-in for the maker's analytics SDK HiAnalyticsConfig: an instance configuration (channel,
// collect URL, report threshold, udid). The analytics service is not present; the values go nowhere.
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
