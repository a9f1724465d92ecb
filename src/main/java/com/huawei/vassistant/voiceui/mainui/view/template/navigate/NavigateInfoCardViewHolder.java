/*
 * Binds a navigation-info conversation card and reports taps on it. updateCardData maps each named
 * key ("textView1" to "textView5", "tag") through the card's field map to a value in the template
 * data, then writes it into views that initViews looked up once. The rating row and the tag view
 * are shown or hidden depending on whether their values are empty. Taps on the card or on
 * textView5 go through onEntryClick, which submits a "clickEntry" operation to the SDK for enabled
 * entries.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.navigate;

import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

/**
 * 导航信息卡片viewholder
 *
 */
public class NavigateInfoCardViewHolder extends BaseViewHolder {
    private static final String TAG = "NavigateInfoCardViewHolder";

    /**
     * Each text view shows the value found under the key of the same name, e.g. textView1 shows
     * templateData.getValue(fieldsMap.get("textView1")).
     */
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public TextView textView5;
    public TextView tagView;
    public View ratingLayout;
    public RatingBar ratingBar;
    public View cardView;

    /**
     * Views are looked up and the card background applied once, at construction, so updateCardData
     * only sets content, visibility and listeners.
     */
    public NavigateInfoCardViewHolder(@NonNull View itemView, int cardId) {
        super(itemView, cardId);
        initViews();
    }

    private void initViews() {
        textView1 = itemView.findViewById(R.id.textview1);
        textView2 = itemView.findViewById(R.id.textview2);
        textView3 = itemView.findViewById(R.id.textview3);
        textView4 = itemView.findViewById(R.id.textview4);
        textView5 = itemView.findViewById(R.id.textview5);
        ratingBar = itemView.findViewById(R.id.rating_bar);
        cardView = itemView.findViewById(R.id.card_view);
        ratingLayout = itemView.findViewById(R.id.ll_rating);
        tagView = itemView.findViewById(R.id.tag);
        ViewUtil.applyCardBackground(cardView);
    }

    @Override
    public String getCardLabel() {
        return "NavigationList";
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // An entry without card properties returns before any view is touched, so the views keep
        // whatever they already show.
        if (ViewHolderUtil.isCardPropertyMissing(viewEntry)) {
            return;
        }
        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();

        // Title text and title image are bound by the shared helper, the same way as in other card
        // holders.
        ViewHolderUtil.bindCardTitles(itemView, templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        Map<String, String> fieldsMap = templateAttrs.getFields();
        textView1.setText(templateData.getValue(fieldsMap.get("textView1")));
        textView2.setText(templateData.getValue(fieldsMap.get("textView2")));
        // The "textView3" value is used both as the rating number and as its label. A non-empty
        // value that fails to parse still shows the rating row and the text, with the bar cleared.
        String ratingString = templateData.getValue(fieldsMap.get("textView3"));
        if (!TextUtils.isEmpty(ratingString)) {
            ratingLayout.setVisibility(View.VISIBLE);
            try {
                // For example, "4.5" sets the bar to 4.5 and the label to "4.5", while "n/a" keeps
                // the row visible with a bar of 0 and the label "n/a".
                float rate = Float.parseFloat(ratingString);
                ratingBar.setRating(rate);
            } catch (NumberFormatException e) {
                VaLog.debug(TAG, "rate format fail");
                ratingBar.setRating(0f);
            }
            textView3.setText(templateData.getValue(fieldsMap.get("textView3")));
        } else {
            ratingLayout.setVisibility(View.GONE);
        }
        // A null or empty tag hides the tag view, so the card has no blank tag space.
        String tagName = templateData.getValue(fieldsMap.get("tag"));
        if (!TextUtils.isEmpty(tagName)) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tagName);
        } else {
            tagView.setVisibility(View.GONE);
        }
        textView4.setText(templateData.getValue(fieldsMap.get("textView4")));
        textView5.setText(templateData.getValue(fieldsMap.get("textView5")));

        // The listener captures this bind's viewEntry and templateAttrs. Setting it on every bind
        // replaces any earlier listener, so a tap always acts on the entry currently shown.
        View.OnClickListener navigateClickListener = view -> onEntryClick(viewEntry, templateAttrs, view);
        textView5.setOnClickListener(navigateClickListener);
        cardView.setOnClickListener(navigateClickListener);
    }

    /**
     * A disabled entry only logs. An enabled one submits one operation per tap, using the title id
     * from the attributes captured at bind time.
     */
    public final void onEntryClick(ViewEntry viewEntry, UiConversationCard.TemplateAttrs templateAttrs, View view) {
        if (!viewEntry.isEnabled()) {
            VaLog.debug(TAG, "click entry which is disable");
            return;
        }
        VaLog.debug(TAG, "click img and notifyUiManipulation");
        submitCardOperation(templateAttrs.getCardTitleId(), "clickEntry");
    }

    /**
     * The response is tagged "NavigateInfoCard", the same string the creator returns as its
     * template name, and carries the click result as the "clickResult" payload property before
     * going to the SDK as an intention action.
     */
    private void submitCardOperation(String templateId, String clickResult) {
        CardOperationResponse operationResponse =
                new CardOperationResponse("NavigateInfoCard", templateId);
        operationResponse.addPayloadProperty("clickResult", clickResult);
        AppManager.SDK.submitIntentionAction(operationResponse);
    }
}
