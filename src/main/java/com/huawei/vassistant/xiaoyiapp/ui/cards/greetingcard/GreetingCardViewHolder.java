/*
 * Shows one greeting-card result in a conversation list and switches its layout between
 * queue-waiting, loading, failure, risk-control and result views as a GreetingCardClient advances
 * its state. The client gets the card entry from updateCardData, refreshData or a resume event,
 * and calls back into the show methods here. Each show method sets the visibility of every
 * container, and isAiGenerateCard chooses between the thumbnail grid and the rich-media layout.
 * The card type the client reads is set by updateImageType. Taps on result images open the editor
 * and report the tap, and taps on some failure views start a retry.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.uikit.hwcardview.widget.HwCardView;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppEvent;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingCardParamsBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageViewHolder;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailDownloadFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailDownloadSuccessState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard.GreetingCardClient;
import com.huawei.vassistant.xiaoyiapp.util.GreetingCardBitmapUtil;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.widget.GreetingImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

/**
 * 贺卡多模态
 */
public class GreetingCardViewHolder extends BaseViewHolder implements AiGenerateImageViewHolder {
    private static final String TAG = "GreetingCardViewHolder";

    /**
     * Values that updateViewEntry compares with TextUtils.equals; when a written value matches one
     * of these entries, a history update is posted. Any other value is stored but not announced.
     */
    public static final String[] STATE_NAMES = {
        "thumbnail_greeting_card_risk_control_queue_waiting_state",
        "upload_image_greeting_card_risk_control_pass_state",
        "upload_image_greeting_card_risk_control_download_fail_state",
        "upload_image_greeting_card_risk_control_fail_state",
        "thumbnail_greeting_card_risk_control_download_fail_state",
        "thumbnail_greeting_card_risk_control_fail_state",
        "festival_card_aigc_fail_state",
        "festival_card_aigc_polling_state"
    };

    /**
     * Returned by getCardView and made visible by every show method except
     * showThumbnailContainerView, which is the only one that hides it.
     */
    public HwCardView statusContainer;
    /**
     * Grid of results used for card types other than QA_CARD and FESTIVAL_CARD. A child's index is
     * the position passed to the editor and written into reports.
     */
    public GreetingCardWrapView thumbnailContent;
    /**
     * Result container used for QA_CARD and FESTIVAL_CARD cards. Its children get click listeners
     * by index, just as the thumbnail grid's do.
     */
    public GreetingCardWrapView richMediaContent;

    /**
     * Placeholder and failure containers. Each show method makes at most two of these, or of the
     * result layouts, visible and sets every other one to GONE.
     */
    public ConstraintLayout loadingContainer;
    public ConstraintLayout queueLoadingContainer;
    public ConstraintLayout thumbnailLoadFailedContainer;
    public ConstraintLayout thumbnailRiskControlFailContainer;
    public ConstraintLayout riskControlFailThumbnailContainer;
    public ConstraintLayout uploadImageRiskControlFailContainer;
    public ConstraintLayout richMediaLoadingContainer;
    public LinearLayout richMediaLoadFailedLayout;
    public LinearLayout richMediaCardLayout;
    /**
     * Holds the card state and the data model whose card type drives layout choice. It is replaced
     * with a fresh instance in onDestroy.
     */
    public GreetingCardClient client;

