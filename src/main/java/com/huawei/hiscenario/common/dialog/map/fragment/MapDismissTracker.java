package com.huawei.hiscenario.common.dialog.map.fragment;

import android.content.Context;

import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * Notes how a map dialog was closed (the sheet state it was in, e.g. 5 = hidden).
 */
public class MapDismissTracker {
    private final Context context;

    public MapDismissTracker(Context context) {
        this.context = context;
    }

    public void track(int state) {
        FastLogger.info("map dialog dismissed, state {}, attached {}", state, context != null);
    }
}
