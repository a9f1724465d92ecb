/*
 * Settings-style screen that shows a fresh MoreFragment inside a portrait or phone-landscape
 * layout, rebuilds both on each configuration change, and reports the visible time when the page
 * stops.
 */
package com.huawei.vassistant.xiaoyiapp.ui.more;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

public class MoreActivity extends SettingBaseActivity {

    /**
     * Set in onStart and passed in onStop, so each report covers one start-to-stop span in
     * milliseconds.
     */
    public long startTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VaUtils.isPhoneLandscape(this) ? R.layout.vassistant_settings_land
                : R.layout.vassistant_settings);
        replaceMoreFragment();
    }

    @Override
    public int getTitleId() {
        return R.string.my_title;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity handles this change itself, so the layout is inflated again and the
        // fragment replaced to fit the new orientation.
        setContentView(VaUtils.isPhoneLandscape(this) ? R.layout.vassistant_settings_land
                : R.layout.vassistant_settings);
        replaceMoreFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        ReportUtil.reportPageEnd(3, 13, startTime);
    }

    private void replaceMoreFragment() {
        // replace removes any fragment already in fl_container, so repeated calls leave a single
        // MoreFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new MoreFragment()).commit();
    }
}
