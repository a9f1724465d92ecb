/*
 * Models an operation card with its child item list, more-link text, image, tag, activity id,
 * delivery source and page id. When the item list is set, the card's delivery source is copied
 * onto each child, so items carry it in their own data.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营卡片对象数据
 */
public class OperationCardData extends CardData {
    /**
     * 该卡片的所有子卡片
     */
    private List<OperationItemData> items = new ArrayList<>(10);

    private String moreText;

    private CardImage image;

    private String contentTag;

    private String activityId;

    private String deliverySource;

    private String pageId;

    public String getMoreText() {
        return moreText;
    }

    public CardImage getImage() {
        return image;
    }

    public String getContentTag() {
        return contentTag;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getDeliverySource() {
        return deliverySource;
    }

    public String getPageId() {
        return pageId;
    }

    @Override
    public String getType() {
        return CardType.CARD_TYPE_OPERATION_CARD.name();
    }

    /**
     * 获取该卡片的子卡片列表
     *
     * @return 子卡片列表
     */
    public List<OperationItemData> getItems() {
        // Returns the stored list itself, not a copy. Items added through it do not receive
        // deliverySource.
        return items;
    }

    private void applyDeliverySource(OperationItemData itemData) {
        itemData.setDeliverySource(deliverySource);
    }

    public void setImage(CardImage image) {
        this.image = image;
    }

    /**
     * 设置子卡片列表
     *
     * @param items 子卡片列表
     */
    public void setItems(List<OperationItemData> items) {
        // Stores the given list by reference. A null argument is stored as null, so getItems may
        // then return null.
        this.items = items;
        if (items != null && !items.isEmpty()) {
            // Each item gets the card's deliverySource as it is at this call. A null or empty list
            // skips the copy.
            items.forEach(this::applyDeliverySource);
        }
    }
}
