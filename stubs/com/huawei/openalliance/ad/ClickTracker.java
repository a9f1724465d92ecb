// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.ClickTracker:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad;

public class ClickTracker {
    public ClickTracker() {
    }

    public ClickTracker(Object p0) {
    }

    public void onClick(com.huawei.openalliance.ad.inter.data.ClickInfo p0) {
    }

    public boolean isTrackEnabled() {
        return false;
    }

    public void setTrackEnabled(boolean p0) {
    }
}
