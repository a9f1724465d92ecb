/*
 * Wraps one SubListCardData as a page result and reports itself as an operate-list page. Equality
 * and hash use only that card set; SkillMoreActivity relies on this to skip rebuilding the grid
 * when a reply matches the one already shown.
 */
package com.huawei.vassistant.platform.ui.help.data;

import java.util.Objects;

public class OperateListPageCardData extends SkillData {

    private SubListCardData cardSet;

    public OperateListPageCardData() {}

    @Override
    public CardType getCardType() {
        return CardType.CARD_TYPE_OPERATE_LIST_PAGE;
    }

    public SubListCardData getCardSet() {
        return cardSet;
    }

    public void setCardSet(SubListCardData setCardSet) {
        cardSet = setCardSet;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OperateListPageCardData)) {
            return false;
        }
        OperateListPageCardData object = (OperateListPageCardData) obj;
        return Objects.equals(cardSet, object.cardSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardSet);
    }
}
