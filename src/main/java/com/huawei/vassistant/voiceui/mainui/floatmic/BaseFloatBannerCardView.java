/*
 * Banner card view that inflates a layout holding an image, a title and a subtitle, and fills them
 * from a FloatBannerCard. setCardData validates the card, loads its image, sets the texts, and
 * wires the click handler and accessibility. It returns false when the card cannot be shown.
 * Clicks go through handleCardClick, which filters rapid taps, records the click position and
 * hands the click action to FloatBannerCardHelper. When the card needs a receipt, the helper also
 * reports the list display and the single click.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;

/**
* BaseFloatBannerCardView
*
* FloatBannerCard des
*/
public class BaseFloatBannerCardView extends FrameLayout {
    private static final String TAG = "BaseFloatBannerCardView";
    public Context context;
    public FloatBannerCard card;
    public FloatBannerCardHelper helper = new FloatBannerCardHelper();
    public RoundImageView cardImage;
    public HwTextView titleView;
    public HwTextView subTitleView;
    public RelativeLayout rootView;
    public boolean initialized = false;

    public BaseFloatBannerCardView(Context context, FloatBannerCard card) {
        super(context);
        this.context = context;
        this.card = card;
        // Inflation runs in the constructor, so the child view fields are set before any
        // setCardData call.
        initViews();
    }

    private void onCardClick(FloatBannerCard card, View view) {
        handleCardClick(card);
    }

    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.va_float_card_layout, this);
        cardImage = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);
        rootView = findViewById(R.id.root_view);
    }

    public void handleCardClick(FloatBannerCard card) {
        // Rapid clicks are dropped before the null check, so nothing is reported for them.
        if (IaUtils.isRapidClick()) {
            VaLog.debug(TAG, "click too quick");
            return;
        }
        if (card == null) {
            VaLog.error(TAG, "onClickOperateCard chipsCard is null");
            return;
        }
        // Report fields are set just before the click action runs; the position recorded here is
        // "1".
        HalfScreenReportUtil.setClickPosition("1");
        if (card.isNeedReceipt() ) {
            helper.sendSingleChip(card.getType(), card.getActivityId());
        }
        FloatBannerCard.ClickAction clickAction = card.getClickAction();
        helper.handleClickAction(clickAction, getContext());
    }

    public boolean setCardData(FloatBannerCard card) {
        if (card == null) {
            VaLog.error(TAG, "setCardData chipsCard is null");
            return false;
        }
        // A card is rejected unless command, body, background image and click action are all
        // present; any one null returns false before a view is touched.
        boolean isTextDataEmpty = card.getCardCommand()  == null || card.getBody() == null;
        boolean isImageDataEmpty = card.getBackgroundImage() == null || card.getClickAction() == null;
        if (isTextDataEmpty || isImageDataEmpty) {
            VaLog.error(TAG, "chipsCard is null");
            return false;
        }
        String imageUrl = card.getImageUrl();
        // An empty or null image URL also returns false, leaving the image and texts unchanged.
        if (TextUtils.isEmpty(imageUrl)) {
            VaLog.error(TAG, "imageUrl is null");
            return false;
        }
        HalfScreenReportUtil.setPicNum("1");
        loadBackgroundImage(card, imageUrl);
        String mainTitle = card.getMainTitle();
        // A null title leaves the previous text in place rather than clearing it.
        if (mainTitle != null) {
            titleView.setText(mainTitle);
        }
        String subTitle = card.getSubTitle();
        if (subTitle != null) {
            subTitleView.setText(subTitle);
        }
        if (rootView != null) {
            rootView.setContentDescription(mainTitle);
            VaUtils.addButtonAccessibility(rootView);
            // The listener captures the card passed to this method, not the card field set in the
            // constructor.
            rootView.setOnClickListener(view -> onCardClick(card, view));
        }
        if (card.isNeedReceipt()) {
            helper.sendChipList(card.getType(), card.getActivityId());
        }
        return true;
    }


    public void loadBackgroundImage(FloatBannerCard card, String imageUrl) {
        boolean isPhoneScreenLayout = IaUtils.isPhoneScreenLayout();

        ViewGroup.LayoutParams layoutParams = cardImage.getLayoutParams();
        // The card's explicit size applies only in portrait phone layout and only when both
        // strings are non-empty; for example "720" and "300" set width 720 and height 300 pixels.
        if (isPhoneScreenLayout && !IaUtils.isLandscape()) {
            if (!TextUtils.isEmpty(card.getWidthPixels()) && !TextUtils.isEmpty(card.getHeightPixels())) {
                layoutParams.height = NumberUtil.parseInt(card.getHeightPixels());
                layoutParams.width = NumberUtil.parseInt(card.getWidthPixels());
                cardImage.setLayoutParams(layoutParams);
            }
        }

        // The image loads with placeholder 0 into cardImage whether or not its size was changed.
        GlideUtils.displayImageWithPlaceholder(context, Uri.parse(imageUrl), 0,
                cardImage);
    }

    public View getCardImageView() {
        return cardImage;
    }
}
