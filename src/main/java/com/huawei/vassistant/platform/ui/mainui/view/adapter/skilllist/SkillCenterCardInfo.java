/*
 * Plain holder for one skill card's type, title, icon and description; the fields are public, so
 * callers can also set them without the setters.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist;

public class SkillCenterCardInfo {
    /**
     * the card type
     */
    public int cardType;
    public String cardTitle;
    /**
     * the icon of card
     */
    public String cardIcon;
    /**
     * the description
     */
    public String cardDescription;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    /**
     * Returns the cardTitle field, which setCardTitle fills.
     */
    public String getCardTitleOrId() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitleOrId) {
        this.cardTitle = cardTitleOrId;
    }
}
