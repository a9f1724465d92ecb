package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.mine.adapter.ManualCardProvider;

/**
 * Manual scene cards of a list laid out in spanCount columns.
 */
public class SceneTipsCardProvider extends ManualCardProvider {
    public SceneTipsCardProvider(Context context, int spanCount, int spacing) {
        super(context);
    }
}
