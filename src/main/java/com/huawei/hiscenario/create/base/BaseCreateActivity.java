/*
 * Base screen for the scenario creation flow: on creation it resets the ScreenUtils map and
 * subscribes to the lifecycle bus topic COMMON_BACK_FILL_MESSAGE, finishing itself whenever a
 * message arrives.
 */
package com.huawei.hiscenario.create.base;

import android.os.Bundle;

import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.util.ScreenUtils;

/**
 * BaseCreateActivity
 */
public class BaseCreateActivity extends AutoResizeToolbarActivity {

    public static final String TAG = "BaseCreateActivity";

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        ScreenUtils.resetMap();
        LifeCycleBus.getInstance().subscribe(this, "COMMON_BACK_FILL_MESSAGE", item -> {
            finish();
        });
    }
}
