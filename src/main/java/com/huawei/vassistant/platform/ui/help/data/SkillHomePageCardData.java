/*
 * Models the skill home page as a list of SubListCardData columns plus a page id, and reports the
 * skill-home-page card type. Equality and hash code use only the column list and page id, so two
 * instances whose inherited SkillData fields differ still compare equal.
 */
package com.huawei.vassistant.platform.ui.help.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 主页面卡片数据模型
 *
 */
public class SkillHomePageCardData extends SkillData {
    /**
     * cardSetList
     */
    private List<SubListCardData> cardSetList = new ArrayList<>(10);
    /**
     * pageId
     */
    private String pageId;

    /**
     * 判断是否相等
     *
     * @param o others
     * @return true 相等 false 不相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SkillHomePageCardData)) {
            return false;
        }
        SkillHomePageCardData that = (SkillHomePageCardData) o;
        // List equality compares element by element through SubListCardData.equals, so the order
        // of columns matters.
        return Objects.equals(cardSetList, that.cardSetList) && Objects.equals(pageId, that.pageId);
    }

    /**
     * 计算hashcode
     *
     * @return hashcode
     */
    @Override
    public int hashCode() {
        return Objects.hash(cardSetList, pageId);
    }

    /**
     * 获取SubListCardData的List
     *
     * @return List<SubListCardData>
     */
    public List<SubListCardData> getCardSetList() {
        return cardSetList;
    }

    /**
     * 获取卡片类型-CardType.CARD_TYPE_SKILL_HOME_PAGE
     *
     * @return CardType.CARD_TYPE_SKILL_HOME_PAGE
     */
    @Override
    public CardType getCardType() {
        return CardType.CARD_TYPE_SKILL_HOME_PAGE;
    }

    /**
     * 获取pageId
     *
     * @return pageId
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * 设置卡片集合
     *
     * @param cardSetList cardSetList
     */
    public void setCardSetList(List<SubListCardData> cardSetList) {
        // Keeps the caller's list by reference; passing null replaces the default empty list with
        // null.
        this.cardSetList = cardSetList;
    }

    /**
     * 设置pageId
     *
     * @param pageId pageId
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
