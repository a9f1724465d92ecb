/*
 * Binds a switch-list card: it fills the card titles, an optional title text and the title's more
 * menu, and sets up the list of switch rows. On each update it reuses the list's existing
 * SwitchListAdapter, handing it the new data and refreshing it, or else creates and attaches one.
 * Tapping the title text submits a card click through VoiceUiUtil, and tapping the title of a
 * clock-display card opens the desk clock app and leaves half-screen mode. The card's bottom
 * padding switches between the layout's original value and margin_16, depending on whether the
 * title text is shown.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.swtichlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchListView;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Optional;

public class SwitchListCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SwitchListCardViewHolder";
    private static final String TEXT_VIEW_4 = "textView4";
    private static final String CLOCK_DISPLAY_LABEL = "clockdisplay";
    public TouchListView listPanel;
    public TextView titleText;
    public LinearLayout titleLayout;
    public ImageView titleMore;
    public Optional<PopupMenu> popupMenu = Optional.empty();
    /**
     * Captured from the inflated layout before any binding changes it, and restored whenever the
     * title text is shown.
     */
    private int defaultBottomPadding;

    public SwitchListCardViewHolder(@NonNull View itemView, int animationIndex) {
        super(itemView, animationIndex);
        initViews();
    }

    @Override
    public String getCardLabel() {
        // Setting cards report the fixed label "SettingOnoff"; other cards report their own label.
        return ViewHolderUtil.isSettingCard(cardEntry.getCard()) ? "SettingOnoff" : cardEntry.getCardLabel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the title menu only if one was created.
        popupMenu.ifPresent(PopupMenu::dismiss);
    }

    @Override
    public void onTitleClick(ViewEntry cardEntry) {
        super.onTitleClick(cardEntry);
        // Only the clock-display card acts here, beyond what the base class does.
        if (cardEntry != null && TextUtils.equals(cardEntry.getCardLabel(), CLOCK_DISPLAY_LABEL)) {
            OpenAppUtil.startAppByPackage(AppConfig.getAppContext(),
                    PackageNameConst.DESKCLOCK_PACKAGE, null);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        }
    }

    @Override
    public void updateCardData(ViewEntry cardEntry) {
        // An entry missing card properties leaves the card as last bound.
        if (ViewHolderUtil.isCardPropertyMissing(cardEntry)) {
            return;
        }
        UiConversationCard card = cardEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        ViewHolderUtil.bindCardTitles(itemView, templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        // The title text is the template data value under the key that the field map gives for
        // "textView4".
        bindTitleText(templateData.getValue(templateAttrs.getFields().get(TEXT_VIEW_4)), cardEntry, templateAttrs,
                templateData);
        // The menu is rebuilt on every update, replacing the one dismissed in onDestroy.
        popupMenu = VoiceUiUtil.createTitleMoreMenu(titleMore, cardEntry, templateData, templateAttrs);
        // Used only for a new adapter; a reused adapter keeps the index setting it was built with.
        boolean isNeedShowIndex = templateAttrs.getIsNeedShowIndex();
        // Reusing the adapter keeps the list attached and lets refresh rebind rows in place when a
        // screen reader is on.
        if (listPanel.getAdapter() instanceof SwitchListAdapter) {
            SwitchListAdapter adapter = (SwitchListAdapter) listPanel.getAdapter();
            adapter.updateData(cardEntry, templateData, templateAttrs);
            adapter.refresh(listPanel);
        } else {
            BaseAdapter adapter = new SwitchListAdapter(context, cardEntry, templateData, templateAttrs,
                    isNeedShowIndex);
            listPanel.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        listPanel = itemView.findViewById(R.id.lst_panel);
        titleText = itemView.findViewById(R.id.textView4);
        titleLayout = itemView.findViewById(R.id.title_layout);
        titleMore = itemView.findViewById(R.id.title_more);
        View viewRoot = itemView.findViewById(R.id.card_bg_container);
        defaultBottomPadding = itemView.getPaddingBottom();
        SuperFontSizeUtil.scaleTextSize(titleText, 1.3F);
        ViewUtil.applyCardBackground(viewRoot);
    }

    public final void bindTitleText(String title, ViewEntry cardEntry, UiConversationCard.TemplateAttrs templateAttrs,
            UiConversationCard.TemplateData templateData) {
        // Showing the title restores the padding captured in initViews, undoing the margin_16 set
        // when the title was hidden.
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleText.setOnClickListener(view -> onCardTextClick(cardEntry, templateData, templateAttrs, view));
            itemView.setPaddingRelative(itemView.getPaddingStart(),
                    itemView.getPaddingTop(), itemView.getPaddingEnd(), defaultBottomPadding);
        } else {
            titleText.setVisibility(View.GONE);
            // Without the title text the card gets a bottom padding instead.
            itemView.setPaddingRelative(itemView.getPaddingStart(),
                    itemView.getPaddingTop(), itemView.getPaddingEnd(),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_16));
        }
    }

    /**
     * Gated like a row click in SwitchListAdapter: expired cards are handled and stop, and
     * disabled entries are ignored unless labelled "CommonSetting" or "switchsetting".
     */
    public static void onCardTextClick(ViewEntry cardEntry, UiConversationCard.TemplateData templateData,
            UiConversationCard.TemplateAttrs templateAttrs, View view) {
        if (HistoryCardUtil.handleExpiredCard(cardEntry)) {
            return;
        }
        if (!cardEntry.isEnabled() && !"CommonSetting".equals(cardEntry.getCardLabel())
                && !"switchsetting".equals(cardEntry.getCardLabel())) {
            VaLog.debug(TAG, "click entry which is disable");
            return;
        }
        VaLog.debug(TAG, "click entry and notifyUiManipulation dataMap: {}", templateData);
        CommonOperationReport.setRecordType(cardEntry.getViewType());
        // The click is submitted with the template name, the card title id, the field key mapped
        // to "textView4" and the whole template data.
        String textView4 = templateAttrs.getFields().get(TEXT_VIEW_4);
        VoiceUiUtil.submitCardClick(cardEntry.getTemplateName(), templateAttrs.getCardTitleId(), textView4,
                templateData);
    }
}
