/*
 * Models one sublist inside a container: its position, its banner items and its operation cards.
 * The type is fixed to CARD_TYPE_SUBLIST_CONTAINER.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 子列表对象数据
 */
public class SubListCardData extends CardData {
    private int position; // 容器中子列表的顺序

    /**
     * 该子列表的所有Banner子卡片
     */
    private List<BannerItemData> banners = new ArrayList<>(1);

    /**
     * 该子列表的所有运营子卡片
     */
    private List<OperationCardData> operationCards = new ArrayList<>(10);

    public List<BannerItemData> getBanners() {
        return banners;
    }

    public List<OperationCardData> getOperationCards() {
        return operationCards;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Both list setters store the given list by reference. Passing null replaces the empty default
     * with null, so callers of the getters must then handle null.
     */
    public void setBanners(List<BannerItemData> banners) {
        this.banners = banners;
    }

    public void setOperationCards(List<OperationCardData> operationCards) {
        this.operationCards = operationCards;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getType() {
        return CardType.CARD_TYPE_SUBLIST_CONTAINER.name();
    }
}
