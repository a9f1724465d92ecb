// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.v2.HiAnalyticsConf:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.v2;

import android.content.Context;

public class HiAnalyticsConf {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setCollectURL(int type, String url) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            return this;
        }

        public Builder setEnableAndroidID(boolean enable) {
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            return this;
        }

        public Builder setAutoReportThreshold(int size) {
            return this;
        }

        public void create() {
        }
    }
}
