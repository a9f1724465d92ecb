/*
 * Shows two chips, each a label inside a clickable layout, and turns a tap into an intention
 * action sent through the SDK. The constructor finds the four views once; updateCardData fills
 * both labels from the card's template data and installs click listeners that capture the current
 * entry, attributes and data. A tap on a disabled entry is ignored; otherwise the chip's text goes
 * out tagged with the card's title id.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chips;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

/**
 * 容排显示
 */
public class ChipsCardViewHolder extends BaseViewHolder {
    private static final String TAG = "ChipsCardViewHolder";
    private static final String TEXTVIEW1 = "textView1";
    private static final String TEXTVIEW2 = "textView2";
    public TextView textView1;
    public LinearLayout chipsLayout1;
    public TextView textView2;
    public LinearLayout chipsLayout2;

    public ChipsCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        bindViews();
    }

    private void bindViews() {
        textView1 = itemView.findViewById(R.id.textview1);
        chipsLayout1 = itemView.findViewById(R.id.chips_layout1);
        textView2 = itemView.findViewById(R.id.textview2);
        chipsLayout2 = itemView.findViewById(R.id.chips_layout2);
    }

    @Override
    public void updateCardData(ViewEntry entry) {
        // When the card lacks its properties nothing is updated, so the labels and listeners keep
        // whatever an earlier bind set.
        if (ViewHolderUtil.isCardPropertyMissing(entry)) {
            return;
        }
        final UiConversationCard card = entry.getCard();
        final UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        final UiConversationCard.TemplateData templateData = card.getTemplateData();

        // fields maps each label key to a key in the template data, so text is found in two steps:
        // fields {textView1: "a"} with data a = "Sunny" shows "Sunny" in the first label.
        final Map<String, String> fields = templateAttrs.getFields();
        textView1.setText(templateData.getValue(fields.get(TEXTVIEW1)));
        textView2.setText(templateData.getValue(fields.get(TEXTVIEW2)));
        // Each bind replaces the previous listener, so a click reports the entry and data of the
        // latest bind.
        chipsLayout1.setOnClickListener(view -> onFirstChipClick(entry, templateAttrs, templateData, fields, view));
        chipsLayout2.setOnClickListener(view -> onSecondChipClick(entry, templateAttrs, templateData, fields, view));
    }

    public final void onFirstChipClick(ViewEntry entry, final UiConversationCard.TemplateAttrs templateAttrs,
        final UiConversationCard.TemplateData templateData, final Map<String, String> fields, View view) {
        // The enabled flag is read at click time, not bind time, so an entry disabled after
        // binding stops sending.
        if (!entry.isEnabled()) {
            VaLog.debug(TAG, "click entry which is disable");
            return;
        }
        VaLog.debug(TAG, "click entry and notifyUiManipulation");
        submitClickResult(templateAttrs.getCardTitleId(), templateData.getValue(fields.get(TEXTVIEW1)));
    }

    public final void onSecondChipClick(ViewEntry entry, final UiConversationCard.TemplateAttrs templateAttrs,
            final UiConversationCard.TemplateData templateData, final Map<String, String> fields, View view) {
        if (!entry.isEnabled()) {
            VaLog.debug(TAG, "click entry which is disable");
            return;
        }
        VaLog.debug(TAG, "click entry and notifyUiManipulation");
        submitClickResult(templateAttrs.getCardTitleId(), templateData.getValue(fields.get(TEXTVIEW2)));
    }

    /**
     * Both chip handlers end here: a response with a fixed card name and the given title id
     * carries the chip text as clickResult and is submitted through the SDK.
     */
    public final void submitClickResult(String cardTitleId, String value) {
        final CardOperationResponse response = new CardOperationResponse("TextBfCard", cardTitleId);
        response.addPayloadProperty("clickResult", value);
        AppManager.SDK.submitIntentionAction(response);
    }
}
