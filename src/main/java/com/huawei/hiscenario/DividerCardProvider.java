package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.mine.adapter.DividerProvider;

/**
 * The divider between the manual and the auto cards.
 */
public class DividerCardProvider extends DividerProvider {
    public DividerCardProvider(Context context) {
        super(context);
    }

    public DividerCardProvider(Context context, int spanCount, int spacing) {
        super(context);
    }
}
