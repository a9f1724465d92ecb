/*
 * Renders the screen-detection card. updateCardData parses the card's "jsParameters" JSON into the
 * row list and the ability, hands both to a new DetectServiceAdapter, and sets the adapter's
 * enabled state from the entry. It then shows or hides the expand button and sizes the ListView by
 * adding up row heights. More than four rows turns on expand and collapse, which switches the
 * entry's expand state and resizes the list. Row clicks come back through itemCallback, which
 * reports the clicked row's JSON. Exposure data is built from the same parsed values.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.servicecard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Holds the card's list, expand button, bottom spacer and the row count from the last parse.
 */
public class DetectServiceViewHolder extends BaseViewHolder {
    public ListView listView;

    public View expandButtonContainer;

    public TextView expandButtonText;

    public View bottomBlankView;

    /**
     * Row count from the last getDataList call. An invalid bean or a missing list sets it to
     * zero. updateExpandButton reads it, so getDataList must run first.
     */
    public int itemCount = 0;

    public DetectServiceViewHolder(@NonNull View itemView, int parentWindowType) {
        super(itemView, parentWindowType);
        findViews();
        setupClickListeners();
    }

    private void findViews() {
        listView = itemView.findViewById(R.id.detect_service_list);
        expandButtonContainer = itemView.findViewById(R.id.expand_button_container);
        expandButtonText = itemView.findViewById(R.id.vh_expand_button);
        bottomBlankView = itemView.findViewById(R.id.bottom_blank);
        TextView titleView = itemView.findViewById(R.id.image_detect_title_tv);
        ImageView iconView = itemView.findViewById(R.id.image_detect_title_icon);
        titleView.setText(context.getString(R.string.detect_service_card_title));
        iconView.setImageResource(R.drawable.ic_image_detect);
        SuperFontSizeUtil.scaleTextSizeFromRes(titleView,
                R.dimen.cs_text_size_12sp, 1.3F);
        SuperFontSizeUtil.scaleTextSizeFromRes(expandButtonText,
                R.dimen.cs_14_textsize, 1.3F);
    }

    private void setupClickListeners() {
        expandButtonContainer.setOnClickListener(this::onExpandClick);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        UiConversationCard card = viewEntry.getCard();
        if (card == null) {
            VaLog.i("DetectServiceViewHolder", "card is null");
            return;
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            VaLog.i("DetectServiceViewHolder", "card getTemplateAttrs or getTemplateData is null");
            return;
        }

        // Java evaluates arguments left to right, so getDataList sets itemCount before getAbility
        // runs and before updateExpandButton reads it.
        DetectServiceAdapter mDetectServiceAdapter = new DetectServiceAdapter(
                getDataList(templateData), getAbility(templateData), itemCallback);
        listView.setAdapter(mDetectServiceAdapter);
        // isEnabled queries the history database, so the enabled state is refreshed on each bind.
        mDetectServiceAdapter.setClickEnabled(viewEntry.isEnabled());
        updateExpandButton();
        // Must run after setAdapter, because updateListHeight reads the adapter and returns early
        // without one.
        updateListHeight(listView, viewEntry.getExpandState() == CardViewHolder.ExpandState.EXPANDED);
        mDetectServiceAdapter.notifyDataSetChanged();
    }

    public final ImageDetectAbility getAbility(UiConversationCard.TemplateData templateData) {
        // The JSON is parsed again on each call. Nothing is cached between getAbility and
        // getDataList.
        DetectServiceParamsBean detectServiceParamsBean = GsonUtils.fromJsonSanitized(
                templateData.getDataMap().get("jsParameters"),
                DetectServiceParamsBean.class);

        if (!isValidBean(detectServiceParamsBean)) {
            return ImageDetectAbility.INVALID_SERVICE;
        }
        // The first ability whose service name equals actionName wins. For example,
        // "AddAddressBook" selects CONTACT.
        for (ImageDetectAbility ability : ImageDetectAbility.values()) {
            if (TextUtils.equals(detectServiceParamsBean.cardParams.templateAttrs.dataMap.actionName,
                    ability.getServiceName())) {
                return ability;
            }
        }
        return ImageDetectAbility.INVALID_SERVICE;
    }

    /**
     * 构建曝光数据
     *
     * @param params params
     */
    @Override
    public void buildExposureCardInfo(Map<String, Object> params) {
        Map<String, Object> exposureExtraInfo = new HashMap<>();
        // cardEntry must be set. A missing card or template data leaves extraInfo as an empty map.
        Optional.of(cardEntry)
                .map(ViewEntry::getCard)
                .map(UiConversationCard::getTemplateData)
                .ifPresent(templateData -> fillExposureInfo(exposureExtraInfo, templateData));
        params.put("extraInfo", exposureExtraInfo);
    }

    public final void fillExposureInfo(Map<String, Object> exposureExtraInfo,
                                  UiConversationCard.TemplateData templateData) {
        // Stores the enum constant itself, not its service name.
        exposureExtraInfo.put("actionName", getAbility(templateData));
        exposureExtraInfo.put("listContent", getDataList(templateData));
    }

