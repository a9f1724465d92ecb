package com.huawei.hiscenario.mine.adapter;

import android.content.Context;

import com.huawei.hiscenario.ui.bean.mine.CardType;

/**
 * mix from
 *
 */
public class MixCardProvider extends AutoCardProvider {

    /**
     * mix card construct function
     *
     * @param context context
     */
    public MixCardProvider(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType() {
        // Mixed cards inherit the automatic card's layout and binding and differ only in the view
        // type.
        return CardType.MIXED.getValue();
    }
}
