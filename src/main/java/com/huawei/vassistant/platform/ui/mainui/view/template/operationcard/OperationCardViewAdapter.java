/*
 * Feeds a RecyclerView with operation cards taken from an OperationCardViewEntry: each position
 * binds one OperationCardData to a card with a header image, title, subtitle and a column of item
 * rows built from its OperationItemData list. Binding also sets a click listener and a per-holder
 * layout-change listener; these and the public hooks onHolderAttached and reportHolderShown drive
 * display and exposure reporting through OperationPageReportUtils. Clicks first get a card-set
 * type from the VOICE_UI unit through VaBus.callSync, then send several click reports. Exposure is
 * cached under keys TAG_cardIndex and TAG_cardIndex_itemIndex, using the rows the holder kept from
 * its last bind.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.google.gson.JsonObject;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营卡片UI适配类
 *
 */
public class OperationCardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Also used as the prefix of exposure cache keys, so renaming it changes the keys that
     * reportExposedCard and clearCardExposure share.
     */
    private static final String TAG = "OperationCardViewAdapter";
    /**
     * Width-to-height ratio of the header image: loadCardImage sets height = (int) (width /
     * ratio), so a measured width of 700 px gives a height of 300 px.
     */
    private static final float HOME_CARD_IMAGE_RATIO = 2.3333333f;
    /**
     * Overwritten from the entry on every card or button click, just before it is sent in the
     * click message.
     */
    public int cardSetIndex;

    /**
     * Held as the base ViewEntry type. Clicks query VOICE_UI only when it is an
     * OperationCardViewEntry; otherwise cardSetType stays "2".
     */
    public ViewEntry entry;

    /**
     * Views of one card cell plus the titles and data of the rows actually added in its last bind.
     * Reporting reads these two lists, which are null after a bind with no items.
     */
    public static class OperationCardViewHolder extends RecyclerView.ViewHolder {
        public HwAdvancedCardView cardView;
        public LinearLayout itemInfoContainer;
        public ImageView imageView;
        public TextView titleView;
        public TextView subTitleView;
        public List<String> itemTitles;
        public List<OperationItemData> itemDataList;
        /**
         * The listener this holder currently has on cardView, kept so a rebind can remove it
         * before adding the next one.
         */
        private View.OnLayoutChangeListener layoutChangeListener;

        public OperationCardViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.home_operation_card_view);
            imageView = itemView.findViewById(R.id.item_operation_iv);
            titleView = itemView.findViewById(R.id.card_title);
            subTitleView = itemView.findViewById(R.id.sub_title);
            itemInfoContainer = itemView.findViewById(R.id.item_operation_info_ll);
        }
    }

    /**
     * Both this and operationCardDataList are read once in the constructor, so a later
     * setSubListCardData on the entry does not change what this adapter binds.
     */
    public SubListCardData subListCardData;
    public List<OperationCardData> operationCardDataList;
    /**
     * Used for inflation, Glide loads and row dimensions; text sizes and the font-scale check use
     * AppConfig's application context instead.
     */
    public Context context;

    /**
     * 运营卡片UI适配类的构造函数
     *
     * @param context context
     * @param viewEntry viewEntry
     */
    public OperationCardViewAdapter(Context context, OperationCardViewEntry viewEntry) {
        this.context = context;
        this.entry = viewEntry;
        // The card list is taken from the same entry, so it belongs to the sub-list stored here.
        subListCardData = viewEntry.getSubListCardData();
        operationCardDataList = viewEntry.getOperationCardDataList();
    }

    private int getItemLayoutId() {
        return R.layout.home_operation_card_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions or a missing sub-list leave the holder as it was.
        if (position < 0 || position > operationCardDataList.size() - 1 || subListCardData == null) {
            return;
        }
        // Only holders made by createCardViewHolder are bound; any other holder type is skipped.
        if (!(holder instanceof OperationCardViewHolder)) {
            return;
        }
        OperationCardViewHolder cardHolder = (OperationCardViewHolder) holder;
        // A card without an image passes a null URL, which loadCardImage ignores. The image view
        // is cleared first so it does not keep whatever it showed before.
        cardHolder.imageView.setImageDrawable(null);
        loadCardImage(cardHolder, operationCardDataList.get(position).getImage() == null
                ? null : operationCardDataList.get(position).getImage().getUrl());
        cardHolder.titleView.setText(operationCardDataList.get(position).getCardTitle());
        cardHolder.subTitleView.setText(operationCardDataList.get(position).getSubTitle());

        // Chosen from the current font scale, so it is applied on every bind and not only when the
        // holder is created.
        applyTextSizes(cardHolder.titleView, cardHolder.subTitleView);

        // The listener below captures this same position by value and is replaced on each rebind,
        // so a recycled card reports its current position.
        cardHolder.cardView.setTag(position);
        cardHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are dropped before any message or report is sent.
                if (IaUtils.isRapidClick()) {
                    VaLog.i(TAG, "click skill item too fast");
                    return;
                }
                VaLog.d(TAG, "itemClick");
                reportCardClick(position);
            }
        });
        // Accessibility text: title and subtitle joined with no separator when both exist,
        // otherwise whichever is non-empty, and a string resource when both are empty. For
        // example, "Weather" and "Sunny" give "WeatherSunny".
        String contentDescription;
        String cardTitle = operationCardDataList.get(position).getCardTitle();
        String subTitle = operationCardDataList.get(position).getSubTitle();
        if (!TextUtils.isEmpty(cardTitle) && !TextUtils.isEmpty(subTitle)) {
            contentDescription = cardTitle + subTitle;
        } else if (TextUtils.isEmpty(cardTitle)) {
            contentDescription = TextUtils.isEmpty(subTitle)
                    ? AppConfig.getAppContext().getString(R.string.operation_card_default_content_description)
                    : subTitle;
        } else {
            contentDescription = cardTitle;
        }
        cardHolder.cardView.setContentDescription(contentDescription);

        // getItems() must not return null. An empty list clears the rows, the holder's item lists
        // and its layout listener, then returns early without calling bindItemViews.
        List<OperationItemData> operationItemDataList = operationCardDataList.get(position).getItems();
        if (operationItemDataList.size() == 0) {
            VaLog.d(TAG, "operationItemDataList size is 0");
            cardHolder.itemInfoContainer.removeAllViews();
            cardHolder.itemTitles = null;
            cardHolder.itemDataList = null;
            cardHolder.cardView.removeOnLayoutChangeListener(cardHolder.layoutChangeListener);
            return;
        }
        // Rows, holder lists and the layout listener are rebuilt only on this path.
        bindItemViews(cardHolder, operationItemDataList, position);
    }

    /**
     * Rebuilds one card's rows from scratch: it clears the container, recreates both holder lists,
     * and adds a row with its title and data only when createItemView returns a view. This keeps
     * the lists index-aligned with the visible rows. It then swaps the card's layout-change
     * listener for one bound to listIndex, so each layout pass reruns display and exposure
     * reporting for that position.
     */
    public final void bindItemViews(final OperationCardViewHolder holderData,
                               final List<OperationItemData> operationItemDataList,
                               final int listIndex) {
        LayoutInflater itemInflater = LayoutInflater.from(context);
        holderData.itemInfoContainer.removeAllViews();
        // Lists are sized to the input but may end up shorter, because null rows are skipped.
        holderData.itemDataList = new ArrayList<>(operationItemDataList.size());
        holderData.itemTitles = new ArrayList<>(operationItemDataList.size());
        View itemView;
        for (int itemIndex = 0; itemIndex < operationItemDataList.size(); itemIndex++) {
            itemView = createItemView(holderData, operationItemDataList, itemInflater, itemIndex, listIndex);
            if (itemView != null) {
                holderData.itemInfoContainer.addView(itemView);
                holderData.itemTitles.add(operationItemDataList.get(itemIndex).getCardTitle());
                holderData.itemDataList.add(operationItemDataList.get(itemIndex));
            }
        }
        // Removing the previous listener first leaves a recycled holder with just the listener for
        // its current position.
        holderData.cardView.removeOnLayoutChangeListener(holderData.layoutChangeListener);
        holderData.layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                                                       oldBottom) -> onItemLayoutChanged(listIndex, holderData, v,
                left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        holderData.cardView.addOnLayoutChangeListener(holderData.layoutChangeListener);
    }

    /**
     * Inflates one row and fills it from the item at itemIndex. Each optional part (icon,
     * subtitle, background image, button) is set to GONE when its data is missing, and only rows
     * after the first keep the divider. Returns null when the row layout's root is not a
     * RelativeLayout, and bindItemViews then skips that item.
     */
    public final View createItemView(OperationCardViewHolder holderData,
                                List<OperationItemData> operationItemDataList,
                                LayoutInflater itemInflater, final int itemIndex,
                                final int listIndex) {
        View itemView = itemInflater
                .inflate(R.layout.home_operation_card_item__info, holderData.itemInfoContainer, false);
        if (!(itemView instanceof RelativeLayout)) {
            return null;
        }

        final OperationItemData operationItemData = operationItemDataList.get(itemIndex);
        VaLog.d(TAG, "operationItemData : {}", operationItemData);
        // A missing icon and an icon with an empty URL both hide the start image.
        String iconUrl = operationItemData.getIcon() == null ? null : operationItemData.getIcon().getUrl();
        ImageView startIv = itemView.findViewById(R.id.home_card_item_info_start_iv);
        if (TextUtils.isEmpty(iconUrl)) {
            startIv.setVisibility(View.GONE);
        } else {
            GlideUtils.displayImageUrl(context, iconUrl, startIv);
        }
        TextView topTv = itemView.findViewById(R.id.home_card_item_info_top_tv);
        topTv.setText(operationItemData.getCardTitle());
        String subTitle = operationItemData.getSubTitle();
        TextView bottomTv = itemView.findViewById(R.id.home_card_item_info_bottom_tv);
        // An empty or null subtitle hides the bottom line, which also changes the height rule
        // applied below.
        if (TextUtils.isEmpty(subTitle)) {
            bottomTv.setVisibility(View.GONE);
        } else {
            bottomTv.setText(operationItemData.getSubTitle());
        }
        ImageView endIv = itemView.findViewById(R.id.home_card_item_info_end_iv);
        // Only a null background object hides the end image; its URL is not checked here.
        if (operationItemData.getBackground() == null) {
            endIv.setVisibility(View.GONE);
        } else {
            GlideUtils.displayImageUrl(context, operationItemData.getBackground().getUrl(), endIv);
        }
        Button button = itemView.findViewById(R.id.home_card_item_info_button);
        // The button shows only when a label exists. Its click reports with the card and item
        // indexes captured when the row was created.
        if (operationItemData.getLabel() == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(operationItemData.getLabel());
            button.setOnClickListener(v -> onItemButtonClick(listIndex, itemIndex, operationItemData, v));
        }
        if (itemIndex == 0) {
            itemView.findViewById(R.id.line).setVisibility(View.GONE);
        }
        // Must run after the visibility choices above, because the height rule reads them.
        adjustItemMinHeight((RelativeLayout) (itemView.findViewById(R.id.home_card_item_info_rl)),
                startIv, bottomTv);
        return itemView;
    }

    /**
     * Picks a minimum row height from what stayed visible. No icon and no subtitle gives
     * home_card_list_height_48, no icon with a subtitle gives _64, and a visible icon gives _72
     * whatever the subtitle. The parameter named title receives the subtitle view. If neither
     * image nor subtitle is GONE or VISIBLE, such as INVISIBLE, the height is left as set by the
     * layout.
     */
    private void adjustItemMinHeight(RelativeLayout layout, ImageView icon, TextView title) {
        if (icon.getVisibility() == View.GONE && title.getVisibility() == View.GONE) {
            int paddingSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.home_card_list_height_48);
            layout.setMinimumHeight(paddingSize);
        }
        if (icon.getVisibility() == View.GONE && title.getVisibility() == View.VISIBLE) {
            int paddingSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.home_card_list_height_64);
            layout.setMinimumHeight(paddingSize);
        }
        if (icon.getVisibility() == View.VISIBLE) {
            int paddingSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.home_card_list_height_72);
            layout.setMinimumHeight(paddingSize);
        }
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder relies on positions staying below this count.
        return operationCardDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        RecyclerView.ViewHolder holder = createCardViewHolder(view);
        return holder;
    }

    public final RecyclerView.ViewHolder createCardViewHolder(View view) {
        // Each holder this adapter creates is of the nested type, so the instanceof checks
        // elsewhere pass for them.
        return new OperationCardViewHolder(view);
    }

    public final boolean isLargeFontScale() {
        // Any font scale above 1.0 counts as large.
        return AppConfig.getAppContext().getResources().getConfiguration().fontScale > 1f;
    }

    /**
     * Waits until the image view is measured. On the next pre-draw it sets the height from the
     * measured width and HOME_CARD_IMAGE_RATIO, removes itself, then loads the URL with 16 dp
     * rounding on the top corners only. A null URL adds no listener, leaving the image cleared by
     * the caller.
     */
    public final void loadCardImage(final OperationCardViewHolder cardHolder, final String imageUrl) {
        if (imageUrl != null) {
            cardHolder.imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    int width = cardHolder.imageView.getMeasuredWidth();
                    ViewGroup.LayoutParams layoutParams = cardHolder.imageView.getLayoutParams();
                    layoutParams.height = (int) (width / HOME_CARD_IMAGE_RATIO);
                    cardHolder.imageView.setLayoutParams(layoutParams);
                    // Removed inside the callback so the resize and the load run once per
                    // registration and not on every frame.
                    cardHolder.imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    float topLeft = IaUtils.dpToPx(context, 16f);
                    float topRight = IaUtils.dpToPx(context, 16f);
                    float bottomLeft = 0f;
                    float bottomRight = 0f;
                    GranularRoundedCorners transformation = new GranularRoundedCorners(topLeft, topRight,
                            bottomRight, bottomLeft);
                    GlideUtils.displayRoundCornerImage(context, imageUrl, cardHolder.imageView, transformation);
                    // True lets the current draw go ahead.
                    return true;
                }
            });
        }
    }

    /**
     * Sizes are set in px, because getDimension already returns pixels. A large font scale
     * switches to the operation_home_* dimensions; otherwise the emui body1/body3 sizes are used.
     * Callers pass the title first and the subtitle second.
     */
    public final void applyTextSizes(TextView listTitle, TextView listAction) {
        if (isLargeFontScale()) {
            listTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.operation_home_title));
            listAction.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.operation_home_subtitle));
        } else {
            listTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.emui_text_size_body1));
            listAction.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.emui_text_size_body3));
        }
    }

    /**
     * Builds the JSON context for a card's exposure or click: top-level columnIndex and innerIndex
     * strings, plus an operInfo object filled from the card's getters and the current rule id. A
     * null card gives an empty string. Callers pass the 1-based card position and "", so card 0
     * gives columnIndex "1" and innerIndex "".
     */
    public final String buildCardReportJson(OperationCardData operationCard, String itemIndex, String name) {
        if (operationCard == null) {
            return "";
        }
        JsonObject object = new JsonObject();
        object.addProperty("columnIndex", itemIndex);
        object.addProperty("innerIndex", name);
        JsonObject reportInfo = new JsonObject();
        reportInfo.addProperty("operateContentId", operationCard.getContentId());
        reportInfo.addProperty("operateActivityId", operationCard.getMoreText());
        reportInfo.addProperty("operateCorpus", operationCard.getPageId());
        reportInfo.addProperty("operateCmdKey", operationCard.getCommandKey());
        reportInfo.addProperty("operateColumnId", operationCard.getContentTag());
        reportInfo.addProperty("colType", operationCard.getActivityId());
        // Fetched on every call, so each report carries the rule id current at that moment.
        String ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        reportInfo.addProperty("ruleId", ruleId);
        // A null or empty source falls back to "Operate".
        String deliverySource = TextUtils.isEmpty(operationCard.getDeliverySource()) ? "Operate"
                : operationCard.getDeliverySource();
        reportInfo.addProperty("deliverySrc", deliverySource);

        object.add("operInfo", reportInfo);
        return object.toString();
    }

    /**
     * Row counterpart of buildCardReportJson. Callers pass "" for columnIndex and the 1-based row
     * position for innerIndex, colType is fixed to "COMMAND", and a null item gives an empty
     * string.
     */
    public final String buildItemReportJson(OperationItemData operationItem, String itemIndex, String name) {
        if (operationItem == null) {
            return "";
        }
        JsonObject object = new JsonObject();
        object.addProperty("columnIndex", itemIndex);
        object.addProperty("innerIndex", name);
        JsonObject reportInfo = new JsonObject();
        reportInfo.addProperty("operateContentId", operationItem.getContentId());
        reportInfo.addProperty("operateCmdKey", operationItem.getCommandKey());
        reportInfo.addProperty("colType", "COMMAND");
        String ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        reportInfo.addProperty("ruleId", ruleId);
        String deliverySource = TextUtils.isEmpty(operationItem.getDeliverySource()) ? "Operate"
                : operationItem.getDeliverySource();
        reportInfo.addProperty("deliverySrc", deliverySource);

        object.add("operInfo", reportInfo);
        return object.toString();
    }

    /**
     * Acts only while isViewShowing says the card view is on screen. It then caches and reports
     * the card's display with the sub-list title, position and row titles, sends a SCENE show
     * event with the 0-based position, and reports the rows' commands. Row titles and data are
     * passed as the holder has them, null after a bind with no items.
     */
    public final void reportCardShown(int position, OperationCardViewHolder holder) {
        if (position < 0 || position >= operationCardDataList.size()) {
            return;
        }
        if (OperationPageReportUtils.isViewShowing(holder.cardView)) {
            VaLog.d(TAG, "is showing: {}", position);
            OperationCardData operationCardData = operationCardDataList.get(position);
            OperationPageReportUtils.cacheDisplayedCard(subListCardData.getCardTitle(), position,
                    operationCardData.getCardTitle(), holder.itemTitles);
            OperationPageReportUtils.reportDisplayedCard(
                    subListCardData.getCardTitle(), position, operationCardData.getCardTitle(), holder.itemTitles);
            CommonClickAndShowReportBean beanShow = new CommonClickAndShowReportBean(
                    operationCardData.getCardTitle(), operationCardData.getContentId(),
                    "", "OperationFragment", "SCENE");
            beanShow.setPosition(String.valueOf(position));
            AssistantReportUtils.reportShowEvent(beanShow);
            OperationPageReportUtils.reportCommandCardShow(holder.itemDataList);
        }
    }

    /**
     * While the card is showing, this caches its exposure; otherwise it ends exposure for the card
     * and each of its current rows.
     */
    public final void handleExposure(int position, OperationCardViewHolder holder) {
        if (position < 0 || position >= operationCardDataList.size()) {
            return;
        }
        if (OperationPageReportUtils.isViewShowing(holder.cardView)) {
            reportExposedCard(position, holder);
        } else {
            clearCardExposure(position, holder);
        }
    }

    /**
     * Ends the show reports under the keys reportExposedCard builds. For example, card 2 with
     * three rows finishes OperationCardViewAdapter_2 and then OperationCardViewAdapter_2_0 to
     * _2_2. Rows are counted from the holder's current itemDataList.
     */
    public final void clearCardExposure(int cardIndex, OperationCardViewHolder holder) {
        String cardKey = TAG + "_" + cardIndex;
        OperationPageReportUtils.finishCardShowReport(cardKey);
        if (holder.itemDataList != null && holder.itemDataList.size() > 0) {
            for (int itemIndex = 0; itemIndex < holder.itemDataList.size(); itemIndex++) {
                OperationPageReportUtils.finishCardShowReport(cardKey + "_" + itemIndex);
            }
        }
    }

    /**
     * Caches the card under its key with the current visible ratio and card JSON (columnIndex =
     * cardIndex + 1). It then caches each row under cardKey_itemIndex with row JSON whose
     * innerIndex is itemIndex + 1. Cards with no rows stop after the card entry.
     */
    public final void reportExposedCard(int cardIndex, OperationCardViewHolder holder) {
        if (cardIndex < 0 || cardIndex >= operationCardDataList.size()) {
            return;
        }
        String cardKey = TAG + "_" + cardIndex;
        OperationCardData card = operationCardDataList.get(cardIndex);
        int ratio = OperationPageReportUtils.getViewVisibleRatio(holder.cardView);
        String json = buildCardReportJson(card, String.valueOf(cardIndex + 1), "");
        OperationPageReportUtils.cacheShownCard(cardKey, "home_operation_card_view", ratio, json);
        if (holder.itemDataList == null || holder.itemDataList.size() <= 0) {
            return;
        }
        for (int itemIndex = 0; itemIndex < holder.itemDataList.size(); itemIndex++) {
            OperationItemData item = holder.itemDataList.get(itemIndex);
            String itemKey = cardKey + "_" + itemIndex;
            String itemJson = buildItemReportJson(item, "", String.valueOf(itemIndex + 1));
            OperationPageReportUtils.cacheShownCardWithContext(itemKey,
                    "home_card_item_info_rl", itemJson);
        }
    }

    /**
     * Gets a card-set type from the VOICE_UI response to an OPERATION_CARD_CLICK message that
     * carries the set index, the card index and item 0. It defaults to "2" when the response has
     * no String payload or the entry is not an OperationCardViewEntry. For an index inside the
     * list, it then sends the operation click event, a page-end report, a SCENE click with the
     * 0-based index, and a click with the card JSON using the 1-based index.
     */
    public final void reportCardClick(int cardIndex) {
        String cardSetType = "2";
        if (entry instanceof OperationCardViewEntry) {
            OperationCardViewEntry operationCardViewEntry = (OperationCardViewEntry) entry;
            cardSetIndex = operationCardViewEntry.getCardSetIndex();
            VaMessage message = new VaMessage(PhoneEvent.OPERATION_CARD_CLICK,
                    new OperationClickInfo(cardSetIndex, cardIndex, 0));
            VaMessage response = VaBus.callSync(PhoneUnitName.VOICE_UI, message);
            // Any payload other than a String falls back to "2" as well.
            cardSetType = response.findPayload(String.class).orElse("2");
        }
        if (cardIndex < operationCardDataList.size()) {
            OperationCardData card = operationCardDataList.get(cardIndex);
            OperationClickEventReportBean reportBean = new OperationClickEventReportBean(
                    "1", subListCardData.getCardTitle(),
                    card.getCardTitle(), "2", "");
            reportBean.setIndex(cardIndex);
            reportBean.setCardSetType(cardSetType);
            OperationPageReportUtils.reportOperationClickEvent(reportBean);
            OperationPageReportUtils.reportPageEnd("2");
            CommonClickAndShowReportBean beanClick = new CommonClickAndShowReportBean(
                    card.getCardTitle(),
                    card.getContentId(),
                    "",
                    "OperationFragment",
                    "SCENE");
            beanClick.setPosition(String.valueOf(cardIndex));

            AssistantReportUtils.reportMotionClick(beanClick);
            OperationPageReportUtils.reportCardClickWithContext("home_operation_card_view",
                    buildCardReportJson(card, String.valueOf(cardIndex + 1), ""));
        }
    }

    /**
     * Same flow as reportCardClick, for a row button. The message is OPERATION_CLICK with the real
     * item index, the reports use the item's title, content id and command key with type COMMAND,
     * and positions are the item's: 0-based in the click bean, 1-based in the JSON.
     */
    public final void reportButtonClick(int cardIndex, int itemIndex, OperationItemData itemData) {
        VaLog.d(TAG, "tryButtonClick");
        String cardSetType = "2";
        if (entry instanceof OperationCardViewEntry) {
            OperationCardViewEntry operationCardViewEntry = (OperationCardViewEntry) entry;
            cardSetIndex = operationCardViewEntry.getCardSetIndex();
            VaMessage message = new VaMessage(PhoneEvent.OPERATION_CLICK,
                    new OperationClickInfo(cardSetIndex, cardIndex, itemIndex));
            VaMessage response = VaBus.callSync(PhoneUnitName.VOICE_UI, message);
            cardSetType = response.findPayload(String.class).orElse("2");
        }
        if (cardIndex < operationCardDataList.size()) {
            OperationClickEventReportBean reportBean = new OperationClickEventReportBean(
                    "1", subListCardData.getCardTitle(),
                    operationCardDataList.get(cardIndex).getCardTitle(),
                    "1", itemData.getCardTitle());
            // The index here is the row's, not the card's; the card is identified by its title
            // above.
            reportBean.setIndex(itemIndex);
            reportBean.setCardSetType(cardSetType);
            OperationPageReportUtils.reportOperationClickEvent(reportBean);
            OperationPageReportUtils.reportPageEnd("2");
            CommonClickAndShowReportBean beanClick = new CommonClickAndShowReportBean(
                    itemData.getCardTitle(),
                    itemData.getContentId(),
                    itemData.getCommandKey(),
                    "OperationFragment",
                    "COMMAND");
            beanClick.setPosition(String.valueOf(itemIndex));

            AssistantReportUtils.reportMotionClick(beanClick);
            OperationPageReportUtils.reportCardClickWithContext("home_card_item_info_button",
                    buildItemReportJson(itemData, "", String.valueOf(itemIndex + 1)));
        }
    }

    /**
     * Runs on every layout change of the card view, and the bounds are not used. Display reporting
     * always goes through reportCardShown, which checks visibility itself. Exposure is refreshed
     * only while the card is showing, and unlike handleExposure this path never ends exposure.
     */
    public final void onItemLayoutChanged(int listIndex,OperationCardViewHolder holderData,View v,
                                     int left,int top,int right,int bottom,int oldLeft,int oldTop,
                                     int oldRight,int oldBottom){
        VaLog.d(TAG, "onLayoutChange: {}", listIndex);
        reportCardShown(listIndex, holderData);
        if (OperationPageReportUtils.isViewShowing(holderData.cardView)) {
            reportExposedCard(listIndex, holderData);
        }
    }

    /**
     * Other holder types are ignored; an operation-card holder goes through handleExposure with
     * the given position.
     */
    public void onHolderAttached(int position,RecyclerView.ViewHolder holder){
        if (holder instanceof  OperationCardViewHolder) {
            OperationCardViewHolder operationHolder = (OperationCardViewHolder) holder;
            handleExposure(position, operationHolder);
        }
    }

    /**
     * Forwards a row button click to reportButtonClick with the card and row indexes captured when
     * the row was built.
     */
    public final void onItemButtonClick(int listIndex,int itemIndex,final OperationItemData operationItemData,View view){
        reportButtonClick(listIndex, itemIndex, operationItemData);
    }

    /**
     * Reports display first, then starts or ends exposure, for operation-card holders only.
     */
    public void reportHolderShown(int position,RecyclerView.ViewHolder holder){
        if(holder instanceof OperationCardViewHolder){
            OperationCardViewHolder operationHolder = (OperationCardViewHolder) holder;
            reportCardShown(position, operationHolder);
            handleExposure(position, operationHolder);
        }
    }
}
