/*
 * Fills a two-line text card, with an optional icon, from the conversation card's template
 * attributes and data. It turns taps on the text area or the icon into card operation responses
 * sent to the assistant SDK. Both tap handlers apply the same checks: expired history cards,
 * disabled entries unless the title id is "Profile", and single use unless the data flag says
 * "true". A text tap sends "clickEntry" along with the entry click value and every template data
 * pair. An icon tap sends only the img1 click value.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textbf;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

/**
 * TextBf卡片新方式实现ViewHolder
 */
class TextBfCardViewHolder extends BaseViewHolder {
    private static final String TAG = "TextBfCardViewHolder";
    public ImageView icon;
    public TextView textView1;
    public TextView textView2;
    public LinearLayout textLayout;

    /**
     * @param itemView 视图
     */
    public TextBfCardViewHolder(@NonNull View itemView, int cardType) {
        super(itemView, cardType);
        bindViews();
    }

    @Override
    public void updateCardData(ViewEntry entry) {
        UiConversationCard card = entry.getCard();
        // A missing card, attributes or data stops the update, so the views keep their previous
        // text and listeners.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.d(TAG, "card property is null");
            return;
        }
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        ViewHolderUtil.bindCardTitles(itemView, templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        UiConversationCard.TemplateData data = card.getTemplateData();

        // The fields map is an indirection: fields "textView1" names the data key whose value is
        // shown in textView1.
        Map<String, String> fields = templateAttrs.getFields();
        textView1.setText(data.getValue(fields.get("textView1")));
        textView2.setText(data.getValue(fields.get("textView2")));
        // 设置卡片不可点击
        if (templateAttrs.getDisplayCommand() == UiConversationCard.DisplayCommand.DISBALE) {
            entry.setEnabled(false);
        }
        setTitleImage(templateAttrs.getImage("img1"));

        // The flag is read once per bind, and both listeners capture that value.
        String isCanClickManyTimes = data.getValue("isCanClickManyTimes");
        textLayout.setOnClickListener(view -> onEntryClick(
                entry, templateAttrs, isCanClickManyTimes, data, view));
        icon.setOnClickListener(view -> onImageClick(entry, templateAttrs, isCanClickManyTimes, view));
    }

    public final void onEntryClick(
            ViewEntry entry, UiConversationCard.TemplateAttrs templateAttrs,
            String isCanClickManyTimes, UiConversationCard.TemplateData data, View view) {
        // When handleExpiredCard returns true, the tap goes no further.
        if (HistoryCardUtil.handleExpiredCard(entry)) {
            return;
        }
        // Cards whose title id is "Profile" accept taps even while disabled.
        if (!TextUtils.equals(templateAttrs.getCardTitleId(), "Profile") && !entry.isEnabled()) {
            VaLog.d(TAG, "click entry which is disable");
            return;
        }
        // Any value other than exactly "true", including null, makes the tap single-use by
        // disabling the entry before the submit.
        if (!TextUtils.equals(isCanClickManyTimes, "true")) {
            entry.setEnabled(false);
        }
        VaLog.d(TAG, "click entry and notifyUiManipulation");
        CommonOperationReport.setRecordType(entry.getViewType());
        CommonOperationReport.reportVoiceRecordEvent("2", "select", "", "");
        // The response carries the card title id, the entry click value and the whole template
        // data map.
        submitEntryClick(templateAttrs.getCardTitleId(), templateAttrs.getEntryClickValue(), data.getDataMap());
    }

    /**
     * Same checks as onEntryClick, but the response carries only the img1 click value and no
     * template data.
     */
    public final void onImageClick(
            ViewEntry entry, UiConversationCard.TemplateAttrs templateAttrs,
            String isCanClickManyTimes, View v) {
        if (HistoryCardUtil.handleExpiredCard(entry)) {
            return;
        }
        if (!TextUtils.equals(templateAttrs.getCardTitleId(), "Profile") && !entry.isEnabled()) {
            VaLog.d(TAG, "click entry which is disable");
            return;
        }
        if (!TextUtils.equals(isCanClickManyTimes, "true")) {
            entry.setEnabled(false);
        }
        VaLog.d(TAG, "click img and notifyUiManipulation");
        CommonOperationReport.setRecordType(entry.getViewType());
        CommonOperationReport.reportVoiceRecordEvent("2", "select", "", "");
        submitCardOperation(templateAttrs.getCardTitleId(), templateAttrs.getImageClickValue("img1"));
    }

    /**
     * Looks up the views once, at construction, and applies the card background to its container.
     */
    private void bindViews() {
        icon = itemView.findViewById(R.id.img1);
        textView1 = itemView.findViewById(R.id.textview1);
        textView2 = itemView.findViewById(R.id.textview2);
        textLayout = itemView.findViewById(R.id.text_layout);
        ViewUtil.applyCardBackground(itemView.findViewById(R.id.card_bg_container));
    }

    /**
     * An empty name hides the icon. Only "ic_end_call" maps to a drawable, announced as a cancel
     * button. An unknown name is logged and leaves the icon's visibility unchanged.
     */
    public final void setTitleImage(String imageName) {
        if (TextUtils.isEmpty(imageName)) {
            icon.setVisibility(View.GONE);
            return;
        }
        switch (imageName) {
            case "ic_end_call":
                icon.setImageResource(R.drawable.ic_end_call);
                icon.setVisibility(View.VISIBLE);
                VaUtils.addButtonAccessibility(icon);
                icon.setContentDescription(context.getString(R.string.button_cancel));
                break;
            default:
                VaLog.i("TextBfCardViewHolder", "unexpected card title img: {}", imageName);
                return;
        }
    }

    private void submitCardOperation(String cardTitleId, String circleValue) {
        // The response is tagged with the template name "TextBfCard" and the tapped card's title
        // id.
        CardOperationResponse response = new CardOperationResponse("TextBfCard", cardTitleId);
        response.addPayloadProperty("clickResult", circleValue);
        AppManager.SDK.submitIntentionAction(response);
    }

    /**
     * Payload properties are added in this order: clickResult, then entryClickValue when it is
     * non-empty, then every template data pair.
     */
    public final void submitEntryClick(String cardTitleId, String circleValue, Map<String, String> templateData) {
        CardOperationResponse response = new CardOperationResponse("TextBfCard", cardTitleId);
        response.addPayloadProperty("clickResult", "clickEntry");
        if (!TextUtils.isEmpty(circleValue)) {
            response.addPayloadProperty("entryClickValue", circleValue);
        }
        for (Map.Entry<String, String> entry : templateData.entrySet()) {
            response.addPayloadProperty(entry.getKey(), entry.getValue());
        }
        AppManager.SDK.submitIntentionAction(response);
    }
}
