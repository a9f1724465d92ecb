/*
 * Models a detail page: a header image plus a list of sublists, each a SubListCardData. Its type
 * is fixed to CARD_TYPE_OPERATION_CARD_DETAIL, and setSubLists stores the given list by reference,
 * null included.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页对象数据
 */
public class PageDetailCardData extends CardData {
    private CardImage image;

    /**
     * 该详情页的所有子列表
     */
    private List<SubListCardData> subLists = new ArrayList<>(10);

    public CardImage getImage() {
        return image;
    }

    public List<SubListCardData> getSubLists() {
        return subLists;
    }

    public void setImage(CardImage image) {
        this.image = image;
    }

    public void setSubLists(List<SubListCardData> subLists) {
        this.subLists = subLists;
    }

    @Override
    public String getType() {
        return CardType.CARD_TYPE_OPERATION_CARD_DETAIL.name();
    }
}
