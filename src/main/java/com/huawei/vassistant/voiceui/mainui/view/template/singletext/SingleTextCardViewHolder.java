/*
 * Shows one line of text on a card and turns a tap on it into an intention action. updateCardData
 * binds the title and text from the card's template data and sets a click listener on the text
 * layout. That listener goes through onEntryClick, which ignores disabled entries, records a
 * report event, and passes the card title id and click value to reportClickResult, which builds
 * and submits a CardOperationResponse.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.singletext;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

/**
 * 功能描述:
 * SingleText 模板ViewHolder
 *
 */
public class SingleTextCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SingleTextCardViewHolder";

    public TextView textView;
    public LinearLayout textLayout;

    /**
     * 构造方法
     *
     * @param itemView parentView
     * @param viewType viewType
     */
    public SingleTextCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        initViews();
    }

    private void initViews() {
        textView = itemView.findViewById(R.id.textView);
        textLayout = itemView.findViewById(R.id.text_layout);
        ViewUtil.setupClickableView(textLayout);
    }

    private void onEntryClick(ViewEntry viewEntry, UiConversationCard.TemplateAttrs templateAttrs,
                              View entryText) {
        // The enabled state is read when the tap happens, so an entry disabled after binding
        // ignores taps without being rebound.
        if (!viewEntry.isEnabled()) {
            VaLog.info(TAG, "click entry which is disable");
            return;
        }
        VaLog.info(TAG, "click entry and notifyUiManipulation");
        CommonOperationReport.setRecordType(viewEntry.getViewType());
        CommonOperationReport.reportVoiceRecordEvent("2", "select", "", "");
        // The card title id from the template attrs becomes the request id of the submitted
        // response.
        reportClickResult(templateAttrs.getCardTitleId(),
                templateAttrs.getEntryClickValue());
    }

    private void reportClickResult(String requestId, String value) {
        final String cardName = "SingleTextCard";
        CardOperationResponse response = new CardOperationResponse(cardName, requestId);
        response.addPayloadProperty("clickResult", "clickEntry");
        // The payload always carries clickResult "clickEntry", and carries entryClickValue only
        // when that value is non-empty.
        if (!TextUtils.isEmpty(value)) {
            response.addPayloadProperty("entryClickValue", value);
        }
        AppManager.SDK.submitIntentionAction(response);
    }

    @Override
    public void updateCardData(ViewEntry card) {
        // Returns before touching any view when the entry lacks card properties, so the holder
        // keeps whatever it showed before.
        if (ViewHolderUtil.isCardPropertyMissing(card)) {
            return;
        }
        ViewEntry viewEntry = card;
        UiConversationCard uiConversationCard = viewEntry.getCard();

        UiConversationCard.TemplateAttrs templateAttrs = uiConversationCard.getTemplateAttrs();
        ViewHolderUtil.bindCardTitles(itemView, templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        UiConversationCard.TemplateData templateData = uiConversationCard.getTemplateData();
        // 绑定数据
        Map<String, String> fields = templateAttrs.getFields();
        // The fields map links a view key to a template data key: with fields {"textView1" ->
        // "title"}, the text view shows templateData's "title" value.
        textView.setText(templateData.getValue(fields.get("textView1")));
        // The lambda captures this binding's entry and attrs; each rebind replaces the listener,
        // so taps always report the latest card.
        textLayout.setOnClickListener(view -> onEntryClick(viewEntry, templateAttrs, view));
    }
}
