// Stand-in for the maker's ad SDK (openalliance) click tracker of an ad view: keeps the enabled flag
// and logs each click; the ad server that would receive them is not available here.
package com.huawei.openalliance.ad;

import android.util.Log;
import android.view.View;

import com.huawei.openalliance.ad.inter.data.ClickInfo;

public class ClickTracker {
    private boolean trackEnabled;

    public ClickTracker(View view) {
    }

    public void onClick(ClickInfo info) {
        if (trackEnabled && info != null) {
            Log.d("ClickTracker", "click at " + info.getX() + "," + info.getY());
        }
    }

    public boolean isTrackEnabled() {
        return trackEnabled;
    }

    public void setTrackEnabled(boolean enabled) {
        trackEnabled = enabled;
    }
}
