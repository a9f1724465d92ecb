// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.process.HiAnalyticsInstance:
// the service is not available here; events are only logged, nothing is sent.
package com.huawei.hianalytics.process;

import android.content.Context;
import android.util.Log;

public class HiAnalyticsInstance {
    private static final String TAG = "HiAnalyticsStandIn";

    public void onEvent(int p0, String p1, java.util.LinkedHashMap p2) {
        Log.d(TAG, "event " + p0 + "/" + p1 + " " + p2);
    }

    public void onReport(int p0) {
    }

    public void setAppid(String p0) {
    }

    public void onStreamEvent(int p0, String p1, java.util.LinkedHashMap p2) {
        onEvent(p0, p1, p2);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            HiAnalyticsInstance instance = new HiAnalyticsInstance();
            HiAnalyticsManager.INSTANCES.put(tag, instance);
            return instance;
        }

        public HiAnalyticsInstance refresh(String tag) {
            HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(tag);
            return instance != null ? instance : create(tag);
        }
    }
}
