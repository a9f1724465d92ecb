/*
 * Card view holder that binds a text selection list card to a TouchListView and handles title
 * taps. updateCardData may first swap the incoming card for one built from Bluetooth device data
 * in the card's "cardInfo" JSON. It then binds titles and attaches a new adapter built from the
 * resulting card's rows, fields and attributes. When `paged` is set, the list height is limited to
 * four 72dp rows until the card is expanded, and the list scrolls to the attribute's select page.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchListView;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.bean.BtDevicesBean;

import java.util.Map;
import java.util.Optional;

class TextSelectListCardViewHolder extends BaseViewHolder {
    /**
     * Chooses PageTextSelectAdapter and enables the height and selection handling in
     * updateCardData and onExpandButtonClick.
     */
    public final boolean paged;
    public final TouchListView listPanel;

    /**
     * Constructs a new instance.
     *
     * @param itemView The view.
     * @param viewType The view type.
     * @param pageAble Whether has page
     */
    public TextSelectListCardViewHolder(@NonNull View itemView, int viewType, boolean pageAble) {
        super(itemView, viewType);
        this.paged = pageAble;
        listPanel = itemView.findViewById(R.id.lst_panel);
        ViewUtil.applyCardBackground(itemView.findViewById(R.id.card_bg_container));
    }

    @Override
    public String getCardLabel() {
        // An empty label falls back to "Contacts". After a Bluetooth swap the entry's label is
        // "BtDevices".
        return TextUtils.isEmpty(cardEntry.getCardLabel()) ? "Contacts" : cardEntry.getCardLabel();
    }

    @Override
    public void onExpandButtonClick() {
        super.onExpandButtonClick();
        // Non-paged cards do nothing beyond the base expand handling. Paged cards resize the list
        // to match the entry's new expand state.
        if (!paged) {
            return;
        }
        ViewEntry viewEntry = cardEntry;
        if (viewEntry == null) {
            return;
        }
        adjustListHeight(listPanel, viewEntry.getExpandState() == CardViewHolder.ExpandState.EXPANDED);
    }

    @Override
    public void onTitleClick(ViewEntry cardEntry) {
        VaLog.debug("TextSelectListCardViewHolder", "onTitleClick: {}", cardEntry.getTemplateName());
        // Only cards labelled "querycontact" react to a title tap, and only while the card is
        // current and enabled.
        if (!TextUtils.equals(cardEntry.getCardLabel(), "querycontact")) {
            return;
        }
        if (HistoryCardUtil.handleExpiredCard(cardEntry)) {
            return;
        }

        if (!cardEntry.isEnabled()) {
            return;
        }

        CommonOperationReport.setRecordType(cardEntry.getViewType());
        sendTitleClick(cardEntry.getTemplateName(), cardEntry.getCardLabel());
    }

    /**
     * Parses a JSON string into a JsonObject wrapped in an Optional. It is empty when the
     * sanitized parse returns null.
     */
    public static Optional toJsonObject(String cardParams) {
        return Optional.ofNullable(GsonUtils.fromJsonSanitized(cardParams, JsonObject.class));
    }

    public static JsonObject getCardParams(JsonObject cardInfoObj) {
        return JsonUtil.getJsonObject(cardInfoObj, "cardParams");
    }

    private void sendTitleClick(String templateName, String cardLabel) {
        CardOperationResponse cardOperationResponse = new CardOperationResponse(templateName, cardLabel);
        cardOperationResponse.addPayloadProperty("clickResult", "title");
        AppManager.SDK.submitIntentionAction(cardOperationResponse);
    }

    @Override
    public void updateCardData(ViewEntry cardEntry) {
        UiConversationCard card = cardEntry.getCard();
        if (card == null) {
            VaLog.debug("TextSelectListCardViewHolder", "card is null");
            return;
        }
        // Checks the attributes and data on the possibly swapped card, not the original. The
        // adapter still receives cardEntry, so clicks use the entry's possibly changed label.
        UiConversationCard realCard = resolveBtDeviceCard(cardEntry);
        if (realCard.getTemplateAttrs() == null || realCard.getTemplateData() == null) {
            VaLog.debug("TextSelectListCardViewHolder", "card getTemplateAttrs or getTemplateData is null");
            return;
        }
        UiConversationCard.TemplateAttrs attrs = realCard.getTemplateAttrs();
        UiConversationCard.TemplateData data = realCard.getTemplateData();
        ViewHolderUtil.bindCardTitles(itemView, attrs.getCardTitle(), attrs.getCardTitleImg());
        TextSelectListAdapter adapter;
        // A new adapter is created on every update, and the old one is replaced on the list.
        if (paged) {
            adapter = new PageTextSelectAdapter(cardEntry, data.getDataList(), attrs.getFields(), attrs);
        } else {
            adapter = new TextSelectListAdapter(cardEntry, data.getDataList(), attrs.getFields(), attrs);
        }
        listPanel.setAdapter(adapter);
        if (paged) {
            adjustListHeight(listPanel, cardEntry.getExpandState() == CardViewHolder.ExpandState.EXPANDED);
            // Height must be set after setAdapter, because adjustListHeight reads the row count
            // from the attached adapter.
            listPanel.setSelection(realCard.getTemplateAttrs().getSelectPage());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the original card unless its data holds "cardInfo" JSON with a "cardParams" object
     * whose bluetooth device list is non-empty. In that case it builds a replacement card with one
     * row per device.
     */
    public final UiConversationCard resolveBtDeviceCard(ViewEntry cardEntry) {
        UiConversationCard card = cardEntry.getCard();
        JsonElement cardParams = extractCardParams(card);
        if (cardParams == null) {
            return card;
        }
        BtDevicesBean bean = GsonUtils.fromJsonSanitized(cardParams.toString(), BtDevicesBean.class);
        if (bean == null || CollectionUtil.isEmpty(bean.getBluetoothDevices())) {
            return card;
        }

        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        bean.getBluetoothDevices().forEach(device -> addDeviceItem(builder, device));
        // The built card uses the scroll template, shows a Bluetooth title and icon, maps
        // "textView1" to each row's "name" key and numbers the rows.
        builder.setTemplateName("TextSelectListScroll")
            .setCardTitle(AppConfig.getAppContext().getString(R.string.bt_paired_devices))
            .setCardTitleId("BtDevices")
            .setCardTitleImg("img_icon_bluetooth")
            .addAttrMapper("textView1", "name")
            .setIsNeedShowIndex(true);
        // Changing the label on the shared entry affects getCardLabel and every click response
        // sent for this entry afterwards.
        cardEntry.setCardLabel("BtDevices");
        return builder.build().getCard();
    }

    /**
     * Walks card to templateData, to the "cardInfo" string, to parsed JSON, to "cardParams". Any
     * null step gives null instead of throwing.
     */
    public final JsonObject extractCardParams(UiConversationCard card) {
        Optional<JsonObject> cardInfoObj = Optional.ofNullable(card)
            .map(UiConversationCard::getTemplateData)
            .map(TextSelectListCardViewHolder::getCardInfo)
            .flatMap(TextSelectListCardViewHolder::toJsonObject);
        Optional<JsonObject> cardParamsObj = cardInfoObj.map(TextSelectListCardViewHolder::getCardParams);
        return cardParamsObj.orElse(null);
    }

    /**
     * Reads the raw "cardInfo" string from the template data. It is parsed as JSON later.
     */
    public static String getCardInfo(UiConversationCard.TemplateData templateData) {
        return templateData.getValue("cardInfo");
    }

    public static void addDeviceItem(DisplayCardBuilder builder, BtDevicesBean.BtDevice device) {
        Map<String, String> listDatum = new ArrayMap<>();
        // The alias name is preferred. The device name is used only when the alias is null or
        // empty.
        listDatum.put("name", TextUtils.isEmpty(device.getAliasName()) ? device.getDeviceName() : device.getAliasName());
        builder.addListData(listDatum);
    }

    /**
     * Sets the list height to a whole number of 72dp rows. With no adapter the height is left
     * unchanged.
     */
    public final void adjustListHeight(ListView listView, boolean expand) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int listViewSize = adapter.getCount();
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        Context context = AppConfig.getAppContext();
        int dimen72 = context.getResources().getDimensionPixelSize(R.dimen.cs_72_dp);
        // Collapsed lists show at most four rows. Seven rows give 4 × 72dp collapsed and 7 × 72dp
        // expanded, and two rows give 2 × 72dp in both states.
        layoutParams.height = Math.min(listViewSize, expand ? listViewSize : 4) * dimen72;
        listView.setLayoutParams(layoutParams);
    }
}
