/*
 * Models one child item of an operation card: label, icon, background image, position, and the
 * delivery source it takes from its parent. Its type is fixed to CARD_TYPE_OPERATION_CARD_ITEM
 * regardless of setType.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

/**
 * 运营子卡片对象数据
 */
public class OperationItemData extends CardData {
    private CardImage icon;

    private CardImage background;

    private String label;

    /**
     * Set by OperationCardData.setItems from the parent card's value.
     */
    private String deliverySource;

    private int position;

    public String getLabel() {
        return label;
    }

    public String getDeliverySource() {
        return deliverySource;
    }

    public int getPosition() {
        return position;
    }

    public CardImage getIcon() {
        return icon;
    }

    public CardImage getBackground() {
        return background;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDeliverySource(String deliverySource) {
        this.deliverySource = deliverySource;
    }

    @Override
    public String getType() {
        return CardType.CARD_TYPE_OPERATION_CARD_ITEM.name();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIcon(CardImage icon) {
        this.icon = icon;
    }

    public void setBackground(CardImage background) {
        this.background = background;
    }
}
