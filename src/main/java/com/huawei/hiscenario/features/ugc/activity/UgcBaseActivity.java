/*
 * Serves as the shared base for the UGC screens. On create it stores the caller's "from" extra as
 * the last page id and makes the status bar transparent. It recolours the navigation and status
 * bars every time a layout is set, and it recreates the activity on any configuration change.
 * Subclasses therefore build their whole UI inside onCreateImpl, which runs again after each
 * recreate.
 */
package com.huawei.hiscenario.features.ugc.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

public class UgcBaseActivity extends AutoResizeToolbarActivity {

    public String lastPageId;

    @Override
    public final String getLastPageId() {
        return lastPageId;
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating runs onCreateImpl again, which re-reads the intent extras and reapplies the
        // bar styling for the new configuration.
        recreate();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // This is null when the caller gave no "from" extra, and getLastPageId returns it
        // unchanged.
        lastPageId = new SafeIntent(getIntent()).getStringExtra("from");
        // 透明状态栏
        ScreenUtils.getInstance().makeStatusBarTransparent(this, mAutoScreenColumn.isScreenNormal());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The call runs after super.setContentView, so every subclass that sets a layout through
        // this method gets the sub-background bar colour.
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background),
                this);
    }

}
