/*
 * Sizes grid cells for the card list from the view model's card list: dummy, sync-tip and divider
 * cards fill a whole row, and every other card takes one span.
 */
package com.huawei.hiscenario.create.view;

import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hiscenario.ui.hideous.HideousGridLayoutManager;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

public final class CardSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final MineViewModel model;
    public final HideousGridLayoutManager manager;

    public CardSpanSizeLookup(MineViewModel model, HideousGridLayoutManager manager) {
        this.model = model;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        // The position indexes model.getCards() directly, so that list needs an entry for every
        // adapter position; e.g. with span count 4 a divider returns 4 and fills its row, while
        // ordinary cards return 1 and sit four to a row.
        MineUICard uiCard = model.getCards().get(position);
        if (uiCard.getItemType() == CardType.DUMMY.getValue()
            || uiCard.getItemType() == CardType.SCENE_DATA_SYNC_TIPS.getValue()
            || uiCard.getItemType() == CardType.DIVIDER.getValue()) {
            return manager.getSpanCount();
        }
        return 1;
    }
}
