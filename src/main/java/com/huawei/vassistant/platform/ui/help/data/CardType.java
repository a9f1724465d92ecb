/*
 * Kinds of card that SkillData and its subclasses return from getCardType.
 */
package com.huawei.vassistant.platform.ui.help.data;

public enum CardType {
    CARD_TYPE_SUBLIST_CONTAINER,
    CARD_TYPE_OPERATION_CARD,
    CARD_TYPE_OPERATION_CARD_ITEM,
    CARD_TYPE_OPERATE_LIST_PAGE,
    CARD_TYPE_SKILL_HOME_PAGE
}
