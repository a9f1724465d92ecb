/*
 * Hosts the tool box screen. It inflates a data-bound layout and places ToolBoxFragment into its
 * container on first creation. It also reports how long the page stayed visible, timing from
 * onStart to onStop.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.ActivityToolBoxBinding;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.ToolBoxFragment;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

public class ToolBoxActivity extends ToolBarBaseActivity {
    /**
     * Set at each onStart and read in the following onStop, so each visible span is timed on its
     * own.
     */
    public long startTimeMillis;
    @Override
    public int getTitleId() {
        return R.string.tool_box;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding activityToolBoxBinding = ActivityToolBoxBinding.inflate(getLayoutInflater());
        activityToolBoxBinding.setLifecycleOwner(this);
        setContentView(activityToolBoxBinding.getRoot());
        // On recreation the fragment manager restores the existing fragment itself, so a new one
        // is only placed on first launch; commitNow applies it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ToolBoxFragment.newInstance())
                    .commitNow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passes the start time recorded in onStart so the report covers only the latest visible
        // span.
        ReportUtil.reportPageEnd(5, 15, startTimeMillis);
    }
}
