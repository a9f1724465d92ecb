/*
 * Preference activity with a toolbar: whenever a layout is set it finds the toolbar and configures
 * it with getLayoutId, and it reapplies the full-screen status bar after creation and after
 * configuration changes.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;

import huawei.android.widget.HwToolbar;

/**
 * Customized PreferenceActivity. Used for add toolBar.
 *
 */
public class ToolBarBasePreferenceActivity extends BasePreferenceActivity {
    private HwToolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base class has applied its window settings.
        ActivityUtil.setFullScreenStatusBar(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar can only be found after the layout is inflated; a layout without it gives
        // null here.
        toolbar = findViewById(R.id.hwtoolbar);
        ActivityUtil.setupHwToolbar(this, getLayoutId(), toolbar, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the toolbar cached by setContentView, which is null if no layout was set.
        ActivityUtil.setToolBarHeight(this, toolbar);
        ActivityUtil.setFullScreenStatusBar(this);
    }
}
