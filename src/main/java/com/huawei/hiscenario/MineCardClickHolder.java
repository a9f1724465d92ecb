/*
 * Immutable holder that gives a card-popup click listener the presenter, the card's list position
 * and the card itself. It declares no listener methods of its own.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.bean.mine.MineUICard;

public class MineCardClickHolder implements CardPopupWindow.MineCardClickListener {
    public final MineCardPresenter owner;
    public final int position;
    public final MineUICard card;

    public MineCardClickHolder(MineCardPresenter mineCardPresenter, int position, MineUICard mineUICard) {
        this.owner = mineCardPresenter;
        this.position = position;
        this.card = mineUICard;
    }
}
