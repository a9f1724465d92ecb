package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.mine.adapter.ManualCardProvider;

/**
 * Manual scene cards.
 */
public class SceneCardProvider extends ManualCardProvider {
    public SceneCardProvider(Context context) {
        super(context);
    }
}
