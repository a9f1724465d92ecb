/*
 * Sorts the view model's current UI cards into manual, automatic and mock groups, then rebuilds
 * the list group by group, placing a divider row with a heading before each non-empty group.
 * initCards must run first, because the add methods read the lists it fills. MANUAL cards go to
 * the manual group, AUTO and MIXED cards go to the automatic group, MOCK_CLICK cards go to the
 * mock group, and any other type is dropped.
 */
package com.huawei.hiscenario.mine.viewmodel;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

import java.util.ArrayList;

/**
 * 我的技能界面控制器
 */
public class MySkillsViewModelController extends MineViewModelController
{
    @Override
    public void addAutoCards(MineViewModel viewModel) {
        if (CollectionUtils.isNotEmpty(autoCards)) {
            // Both dividers use the card id "divider", so any map keyed by card id holds only one
            // of them.
            viewModel.getCards().add(
                MineUICard.builder().mineCardId("divider").mineCardType(CardType.DIVIDER)
                    .mineCardTitle(AppContext.getContext().getString(R.string.hiscenario_executed_when_auto_or_clicked_va))
                    .build());
            viewModel.getCards().addAll(autoCards);
        }
    }

    @Override
    public void addManualCards(MineViewModel viewModel) {
        if (CollectionUtils.isNotEmpty(manualCards)) {
            viewModel.getCards().add(
                MineUICard.builder().mineCardId("divider").mineCardType(CardType.DIVIDER)
                    .mineCardTitle(AppContext.getContext().getString(R.string.hiscenario_executed_when_clicked_or_voice_va))
                    .build());
            viewModel.getCards().addAll(manualCards);
        }
    }

    @Override
    public void initCards(MineViewModel viewModel) {
        // Fresh lists are created on every call, so cards from an earlier grouping never carry
        // over.
        manualCards = new ArrayList<>();
        autoCards = new ArrayList<>();
        mockCards = new ArrayList<>();
        for (MineUICard card : viewModel.getCards()) {
            if (card.getMineCardType() == CardType.MANUAL) {
                manualCards.add(card);
            } else if (card.getMineCardType() == CardType.AUTO
                || card.getMineCardType() == CardType.MIXED) {
                autoCards.add(card);
            } else if (card.getMineCardType() == CardType.MOCK_CLICK) {
                mockCards.add(card);
            } else {
                FindBugs.nop();
            }
        }
    }
}
