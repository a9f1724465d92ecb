/*
 * Lists the kinds of card on the operation page. Card classes report their kind as the constant's
 * name() string; for example, OperationCardData returns CARD_TYPE_OPERATION_CARD.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

public enum CardType {
    /**
     * 容器
     */
    CARD_TYPE_SUBVIEW_CONTAINER,

    /**
     * 子列表容器
     */
    CARD_TYPE_SUBLIST_CONTAINER,

    /**
     * 内容运营卡片
     */
    CARD_TYPE_OPERATION_CARD,

    /**
     * 内容运营子卡片
     */
    CARD_TYPE_OPERATION_CARD_ITEM,

    /**
     * 详情页
     */
    CARD_TYPE_OPERATION_CARD_DETAIL,

    /**
     * Banner运营卡片
     */
    CARD_TYPE_BANNER_CARD,

    /**
     * Banner运营子卡片
     */
    CARD_TYPE_SUB_BANNER_CARD
}
