/*
 * Binds the DUMMY card type to a header layout that is squeezed to a one-pixel-high strip, so it
 * takes up a list position without showing visible content.
 */
package com.huawei.hiscenario.mine.adapter;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

/**
 * dummy from
 *
 */
public class DummyProvider extends BaseItemProvider<MineUICard> {

    @Override
    public int getItemViewType() {
        return CardType.DUMMY.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_card_dummy_header;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, MineUICard mineUICard) {
        LinearLayout cardview = baseViewHolder.getView(R.id.cardview);
        // The layout params are changed in place rather than replaced, so they take effect on the
        // view's next layout pass.
        cardview.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The height is 1 pixel, not 0, so the item keeps a measurable row in the list.
        cardview.getLayoutParams().height = 1;
    }
}
