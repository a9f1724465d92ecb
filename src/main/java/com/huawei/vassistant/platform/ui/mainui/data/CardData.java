/*
 * Abstract base holding the fields every operation-page card shares: type, content id, title,
 * command key and subtitle. Subclasses add their own content.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

public abstract class CardData {
    /**
     * The subclasses here override getType to return a fixed CardType name, so setType does not
     * change what they report.
     */
    private String type;

    private String contentId;

    private String cardTitle;

    private String commandKey;

    private String subTitle;

    public String getCardTitle() {
        return cardTitle;
    }

    public String getCommandKey() {
        return commandKey;
    }

    public String getContentId() {
        return contentId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType() {
        return type;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
