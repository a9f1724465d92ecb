/*
 * Assembles a DisplayCardPayload around one UiConversationCard: the constructor wires a new card
 * to its TemplateAttrs, TemplateData and an ArrayMap of attribute fields, and each chained setter
 * then writes straight into one of those objects. build wraps that same card instance in a new
 * payload, so calls made after build, or a second build, still change or share the one card. The
 * getters hand out the live attrs and data objects for edits that the chained methods do not
 * cover.
 */
package com.huawei.vassistant.base.bean.builder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;

import java.util.Map;
import java.util.UUID;

/**
 * builder of display card payload
 *
 */
public class DisplayCardBuilder {
    private UiConversationCard card = new UiConversationCard();
    private UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
    private UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
    private Map<String, String> fields = new ArrayMap<>();

    private DisplayCardBuilder() {
        // TextUtils.isEmpty treats null and "" alike, so a random UUID is assigned whenever the
        // new card reports no id. setCardId can still replace it afterwards.
        if (TextUtils.isEmpty(card.getId())) {
            card.setId(UUID.randomUUID().toString());
        }
        // The attrs, fields map and data objects are attached by reference. Puts made later
        // through addAttrMapper or the getters are therefore visible through the card without
        // another set call.
        card.setTemplateAttrs(templateAttrs);
        templateAttrs.setFields(fields);
        card.setTemplateData(templateData);
    }

    /**
     * builder bean
     *
     * @return DisplayCardBuilder self
     */
    public static DisplayCardBuilder builder() {
        return new DisplayCardBuilder();
    }

    /**
     * add attr
     *
     * @param key attr key
     * @param value attr value
     * @return self
     */
    public DisplayCardBuilder addAttrMapper(String key, String value) {
        // ArrayMap keeps one value per key, so adding a key a second time replaces its earlier
        // value.
        fields.put(key, value);
        return this;
    }

    /**
     * add data
     *
     * @param key data key
     * @param value data value
     * @return self
     */
    public DisplayCardBuilder addDataMapper(String key, String value) {
        templateData.setKeyValue(key, value);
        return this;
    }

    /**
     * add list data
     *
     * @param dataList list item
     * @return self
     */
    public DisplayCardBuilder addListData(Map<String, String> dataList) {
        // The map itself is appended as one list item. Each further call adds another item after
        // it, so items keep the order of the calls.
        templateData.getDataList().add(dataList);
        return this;
    }

    /**
     * addPicList
     *
     * @param bitmap picture
     * @return self
     */
    public DisplayCardBuilder addPicList(Bitmap bitmap) {
        templateData.addPicList(bitmap);
        return this;
    }

    /**
     * Each call returns a new payload, but every payload holds this builder's same card.
     */
    public DisplayCardPayload build() {
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        return displayCardPayload;
    }

    public UiConversationCard.TemplateAttrs getTemplateAttrs() {
        return templateAttrs;
    }

    public UiConversationCard.TemplateData getTemplateData() {
        return templateData;
    }

    /**
     * The UUID check runs only in the constructor, so a null or empty id passed here is kept as
     * given.
     */
    public DisplayCardBuilder setCardId(String cardId) {
        card.setId(cardId);
        return this;
    }

    /**
     * setCardTitle
     *
     * @param cardTitle cardTitle
     * @return DisplayCardBuilder
     */
    public DisplayCardBuilder setCardTitle(String cardTitle) {
        templateAttrs.setCardTitle(cardTitle);
        return this;
    }

    /**
     * setCardTitleId
     *
     * @param cardTitleId cardTitleId
     * @return DisplayCardBuilder
     */
    public DisplayCardBuilder setCardTitleId(String cardTitleId) {
        templateAttrs.setCardTitleId(cardTitleId);
        return this;
    }

    /**
     * setCardTitleImg
     *
     * @param cardTitleImg cardTitleImg
     * @return DisplayCardBuilder
     */
    public DisplayCardBuilder setCardTitleImg(String cardTitleImg) {
        templateAttrs.setCardTitleImg(cardTitleImg);
        return this;
    }

    public DisplayCardBuilder setEntryClickValue(String entryClickValue) {
        templateAttrs.setEntryClickValue(entryClickValue);
        return this;
    }

    public DisplayCardBuilder setIsNeedShowIndex(boolean isNeedShowIndex) {
        templateAttrs.setIsNeedShowIndex(isNeedShowIndex);
        return this;
    }

    public DisplayCardBuilder setSelectPage(int selectPage) {
        templateAttrs.setSelectPage(selectPage);
        return this;
    }

    /**
     * setTemplateName
     *
     * @param templateName templateName
     * @return DisplayCardBuilder
     */
    public DisplayCardBuilder setTemplateName(String templateName) {
        card.setTemplateName(templateName);
        return this;
    }

    /**
     * setTemplateText
     *
     * @param text text
     * @return DisplayCardBuilder
     */
    public DisplayCardBuilder setTemplateText(String text) {
        templateData.setText(text);
        return this;
    }
}
