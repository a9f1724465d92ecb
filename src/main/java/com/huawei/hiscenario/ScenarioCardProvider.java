package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.mine.adapter.AutoCardProvider;

/**
 * Auto scene cards.
 */
public class ScenarioCardProvider extends AutoCardProvider {
    public ScenarioCardProvider(Context context) {
        super(context);
    }

    public ScenarioCardProvider(Context context, int spanCount, int spacing) {
        super(context);
    }
}