    /**
     * The client is built first because it needs the context set by the superclass. Views must be
     * found before listeners are bound, because both listener methods dereference the view fields.
     */
    public GreetingCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        this.client = new GreetingCardClient(this, context);
        initViews();
        initListeners();
        VaLog.info(TAG, "GreetingCardViewHolder come into being");
    }

    /**
     * Click listeners go only to children that exist at this moment, so children added to either
     * container later have no listener.
     */
    private void initListeners() {
        bindChildClickListeners();
        bindRetryClicks();
    }

    /**
     * Every lookup here must find its view, because the following lines call methods on the
     * results without null checks.
     */
    private void initViews() {
        statusContainer = itemView.findViewById(R.id.thumbnail_card_status_container);
        thumbnailContent = itemView.findViewById(R.id.greeting_card_thumbnail_content_container);
        loadingContainer = itemView.findViewById(R.id.greeting_card_loading_container);
        queueLoadingContainer = itemView.findViewById(R.id.greeting_card_loading_queue_data_container);
        thumbnailLoadFailedContainer = itemView.findViewById(R.id.greeting_card_thumbnail_load_failed_container);
        thumbnailRiskControlFailContainer = itemView.findViewById(R.id.greeting_card_thumbnail_risk_control_fail_container);
        riskControlFailThumbnailContainer = itemView.findViewById(R.id.greeting_card_risk_control_fail_thumbnail_container);
        uploadImageRiskControlFailContainer = itemView.findViewById(R.id.greeting_card_upload_image_risk_control_fail_container);
        richMediaLoadingContainer = itemView.findViewById(R.id.rich_media_card_loading_container);
        richMediaLoadFailedLayout = itemView.findViewById(R.id.rich_media_load_failed_layout);
        richMediaCardLayout = itemView.findViewById(R.id.rich_media_card_layout);
        richMediaContent = itemView.findViewById(R.id.rich_media_card_content_container);

        // Each tip text starts from cs_14_textsize and is passed a scale factor of 1.3f for
        // large-font settings.
        SuperFontSizeUtil.scaleTextSizeFromRes(loadingContainer.findViewById(R.id.loading_tips), R.dimen.cs_14_textsize, 1.3f);
        SuperFontSizeUtil.scaleTextSizeFromRes(queueLoadingContainer.findViewById(R.id.queue_data_loading_tips),
                R.dimen.cs_14_textsize, 1.3f);
        SuperFontSizeUtil.scaleTextSizeFromRes(thumbnailLoadFailedContainer.findViewById(R.id.load_failed_tips),
                R.dimen.cs_14_textsize, 1.3f);
        SuperFontSizeUtil.scaleTextSizeFromRes(thumbnailRiskControlFailContainer.findViewById(R.id.load_failed_tips),
                R.dimen.cs_14_textsize, 1.3f);
        SuperFontSizeUtil.scaleTextSizeFromRes(riskControlFailThumbnailContainer.findViewById(R.id.load_failed_tips),
                R.dimen.cs_14_textsize, 1.3f);
        SuperFontSizeUtil.scaleTextSizeFromRes(uploadImageRiskControlFailContainer.findViewById(R.id.load_failed_tips),
                R.dimen.cs_14_textsize, 1.3f);
        SuperFontSizeUtil.scaleTextSizeFromRes(richMediaLoadingContainer.findViewById(R.id.loading_tips),
                R.dimen.cs_14_textsize, 1.3f);
        SuperFontSizeUtil.scaleTextSizeFromRes(richMediaLoadFailedLayout.findViewById(R.id.load_failed_tips),
                R.dimen.cs_14_textsize, 1.3f);
        // In dark theme the queue-waiting container is drawn at 80% opacity. Other containers keep
        // full opacity.
        if (IaUtils.isDarkTheme2(context)) {
            queueLoadingContainer.setAlpha(0.8f);
        }
    }

    public GreetingCardWrapView getThumbnailContainer() {
        return thumbnailContent;
    }

    /**
     * Returns the container that holds results for the current card type, so callers need not
     * repeat the type check.
     */
    public GreetingCardWrapView getActiveContent() {
        return isAiGenerateCard() ? richMediaContent : thumbnailContent;
    }

    /**
     * Indexes run from 0 to childCount minus 1. Each index becomes the position its click later
     * reports.
     */
    public final void bindChildClickListeners() {
        IntStream.range(0, thumbnailContent.getChildCount()).forEach(this::bindThumbnailClick);
        IntStream.range(0, richMediaContent.getChildCount()).forEach(this::bindRichMediaClick);
    }

    /**
     * Called from updateCardData before the card type is updated. It reads the template's
     * jsParameters when template data exists.
     */
    public final void applyTemplateRatios(UiConversationCard card) {
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData != null && templateData.getDataMap() != null) {
            GreetingCardParamsBean cardParamsBean = GsonUtils.fromJsonSanitized(templateData.getDataMap()
                    .get("jsParameters"), GreetingCardParamsBean.class);
        }
        // All six placeholder containers get the vertical 9:16 ratio, whatever the template data
        // holds. The rich-media loading container is not included.
        applyPlaceholderRatio(loadingContainer, true);
        applyPlaceholderRatio(queueLoadingContainer, true);
        applyPlaceholderRatio(thumbnailLoadFailedContainer, true);
        applyPlaceholderRatio(thumbnailRiskControlFailContainer, true);
        applyPlaceholderRatio(riskControlFailThumbnailContainer, true);
        applyPlaceholderRatio(uploadImageRiskControlFailContainer, true);
    }

    /**
     * Only these three failure views retry on tap. The thumbnail risk-control and upload-image
     * risk-control views get no retry listener.
     */
    public final void bindRetryClicks() {
        bindRetryClick(thumbnailLoadFailedContainer);
        bindRetryClick(riskControlFailThumbnailContainer);
        bindRetryClick(richMediaLoadFailedLayout);
    }

    /**
     * Always reports no loading view to the base class. isLoadingVisible below does the real check
     * for this card.
     */
    @Override
    public boolean judgeIsLoadingViewVisible() {
        return false;
    }

    /**
     * True when either the plain loading container or the queue container is shown. The rich-media
     * loading container is not checked.
     */
    public boolean isLoadingVisible() {
        return loadingContainer.getVisibility() == View.VISIBLE
                || queueLoadingContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The type comes from the client's data model, which updateImageType fills. QA_CARD and
     * FESTIVAL_CARD select the rich-media layouts, and every other value, null included, selects
     * the thumbnail layouts.
     */
    public final boolean isAiGenerateCard() {
        return client.getAIGenerateImageClientDataModel().getCardType() == CardTypeEnum.QA_CARD
            || client.getAIGenerateImageClientDataModel().getCardType() == CardTypeEnum.FESTIVAL_CARD;
    }

    @Override
    public View getCardView() {
        return statusContainer;
    }

    /**
     * Both image-click handlers pass the same interval and tag to the rapid-click check, so they
     * share one throttle. A tap passes the check only if that check returns false.
     */
    public final void onThumbnailClick(final int position, View view) {
        if (IaUtils.isRapidClickByTag(1000, "greetingCard")) {
            return;
        }
        // Opens the editor at the tapped child's index before the tap is reported.
        client.openGreetingCardEditor(position);
        Map<String, String> map = new HashMap<>();
        map.put("position", String.valueOf(position));
        map.put("card_id", cardEntry.getCardId());
        AgentReportUtils.reportAgentEvent("1", "1", "2", "10", "25", "clickresultcard");
    }

    public final void bindThumbnailClick(final int position) {
        thumbnailContent.getChildAt(position).setOnClickListener(view -> onThumbnailClick(position, view));
    }

    /**
     * Same flow as onThumbnailClick. The report goes to the conversation event API with the
     * current session id, the position and the card id.
     */
    public final void onRichMediaClick(final int position, View view) {
        if (IaUtils.isRapidClickByTag(1000, "greetingCard")) {
            return;
        }
        client.openGreetingCardEditor(position);

        final Map<String, String> map = new HashMap<>();
        map.put("position", String.valueOf(position));
        map.put("card_id", cardEntry.getCardId());
        OperationPageReportUtils
                .reportConversationEventWithType(BusinessSession.getSessionId(), 1, 8, "picture", map);
    }

    public final void bindRichMediaClick(final int position) {
        richMediaContent.getChildAt(position).setOnClickListener(view -> onRichMediaClick(position, view));
    }

    /**
     * Ignores taps the rapid-click check rejects. Otherwise it switches to the loading view before
     * asking the client to retry, so the failure view is already replaced while the download runs.
     */
    public final void onRetryClick(View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        showLoadingView();
        client.handleRetryDownload();
    }

    public final void bindRetryClick(View view) {
        view.setOnClickListener(this::onRetryClick);
    }

    /**
     * Wraps the entry's current card in a payload and posts UPDATE_HISTORY on the XIAO_YI_APP bus.
     * updateViewEntry calls this after writing the new value, so the posted card already carries
     * that value.
     */
    public final void notifyHistoryUpdate() {
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(cardEntry.getCard());
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(
                XiaoYiAppEvent.UPDATE_HISTORY, payload));
    }

    /**
     * Copies the container's constraints, changes only the ratio of its placeContainer child and
     * applies them back. For example, isVertical true gives "9:16" with v_fulid_color_bg, and
     * false gives "16:9" with o_fulid_color_bg. placeContainer must be a GreetingImageView, or the
     * cast fails.
     */
    public final void applyPlaceholderRatio(ConstraintLayout container, boolean isVertical) {
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        set.setDimensionRatio(R.id.placeContainer, isVertical ? "9:16" : "16:9");
        set.applyTo(container);
        ((GreetingImageView) container.findViewById(R.id.placeContainer))
            .setImageResource(isVertical
                ? R.drawable.v_fulid_color_bg : R.drawable.o_fulid_color_bg);
    }

    /**
     * Tags history operations on this card with the form type "greetingCard" and the card's id.
     */
    @Override
    public Map<String, String> buildHistoryOperateExtraInfo() {
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("FormType", "greetingCard");
        extraInfo.put("card_id", cardEntry.getCardId());
        return extraInfo;
    }

    /**
     * After the base delete, the client is marked terminated.
     */
    @Override
    public void delete(View view, ViewEntry viewEntry) {
        super.delete(view, viewEntry);
        client.setTerminated(true);
    }

    /**
     * Window type 1 allows only delete. Otherwise share is added only while a result layout is
     * visible, with rich media checked before thumbnails. Loading and failure views allow only
     * delete.
     */
    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        if (this.parentWindowType == 1) {
            return new PopupWindowItem[]{PopupWindowItem.DELETE};
        }
        if (null != richMediaCardLayout && richMediaCardLayout.getVisibility() == View.VISIBLE) {
            return new PopupWindowItem[]{PopupWindowItem.SHARE, PopupWindowItem.DELETE};
        }
        if (null != thumbnailContent && thumbnailContent.getVisibility() == View.VISIBLE) {
            return new PopupWindowItem[]{PopupWindowItem.SHARE, PopupWindowItem.DELETE};
        }
        return new PopupWindowItem[]{PopupWindowItem.DELETE};
    }

    /**
     * The client is replaced with a new instance bound to this holder and context. A later resume
     * or update therefore starts from that new client.
     */
    @Override
    public void onDestroy() {
        VaLog.info(TAG, "GreetingCardViewHolder onDestroy");
        super.onDestroy();
        this.client = new GreetingCardClient(this, context);
    }

    /**
     * On resume the client is restarted and given the current cardEntry, and on pause it is marked
     * terminated. Other lifecycle events are only passed to the superclass.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        super.onStateChanged(lifecycleOwner, event);
        switch (event) {
            case ON_RESUME:
                VaLog.info(TAG, "ON_RESUME");
                client.setTerminated(false);
                client.handle(cardEntry);
                break;
            case ON_PAUSE:
                VaLog.info(TAG, "ON_PAUSE");
                client.setTerminated(true);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the card on the existing entry and resumes the client from its current state.
     * Unlike updateCardData, it reapplies neither ratios nor card type, so the type set earlier
     * stays.
     */
    @Override
    public void refreshData(UiConversationCard card) {
        if (cardEntry == null) {
            VaLog.error(TAG, "currentViewEntry is null!");
            return;
        }
        cardEntry.setCard(card);
        client.setTerminated(false);
        client.setViewEntry(cardEntry);
        client.handleAccordingToCurrentState();
    }

    /**
     * The result tag is "succ" or "fail" when the client's state is a thumbnail download success
     * or failure, and empty for any other state.
     */
    @Override
    public void reportExposureTime() {
        super.reportExposureTime();
        String resultTag = "";
        if (client.getState() instanceof ThumbnailDownloadSuccessState) {
            resultTag = "succ";
        } else if (client.getState() instanceof ThumbnailDownloadFailedState) {
            resultTag = "fail";
        }
        Map<String, String> map = new HashMap<>();
        map.put("card_id", cardEntry.getCardId());
        map.put("intentName", cardEntry.getTemplateName());
        // Lists the indices of visible thumbnails, for example "[0, 2]". See
        // getVisibleThumbnailPositions.
        map.put("position", getVisibleThumbnailPositions());
        ReportUtil.reportCardResult(context, startExposureTimeStamp, "picture",
                String.valueOf(8), resultTag, "user", map);
    }

    /**
     * No data is persisted from this holder.
     */
    @Override
    public void save() {
    }

    /**
     * The checkbox is enabled only when the rich-media layout or the thumbnail grid is visible,
     * whatever value is passed in. A null view counts as not visible.
     */
    @Override
    public void setEnableCheckBox(boolean enabled) {
        boolean isEnable = true;
        if (null == richMediaCardLayout || richMediaCardLayout.getVisibility() != View.VISIBLE) {
            if (null == thumbnailContent || thumbnailContent.getVisibility() != View.VISIBLE) {
                isEnable = false;
            }
        }
        super.setEnableCheckBox(isEnable);
    }

    /**
     * Puts the queue text in place first, then shows only the status and queue containers and
     * hides all others.
     */
    @Override
    public void showLoadingQueueDataView(String queueDataText) {
        setQueueLoadingText(queueDataText);
        statusContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        richMediaLoadingContainer.setVisibility(View.GONE);
        queueLoadingContainer.setVisibility(View.VISIBLE);
        thumbnailLoadFailedContainer.setVisibility(View.GONE);
        thumbnailContent.setVisibility(View.GONE);
        thumbnailRiskControlFailContainer.setVisibility(View.GONE);
        riskControlFailThumbnailContainer.setVisibility(View.GONE);
        uploadImageRiskControlFailContainer.setVisibility(View.GONE);
        richMediaLoadFailedLayout.setVisibility(View.GONE);
        richMediaCardLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingQueueExceptionView() {
        VaLog.info(TAG, "showLoadingQueueExceptionView do nothing");
    }

    /**
     * Shows the plain loading container for thumbnail cards and the rich-media loading container
     * for AI cards, and hides every other container.
     */
    @Override
    public void showLoadingView() {
        boolean isAiGenerateCard = isAiGenerateCard();
        statusContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(isAiGenerateCard ? View.GONE : View.VISIBLE);
        richMediaLoadingContainer.setVisibility(isAiGenerateCard ? View.VISIBLE : View.GONE);
        queueLoadingContainer.setVisibility(View.GONE);
        thumbnailLoadFailedContainer.setVisibility(View.GONE);
        thumbnailContent.setVisibility(View.GONE);
        thumbnailRiskControlFailContainer.setVisibility(View.GONE);
        riskControlFailThumbnailContainer.setVisibility(View.GONE);
        uploadImageRiskControlFailContainer.setVisibility(View.GONE);
        richMediaLoadFailedLayout.setVisibility(View.GONE);
        richMediaCardLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the risk-control failure container that has a retry listener, so a tap on it reloads.
     */
    @Override
    public void showRiskControlLoadFailedView() {
        statusContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        richMediaLoadingContainer.setVisibility(View.GONE);
        queueLoadingContainer.setVisibility(View.GONE);
        thumbnailLoadFailedContainer.setVisibility(View.GONE);
        thumbnailContent.setVisibility(View.GONE);
        thumbnailRiskControlFailContainer.setVisibility(View.GONE);
        riskControlFailThumbnailContainer.setVisibility(View.VISIBLE);
        uploadImageRiskControlFailContainer.setVisibility(View.GONE);
        richMediaLoadFailedLayout.setVisibility(View.GONE);
        richMediaCardLayout.setVisibility(View.GONE);
    }

    /**
     * The only view that hides the status container. Thumbnail cards show the grid, and AI cards
     * show the rich-media layout.
     */
    @Override
    public void showThumbnailContainerView() {
        boolean isAiGenerateCard = isAiGenerateCard();
        VaLog.debug(TAG, "showAllThumbnailBitmap start");
        statusContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        richMediaLoadingContainer.setVisibility(View.GONE);
        queueLoadingContainer.setVisibility(View.GONE);
        thumbnailContent.setVisibility(isAiGenerateCard ? View.GONE : View.VISIBLE);
        richMediaCardLayout.setVisibility(isAiGenerateCard ? View.VISIBLE : View.GONE);
        thumbnailLoadFailedContainer.setVisibility(View.GONE);
        thumbnailRiskControlFailContainer.setVisibility(View.GONE);
        riskControlFailThumbnailContainer.setVisibility(View.GONE);
        uploadImageRiskControlFailContainer.setVisibility(View.GONE);
        richMediaLoadFailedLayout.setVisibility(View.GONE);
    }

    /**
     * Picks the failure layout by card type. Both choices have a retry listener.
     */
    @Override
    public void showThumbnailLoadFailedView() {
        boolean isAiGenerateCard = isAiGenerateCard();
        statusContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        richMediaLoadingContainer.setVisibility(View.GONE);
        queueLoadingContainer.setVisibility(View.GONE);
        thumbnailLoadFailedContainer.setVisibility(isAiGenerateCard ? View.GONE : View.VISIBLE);
        richMediaLoadFailedLayout.setVisibility(isAiGenerateCard ? View.VISIBLE : View.GONE);
        thumbnailContent.setVisibility(View.GONE);
        thumbnailRiskControlFailContainer.setVisibility(View.GONE);
        riskControlFailThumbnailContainer.setVisibility(View.GONE);
        uploadImageRiskControlFailContainer.setVisibility(View.GONE);
        richMediaCardLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the thumbnail risk-control failure container, which has no retry listener, so this
     * state offers no retry by tap.
     */
    @Override
    public void showThumbnailRiskControlFailedView() {
        statusContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        queueLoadingContainer.setVisibility(View.GONE);
        thumbnailLoadFailedContainer.setVisibility(View.GONE);
        thumbnailContent.setVisibility(View.GONE);
        thumbnailRiskControlFailContainer.setVisibility(View.VISIBLE);
        riskControlFailThumbnailContainer.setVisibility(View.GONE);
        uploadImageRiskControlFailContainer.setVisibility(View.GONE);
        richMediaLoadingContainer.setVisibility(View.GONE);
        richMediaLoadFailedLayout.setVisibility(View.GONE);
        richMediaCardLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the upload-image risk-control failure container, which also has no retry listener.
     */
    @Override
    public void showUploadImageRiskControlFailedView() {
        statusContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        queueLoadingContainer.setVisibility(View.GONE);
        thumbnailLoadFailedContainer.setVisibility(View.GONE);
        thumbnailContent.setVisibility(View.GONE);
        thumbnailRiskControlFailContainer.setVisibility(View.GONE);
        riskControlFailThumbnailContainer.setVisibility(View.GONE);
        uploadImageRiskControlFailContainer.setVisibility(View.VISIBLE);
        richMediaLoadingContainer.setVisibility(View.GONE);
        richMediaLoadFailedLayout.setVisibility(View.GONE);
        richMediaCardLayout.setVisibility(View.GONE);
    }

    /**
     * A null entry or card is logged and ignored. Otherwise the order matters: ratios, then card
     * type, then client handling, so the show methods the client calls already see the right card
     * type.
     */
    @Override
    public void updateCardData(ViewEntry viewEntry) {
        VaLog.info(TAG, "updateCardData:" + this);
        VaLog.info(TAG, "client is: {}", client);
        VaLog.info(TAG, "view entry is {}", viewEntry);
        if (viewEntry == null || viewEntry.getCard() == null) {
            VaLog.info(TAG, "view entry is null or card is null");
            return;
        }
        applyTemplateRatios(viewEntry.getCard());
        updateImageType(viewEntry);
        client.setTerminated(false);
        client.setViewEntry(viewEntry);
        client.handleAccordingToCurrentState();
    }

    /**
     * Stores the key/value pair in the card's template data and posts a history update only when
     * the value is one of STATE_NAMES. If the card or template data is null, nothing is stored and
     * the call only logs.
     */
    @Override
    public void updateViewEntry(String key, String value) {
        if (cardEntry.getCard() != null && cardEntry.getCard().getTemplateData() != null) {
            cardEntry.getCard().getTemplateData().setKeyValue(key, value);
            for (String state : STATE_NAMES) {
                if (TextUtils.equals(value, state)) {
                    notifyHistoryUpdate();
                    return;
                }
            }
            return;
        }
        VaLog.info(TAG, "cardEntry templateName is null");
    }

    /**
     * Writes the text into the queue-waiting tip. The queue view must be found in initViews first.
     */
    public final void setQueueLoadingText(String queueDataText) {
        TextView viewById = queueLoadingContainer.findViewById(R.id.queue_data_loading_tips);
        viewById.setText(queueDataText);
    }

    /**
     * Null template data or an empty or null data list keeps the previously set card
     * type. "SpringFestivalCard" is always FESTIVAL_CARD, and any other template takes its type
     * from the first item's "fileType".
     */
    public final void updateImageType(ViewEntry viewEntry) {
        UiConversationCard.TemplateData templateData = viewEntry.getCard().getTemplateData();
        if (templateData == null) {
            return;
        }
        List<Map<String, String>> dataList = templateData.getDataList();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        if (!Objects.equals(viewEntry.getCard().getTemplateName(), "SpringFestivalCard")) {
            String type = dataList.get(0).get("fileType");
            VaLog.info(TAG, "type: {}", type);
            client.getAIGenerateImageClientDataModel().setCardType(GreetingCardBitmapUtil.findCardTypeByName(type));
        } else {
            client.getAIGenerateImageClientDataModel().setCardType(CardTypeEnum.FESTIVAL_CARD);
        }
    }

    /**
     * Walks the grid children in order and collects the visible indices. For example, with three
     * children where only 0 and 2 are visible it returns "[0, 2]", and with none visible it
     * returns "[]".
     */
    public final String getVisibleThumbnailPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < thumbnailContent.getChildCount(); i++) {
            if (thumbnailContent.getChildAt(i).getVisibility() == View.VISIBLE) {
                positions.add(i);
            }
        }
        return Arrays.toString(positions.toArray());
    }
}
