/*
 * Fluent builder for a conversation card: the constructor creates the card, its template
 * attributes, template data and field map and attaches them to each other. Every with or add
 * method writes into one of those objects and returns this for chaining, and build passes the card
 * to a new DisplayCardPayload.
 */
package com.huawei.vassistant.phonebase.util;

import android.graphics.Bitmap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;

import java.util.HashMap;
import java.util.Map;

public class DisplayCardBuilder {
    public UiConversationCard card;

    public UiConversationCard.TemplateAttrs templateAttrs;

    public UiConversationCard.TemplateData templateData;

    public Map<String, String> fields;

    public DisplayCardBuilder() {
        card = new UiConversationCard();
        templateAttrs = new UiConversationCard.TemplateAttrs();
        templateData = new UiConversationCard.TemplateData();
        fields = new HashMap<>();

        // Attached right after creation, before any with-method writes to them.
        card.setTemplateAttrs(templateAttrs);
        templateAttrs.setFields(fields);
        card.setTemplateData(templateData);
    }

    public static DisplayCardBuilder create() {
        return new DisplayCardBuilder();
    }

    /**
     * Each call makes a new payload and hands it this builder's card.
     */
    public DisplayCardPayload build() {
        DisplayCardPayload card = new DisplayCardPayload();
        card.setCard(this.card);
        return card;
    }

    public DisplayCardBuilder withCardTitleImg(String CardTitleImg) {
        templateAttrs.setCardTitleImg(CardTitleImg);
        return this;
    }

    public DisplayCardBuilder withEntryClickValue(String entryClickValue) {
        templateAttrs.setEntryClickValue(entryClickValue);
        return this;
    }

    public DisplayCardBuilder withTemplateName(String templateName) {
        card.setTemplateName(templateName);
        return this;
    }

    public DisplayCardBuilder withText(String text) {
        templateData.setText(text);
        return this;
    }

    public DisplayCardBuilder withKeyValue(String key, String value) {
        templateData.setKeyValue(key, value);
        return this;
    }

    public UiConversationCard.TemplateAttrs getTemplateAttrs() {
        return templateAttrs;
    }

    /**
     * Appends one map per call to the template data's list, in call order.
     */
    public DisplayCardBuilder addData(Map<String, String> map) {
        templateData.getDataList().add(map);
        return this;
    }

    public DisplayCardBuilder withCardTitleId(String cardTitleId) {
        templateAttrs.setCardTitleId(cardTitleId);
        return this;
    }

    /**
     * Writes into the map handed to templateAttrs in the constructor; a repeated key replaces the
     * earlier value.
     */
    public DisplayCardBuilder withField(String key, String Value) {
        fields.put(key, Value);
        return this;
    }

    public DisplayCardBuilder addPic(Bitmap bitmap) {
        templateData.addPicList(bitmap);
        return this;
    }

    public DisplayCardBuilder withCardTitle(String cardTitle) {
        templateAttrs.setCardTitle(cardTitle);
        return this;
    }

    /**
     * No range check on the page number is made here.
     */
    public DisplayCardBuilder withSelectPage(int selectpage) {
        templateAttrs.setSelectPage(selectpage);
        return this;
    }

    public DisplayCardBuilder withShowIndex(boolean isNeedShowIndex) {
        templateAttrs.setIsNeedShowIndex(isNeedShowIndex);
        return this;
    }
}
