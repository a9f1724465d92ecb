/*
 * Builds the floating banner card view in one of two forms. When the card carries multiple
 * commands, it inflates a two-image layout, binds the first two commands to the images and counts
 * as shown if either image loads. Otherwise it falls back to the base single-card layout. Taps on
 * an image or on the card go through handleCommandClick, which opens the promotion link for awaken
 * banner cards and otherwise runs the command's click action, then sends a receipt when one is
 * required. The ad tag and cancel icon are looked up after the layout is inflated, and a listener
 * is told about ad clicks and close requests.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.Action;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.CardCommand;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.ClickAction;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.FloatCardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

/**
 * 浮标卡片view
 */
public class FloatBannerCardView extends BaseFloatBannerCardView {
    private static final String TAG = "FloatBannerCardView";

    public ImageView cardImageView01;
    public ImageView cardImageView02;
    public TextView modelTitleView;
    public CardCommand firstCardCommand;
    public CardCommand secondCardCommand;
    public String cardType;
    public LinearLayout hagAdsTagLayout;
    public HwImageView hagAdCancelIcon;
    public OnCloseHagAdListener closeHagAdListener;

    public FloatBannerCardView(Context context, FloatBannerCard card) {
        super(context, card);
    }

    /**
     * The multi-command layout is tried first. If neither image can be bound, the method falls
     * through to the base single-card layout. initialized records whether any data was bound, and
     * isCardVisible reports that value.
     */
    @Override
    public void initViews() {
        if (card == null) {
            return;
        }

        if (!CollectionUtil.isEmpty(card.getMultiCardCommands())) {
            // Tag views are looked up after this inflation, because findViewById only finds
            // children that have already been added to this view.
            initCoupleViews();
            // 初始化卡片构造广告浮标界面
            initTagViews();
            // True when at least one of the two images started loading, so a partly valid pair
            // still counts as initialized.
            boolean result = bindMultiCards(card);
            if (result) {
                initialized = true;
                return;
            }
        }

        super.initViews();
        // 初始化卡片构造广告浮标界面
        initTagViews();

        boolean result = setCardData(card);
        if (result) {
            initialized = true;
        } else {
            initialized = false;
        }
    }

    public final void onCardClick(FloatBannerCard card, View view) {
        handleCardClick(card);
    }

    /**
     * A card without a command is ignored. Otherwise the command runs first, and the ad listener
     * is notified only afterwards.
     */
    @Override
    public void handleCardClick(FloatBannerCard card) {
        if (card.getCardCommand() == null) {
            return;
        }
        handleCommandClick(card.getCardCommand());
        if (closeHagAdListener != null) {
            closeHagAdListener.onClickHagAd();
        }
    }

