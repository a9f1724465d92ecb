/*
 * Filters out rapid repeat clicks on views and preferences. Subclasses override onNoMultiClick or
 * onPreferenceNoMultiClick, which run only when at least 1000 has passed on
 * System.currentTimeMillis since the last accepted click. One timestamp is shared by both kinds of
 * click on the same instance.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.view.View;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.VaLog;

public class MultiClickListener implements View.OnClickListener, Preference.OnPreferenceClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static final String TAG = "MultiClickListener";
    private long mCurrentClickTime;
    private long mLastClickTime;

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        VaLog.debug(TAG, "onClick view id = {}", Integer.valueOf(view.getId()));
        long currentTimeMillis = System.currentTimeMillis();
        this.mCurrentClickTime = currentTimeMillis;
        // Rejected clicks do not move mLastClickTime. Example: accepted at 5000, a click at 5600
        // is dropped and one at 6000 is accepted, since exactly 1000 passes. If the clock jumps
        // backwards the difference is negative and clicks are dropped until time catches up.
        if (currentTimeMillis - this.mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            this.mLastClickTime = currentTimeMillis;
            onNoMultiClick(view);
        }
    }

    public void onNoMultiClick(View view) {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.i(TAG, " onPreferenceClick preference is null ");
            return false;
        }
        VaLog.debug(TAG, " onPreferenceClick preference key = {}", preference.getKey());
        long currentTimeMillis = System.currentTimeMillis();
        this.mCurrentClickTime = currentTimeMillis;
        // A dropped preference click returns false to the preference framework without calling the
        // subclass hook.
        if (currentTimeMillis - this.mLastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        this.mLastClickTime = currentTimeMillis;
        return onPreferenceNoMultiClick(preference);
    }

    /**
     * By default the click is reported as handled.
     */
    public boolean onPreferenceNoMultiClick(Preference preference) {
        return true;
    }
}
