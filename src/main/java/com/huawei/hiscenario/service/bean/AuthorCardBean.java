/*
 * Bean describing an author's card page: a cursor, scenario and essay counts and a list of card
 * details. It can be filled through setters, the four-argument constructor or the builder, whose
 * build passes its fields to that constructor; equals, hashCode and toString cover all four
 * fields, comparing the list by its own equals.
 */
package com.huawei.hiscenario.service.bean;

import com.huawei.hiscenario.service.ListFormatter;
import com.huawei.hiscenario.service.StringBuilders;

import java.util.List;

public class AuthorCardBean {
    /**
     * Holds the very list instance that was passed in, so later changes to that list also change
     * this bean's equality and hash.
     */
    List<CardDetailBean> cardInfoList;
    int cursor;
    int essayCount;
    int scenarioCount;

    public static class AuthorCardBeanBuilder {
        private List<CardDetailBean> cardInfoList;
        private int cursor;
        private int essayCount;
        private int scenarioCount;

        /**
         * Ints never set stay 0 and an unset list stays null.
         */
        public AuthorCardBean build() {
            return new AuthorCardBean(this.cursor, this.scenarioCount, this.essayCount, this.cardInfoList);
        }

        public AuthorCardBeanBuilder cardInfoList(List<CardDetailBean> cardInfoList) {
            this.cardInfoList = cardInfoList;
            return this;
        }

        public AuthorCardBeanBuilder cursor(int cursor) {
            this.cursor = cursor;
            return this;
        }

        public AuthorCardBeanBuilder essayCount(int essayCount) {
            this.essayCount = essayCount;
            return this;
        }

        public AuthorCardBeanBuilder scenarioCount(int scenarioCount) {
            this.scenarioCount = scenarioCount;
            return this;
        }

        /**
         * The list and closing parenthesis are appended by ListFormatter.format, whose result is
         * returned as the builder's text.
         */
        public String toString() {
            StringBuilder stringBuilderA = StringBuilders.create("AuthorCardBean.AuthorCardBeanBuilder(cursor=");
            stringBuilderA.append(this.cursor);
            stringBuilderA.append(", scenarioCount=");
            stringBuilderA.append(this.scenarioCount);
            stringBuilderA.append(", essayCount=");
            stringBuilderA.append(this.essayCount);
            stringBuilderA.append(", cardInfoList=");
            return ListFormatter.format(stringBuilderA, this.cardInfoList, ")");
        }
    }

    public AuthorCardBean() {
    }

    public static AuthorCardBeanBuilder builder() {
        return new AuthorCardBeanBuilder();
    }

    public boolean canEqual(Object obj) {
        return obj instanceof AuthorCardBean;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AuthorCardBean)) {
            return false;
        }
        AuthorCardBean authorCardBean = (AuthorCardBean) obj;
        // The three ints are checked first, so a mismatch there ends the comparison before the
        // list is walked.
        if (!authorCardBean.canEqual(this) || getCursor() != authorCardBean.getCursor() || getScenarioCount() != authorCardBean.getScenarioCount() || getEssayCount() != authorCardBean.getEssayCount()) {
            return false;
        }
        List<CardDetailBean> cardInfoList = getCardInfoList();
        List<CardDetailBean> cardInfoList2 = authorCardBean.getCardInfoList();
        // Lists compare through List.equals, so element order matters and two null lists are
        // equal.
        return cardInfoList != null ? cardInfoList.equals(cardInfoList2) : cardInfoList2 == null;
    }

    public List<CardDetailBean> getCardInfoList() {
        return this.cardInfoList;
    }

    public int getCursor() {
        return this.cursor;
    }

    public int getEssayCount() {
        return this.essayCount;
    }

    public int getScenarioCount() {
        return this.scenarioCount;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // The local named scenarioCount holds the running hash of cursor, scenarioCount and
        // essayCount, each step multiplying by 59 and adding the next value.
        int scenarioCount = getEssayCount() + ((getScenarioCount() + ((getCursor() + 59) * 59)) * 59);
        List<CardDetailBean> cardInfoList = getCardInfoList();
        // For cursor 1, counts 2 and 3 and a null list: (1 + 59) * 59 = 3540, plus 2 is 3542,
        // times 59 plus 3 is 208981, times 59 plus 43 is 12329922; larger values wrap in int
        // arithmetic.
        return (scenarioCount * 59) + (cardInfoList == null ? 43 : cardInfoList.hashCode());
    }

    public void setCardInfoList(List<CardDetailBean> cardInfoList) {
        this.cardInfoList = cardInfoList;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setEssayCount(int essayCount) {
        this.essayCount = essayCount;
    }

    public void setScenarioCount(int scenarioCount) {
        this.scenarioCount = scenarioCount;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder stringBuilderA = StringBuilders.create("AuthorCardBean(cursor=");
        stringBuilderA.append(getCursor());
        stringBuilderA.append(", scenarioCount=");
        stringBuilderA.append(getScenarioCount());
        stringBuilderA.append(", essayCount=");
        stringBuilderA.append(getEssayCount());
        stringBuilderA.append(", cardInfoList=");
        // Unlike the builder's toString, the list is appended directly, so a null list prints as
        // null.
        stringBuilderA.append(getCardInfoList());
        stringBuilderA.append(")");
        return stringBuilderA.toString();
    }

    /**
     * Argument order is cursor, scenarioCount, essayCount, cardInfoList, which is the order
     * build() passes.
     */
    public AuthorCardBean(int cursor, int scenarioCount, int essayCount, List<CardDetailBean> cardInfoList) {
        this.cursor = cursor;
        this.scenarioCount = scenarioCount;
        this.essayCount = essayCount;
        this.cardInfoList = cardInfoList;
    }
}
