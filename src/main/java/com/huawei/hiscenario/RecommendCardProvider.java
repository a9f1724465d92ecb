package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.mine.adapter.MixCardProvider;

/**
 * Mixed cards: scenes that run by hand and automatically.
 */
public class RecommendCardProvider extends MixCardProvider {
    public RecommendCardProvider(Context context) {
        super(context);
    }

    public RecommendCardProvider(Context context, int spanCount, int spacing) {
        super(context);
    }
}