    /**
     * Awaken banner cards need a command, a body, a promotion link and an image with a non-empty
     * URL. If any of these is missing, the method returns false and the card stays uninitialized.
     * All other card types are bound by the base implementation.
     */
    @Override
    public boolean setCardData(FloatBannerCard card) {
        if (FloatCardUtil.isAwakenBannerCard(card)) {
            if (card.getCardCommand() == null || card.getBody() == null
                || card.getBody().getPromotionLink() == null || card.getBody().getImage() == null) {
                VaLog.error(TAG, "bannerCard is null");
                return false;
            }
            String imageUrl = card.getBody().getImage().getUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                VaLog.error(TAG, "imageUrl is null");
                return false;
            }
            loadBackgroundImage(card, imageUrl);
            // The click handler is attached only when a root view exists, but the card still
            // reports success without it.
            if (rootView != null) {
                VaUtils.addButtonAccessibility(rootView);
                rootView.setOnClickListener(view -> onCardClick(card, view));
            }
            return true;
        }
        return super.setCardData(card);
    }

    /**
     * Does nothing when there is no promotion link. Otherwise it tags the link's command value as
     * "banner_promotion", wraps it in a new click action of type "MULTIPLE" and hands that to the
     * helper.
     */
    public final void openPromotionLink(CardCommand cardCommand) {
        if (cardCommand.getBody().getPromotionLink() == null) {
            return;
        }
        Action promotionLink = cardCommand.getBody().getPromotionLink();
        promotionLink.setCommandValue("banner_promotion");
        ClickAction clickAction = new ClickAction();
        clickAction.setAction(promotionLink);
        clickAction.setType("MULTIPLE");
        helper.handleClickAction(clickAction, getContext());
    }

    /**
     * Pads short lists with an empty command, so both couple slots always get a non-null command.
     * For example, a one-element list gives the real command for index 0 and a new empty one for
     * index 1.
     */
    public final CardCommand getCommandAt(int index, List<CardCommand> cardCommandsList) {
        CardCommand cardCommand = index < cardCommandsList.size() ? cardCommandsList.get(index)
                : new CardCommand();
        return cardCommand;
    }

    /**
     * The awaken check uses this view's own card, not the clicked command. A non-awaken command
     * with no click action returns before any receipt is sent. The single-chip receipt goes out
     * only after the action has been handled.
     */
    public final void handleCommandClick(CardCommand cardCommand) {
        if (cardCommand.getBody() == null) {
            VaLog.warn(TAG, "card body is null!");
            return;
        }
        if (FloatCardUtil.isAwakenBannerCard(card)) {
            openPromotionLink(cardCommand);
        } else {
            if (cardCommand.getBody().getClickAction() == null) {
                return;
            }
            ClickAction clickAction = cardCommand.getBody().getClickAction();
            helper.handleClickAction(clickAction, getContext());
        }
        if (cardCommand.isNeedReceipt()) {
            helper.sendSingleChip(cardType, cardCommand.getActivityId());
        }
    }

    /**
     * Reads the application font scale. Any value above 1.0, for example 1.15, picks the larger
     * title dimension, while 1.0 exactly keeps the default size.
     */
    public final boolean isLargeFontScale() {
        Resources resources = AppConfig.getAppContext().getResources();
        return resources.getConfiguration().fontScale > 1.0F;
    }

    /**
     * Inflates the couple layout into this view. Both images share one click handler, which tells
     * them apart by view id. The title size is then set from the current font scale.
     */
    public final void initCoupleViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_couple_model, this, true);
        modelTitleView = (TextView) findViewById(R.id.tv_model_title);
        cardImageView01 = (ImageView) findViewById(R.id.iv_card01);
        cardImageView02 = (ImageView) findViewById(R.id.iv_card02);
        cardImageView01.setOnClickListener(this::onCoupleCardClick);
        cardImageView02.setOnClickListener(this::onCoupleCardClick);
        updateTitleSize();
    }

    public boolean isCardVisible() {
        return initialized;
    }

    /**
     * Taps are dropped while isFastClick(800) reports true. Before the matching command is
     * handled, the report position is set to "1" for the first image or "2" for the second.
     */
    public final void onCoupleCardClick(View view) {
        if (IaUtils.isFastClick(800)) {
            VaLog.debug(TAG, "click is fast!");
            return;
        }
        if (view.getId() == R.id.iv_card01) {
            HalfScreenReportUtil.setClickPosition("1");
            handleCommandClick(firstCardCommand);
        } else if (view.getId() == R.id.iv_card02) {
            HalfScreenReportUtil.setClickPosition("2");
            handleCommandClick(secondCardCommand);
        } else {
            VaLog.debug(TAG, "unknown id");
        }
    }

    public final void initTagViews() {
        hagAdsTagLayout = (LinearLayout) findViewById(R.id.hag_ads_tag_layout);
        hagAdCancelIcon = (HwImageView) findViewById(R.id.hag_ad_cancel_iv);
    }

    /**
     * Uses the default debounce. The listener decides what closing the ad means.
     */
    public final void onCloseHagAdClick(View view) {
        if (IaUtils.isFastClick()) {
            return;
        }
        if (closeHagAdListener != null) {
            closeHagAdListener.onCloseHagAd();
        }
    }

    /**
     * Awaken cards use the body image URL. Other cards use the background image URL and also set
     * the main title as the accessibility description. An empty URL returns false before anything
     * is reported. The picture count and any chip-list receipt are sent before the image is loaded
     * with a placeholder of 0.
     */
    public final boolean loadCardImage(ImageView cardView, CardCommand cardCommand) {
        if (cardCommand.getBody() == null) {
            VaLog.warn(TAG, "card body is null!");
            return false;
        }
        String url = "";
        if (FloatCardUtil.isAwakenBannerCard(card)) {
            if (cardCommand.getBody().getImage() == null) {
                return false;
            }
            url = cardCommand.getBody().getImage().getUrl();
        } else {
            if (cardCommand.getBody().getBackgroundImage() == null) {
                return false;
            }
            cardView.setContentDescription(cardCommand.getBody().getMainTitle());
            url = cardCommand.getBody().getBackgroundImage().getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            VaLog.warn(TAG, "image url is null!");
            return false;
        }
        HalfScreenReportUtil.setPicNum("2");
        if (cardCommand.isNeedReceipt()) {
            helper.sendChipList(cardType, cardCommand.getActivityId());
        }
        GlideUtils.displayImageWithPlaceholder(getContext(), Uri.parse(url), 0,
                cardView);
        return true;
    }

    public void setOnCloseHagAdListener(OnCloseHagAdListener listener) {
        this.closeHagAdListener = listener;
    }

    public final boolean bindMultiCards(FloatBannerCard floatBannerCard) {
        if (floatBannerCard == null || CollectionUtil.isEmpty(floatBannerCard.getMultiCardCommands())) {
            VaLog.warn(TAG, "chips card is null!");
            return false;
        }
        VaLog.debug(TAG, "card commands size:{}", floatBannerCard.getMultiCardCommands().size());
        // cardType is set before the images load, because loadCardImage sends receipts tagged with
        // it.
        cardType = floatBannerCard.getType();
        modelTitleView.setText(floatBannerCard.getShowTitle());
        List<CardCommand> cardCommandsList = floatBannerCard.getMultiCardCommands();
        firstCardCommand = getCommandAt(0, cardCommandsList);
        secondCardCommand = getCommandAt(1, cardCommandsList);
        boolean firstSuccess = loadCardImage(cardImageView01, firstCardCommand);
        boolean secondSuccess =  loadCardImage(cardImageView02, secondCardCommand);
        // Succeeds if either slot loads. For example, one valid command and one padded empty
        // command still returns true.
        return firstSuccess || secondSuccess;
    }

    /**
     * 显示关闭按钮
     */
    public void showCloseButton() {
        // Expects initTagViews to have found both views. The cancel icon gets its click handler
        // only here, so close taps do nothing until this method has been called.
        hagAdCancelIcon.setVisibility(VISIBLE);
        hagAdsTagLayout.setVisibility(VISIBLE);
        hagAdCancelIcon.setOnClickListener(this::onCloseHagAdClick);
    }

    /**
     * The size is applied in pixels from a dimension resource. It relies on modelTitleView, which
     * initCoupleViews looks up before calling this method.
     */
    public final void updateTitleSize() {
        if (isLargeFontScale()) {
            modelTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources()
                            .getDimension(R.dimen.couple_card_title));
        } else {
            modelTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources()
                            .getDimension(R.dimen.default_couple_card_title_size));
        }
    }

    /**
     * OnCloseHagAdListener
     */
    public interface OnCloseHagAdListener {
        /**
         * Called when the visible cancel icon is tapped and the tap passes the debounce.
         */
        void onCloseHagAd();

        /**
         * Called from handleCardClick after the single card's command has been handled. It is not
         * called for taps on the couple images.
         */
        void onClickHagAd();
    }
}
