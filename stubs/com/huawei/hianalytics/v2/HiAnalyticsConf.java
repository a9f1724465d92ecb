// Stand-in for the maker's analytics SDK (v2) HiAnalyticsConf: configures the analytics instance
// (collect URL, channel, id switches). The analytics service is not present, so create() and refresh() set nothing up.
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

        /** Re-applies the configuration to the instance create() made; there is none here either. */
        public void refresh(boolean isReset) {
        }
    }
}