    /**
     * 点击展开与收起
     *
     * @param view 视图
     */
    public final void onExpandClick(View view) {
        // Flips between EXPANDED and COLLAPSED, then refreshes the button label and the list
        // height to match.
        if (cardEntry.getExpandState() == CardViewHolder.ExpandState.EXPANDED) {
            cardEntry.setExpandState(CardViewHolder.ExpandState.COLLAPSED);
        } else {
            cardEntry.setExpandState(CardViewHolder.ExpandState.EXPANDED);
        }
        updateExpandButton();

        boolean isExpanded = cardEntry.getExpandState() == CardViewHolder.ExpandState.EXPANDED;
        updateListHeight(listView, isExpanded);
    }

    private void updateListHeight(ListView listView, boolean isExpanded) {
        DetectServiceAdapter listAdapter = (DetectServiceAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Collapsed lists show at most 4 rows. With 6 items, the collapsed height adds up 4 rows
        // and the expanded height adds up 6.
        int maxSize = listAdapter.getCount();
        if (!isExpanded) {
            maxSize = Integer.min(listAdapter.getCount(), 4);
        }

        int totalHeight = 0;
        for (int i = 0; i < maxSize; i++) {
            // Passing null inflates and binds a fresh row just to read its height. Three rows with
            // subtitles add up to three cs_72_dp heights.
            View listItem = listAdapter.getView(i, null, listView);
            Object tag = listItem.getTag();
            if (tag instanceof DetectServiceAdapter.ListTermViewHolder) {
                DetectServiceAdapter.ListTermViewHolder listTermViewHolder = (DetectServiceAdapter.ListTermViewHolder) tag;
                totalHeight += listTermViewHolder.height;
            }
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // A fixed height is set so the whole list is laid out without scrolling inside the card.
        layoutParams.height = totalHeight;
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

    @Override
    public void onClick() {
        VaLog.debug("DetectServiceViewHolder", "onClick");
        // A tap on a disabled card shows the expired-card toast. An enabled card does nothing
        // here.
        if (!cardEntry.isEnabled()) {
            HistoryCardUtil.showCardExpiredToast();
        }
    }

    public final void reportItemClick(int position, UiConversationCard.TemplateData templateData) {
        List<Map<String, String>> dataList = getDataList(templateData);
        // Parses the rows again and serialises the clicked row's map as the event payload.
        // position comes from the adapter's row index.
        String eventJson = GsonUtils.toJson(dataList.get(position));
        // The flag passed is whether the parent window type is 0.
        ReportUtil.reportCardClick(cardEntry, parentWindowType == 0, eventJson);
    }

    /**
     * Handed to each new adapter, which calls it after sending a row's query.
     */
    public final DetectServiceAdapter.Callback itemCallback = this::onItemSelected;
    public final void onItemSelected(int position) {
        Optional.of(cardEntry)
                .map(ViewEntry::getCard)
                .map(UiConversationCard::getTemplateData)
                .ifPresent(templateData -> reportItemClick(position, templateData));
    }

    public final List<Map<String, String>> getDataList(UiConversationCard.TemplateData templateData) {
        DetectServiceParamsBean paramsBean = GsonUtils.fromJsonSanitized(templateData
                .getDataMap().get("jsParameters"), DetectServiceParamsBean.class);
        // An invalid bean or a null list gives an empty list and sets itemCount to 0. Otherwise
        // the parsed list itself is returned.
        if (!isValidBean(paramsBean) || paramsBean.cardParams.templateAttrs.dataMap.list == null) {
            itemCount = 0;
            return new ArrayList<>();
        } else {
            itemCount = paramsBean.cardParams.templateAttrs.dataMap.list.size();
            return paramsBean.cardParams.templateAttrs.dataMap.list;
        }
    }

    public final boolean isValidBean(DetectServiceParamsBean paramsBean) {
        return paramsBean != null && paramsBean.cardParams != null &&
                paramsBean.cardParams.templateAttrs != null &&
                paramsBean.cardParams.templateAttrs.dataMap != null;
    }

    public final void updateExpandButton() {
        // The threshold matches the 4-row collapsed limit, so the button appears only when
        // collapsing would hide rows.
        if (itemCount <= 4) {
            expandButtonContainer.setVisibility(View.GONE);
            bottomBlankView.setVisibility(View.VISIBLE);
        } else {
            expandButtonContainer.setVisibility(View.VISIBLE);
            bottomBlankView.setVisibility(View.GONE);
            boolean isExpanded = cardEntry.getExpandState() == CardViewHolder.ExpandState.EXPANDED;
            expandButtonText.setText(isExpanded ? com.huawei.vassistant.platform.ui.R.string.vh_collapse
                    : com.huawei.vassistant.platform.ui.R.string.vh_expand);
            expandButtonText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, isExpanded ?
                    com.huawei.vassistant.platform.ui.R.drawable.ic_vh_collapse : com.huawei.vassistant.platform.ui.R.drawable.ic_vh_expand, 0);
            // The content description copies the current expand or collapse label for
            // accessibility services.
            expandButtonContainer.setContentDescription(expandButtonText.getText());
            VaUtils.addButtonAccessibility(expandButtonContainer);
            expandButtonContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }
}
