/*
 * Shows a titled banner with two tappable card images, each backed by one command taken from a
 * FloatBannerCard. bindCard has to run before taps matter: it stores the card type and the first
 * two commands, loads their images, and reports whether at least one image could be shown. A tap
 * on either image is debounced and records its position for reporting. It then hands that image's
 * stored command's click action to the shared FloatBannerCardHelper, which is also called with the
 * card type and activity id for commands flagged as needing a receipt. The title size follows the
 * app's font scale, chosen once when the view is built.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.CardCommand;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.ClickAction;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

public class FloatBannerCardLayout extends LinearLayout implements View.OnClickListener {
    public ImageView card01View;
    public ImageView card02View;
    public TextView titleView;
    /**
     * Commands behind the first and second image, set by bindCard; a missing position gets a fresh
     * CardCommand instead of null.
     */
    public CardCommand command01;
    public CardCommand command02;
    /**
     * Type of the last bound card, passed with each command's activity id to every helper call.
     */
    public String cardType;
    public FloatBannerCardHelper helper = new FloatBannerCardHelper();

    public FloatBannerCardLayout(Context context) {
        this(context, null);
    }

    public FloatBannerCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the two-card layout into this view itself (attach is true), so the lookups in
     * initViews find the title and both images.
     */
    public FloatBannerCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_couple_model, this, true);
        initViews();
    }

    /**
     * Both images share this listener, so onClick tells them apart by view id.
     */
    public final void initViews() {
        titleView = findViewById(R.id.tv_model_title);
        card01View = findViewById(R.id.iv_card01);
        card02View = findViewById(R.id.iv_card02);
        card01View.setOnClickListener(this);
        card02View.setOnClickListener(this);
        updateTitleSize();
    }

    /**
     * Reads the app context's configuration rather than this view's context; the scale must be
     * strictly above 1.0, so 1.15 counts as large and exactly 1.0 does not.
     */
    public final boolean isFontScaleLarge() {
        return AppConfig.getAppContext().getResources().getConfiguration().fontScale > 1.0f;
    }

    /**
     * Pixel units match what getDimension returns; this runs only during construction, so a later
     * font scale change leaves the title size as it was.
     */
    public final void updateTitleSize() {
        if (isFontScaleLarge()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.couple_card_title));
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.default_couple_card_title_size));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that IaUtils reports as too fast (threshold 800) are dropped before reporting, so
        // a double tap cannot fire the action twice.
        if (IaUtils.isFastClick(800)) {
            VaLog.debug("CoupleModelLayout", "click is fast!", new Object[0]);
            return;
        }
        // Position "1" or "2" is recorded for the report before the command's click action runs.
        if (v.getId() == R.id.iv_card01) {
            HalfScreenReportUtil.setClickPosition("1");
            handleCardClick(command01);
        } else if (v.getId() == R.id.iv_card02) {
            HalfScreenReportUtil.setClickPosition("2");
            handleCardClick(command02);
        } else {
            VaLog.debug("CoupleModelLayout", "unknown id", new Object[0]);
        }
    }

    /**
     * Returns false without touching any field when the card is null or has no commands; otherwise
     * title and type are replaced even if neither image ends up bound.
     */
    public boolean bindCard(FloatBannerCard chipsCard) {
        if (chipsCard == null || CollectionUtil.isEmpty(chipsCard.getMultiCardCommands())) {
            VaLog.e("CoupleModelLayout", "chips card is null!");
            return false;
        }
        VaLog.debug("CoupleModelLayout", "card commands size:{}", chipsCard.getMultiCardCommands().size());
        this.cardType = chipsCard.getType();
        titleView.setText(chipsCard.getShowTitle());
        List<CardCommand> commands = chipsCard.getMultiCardCommands();
        // With a one-element list, command02 becomes a new CardCommand, so the second bind and
        // later taps see an object, never null.
        command01 = getCommandAt(0, commands);
        command02 = getCommandAt(1, commands);
        boolean isValid = bindCardImage(card01View, command01);
        // Both cards are always bound, even when the first one is already valid
        isValid = bindCardImage(card02View, command02) || isValid;
        return isValid;
    }

    /**
     * Returns true only when the command has a body, a background image and a non-empty URL. The
     * content description is set before the URL check, so it stays even when that check fails. On
     * success it records a picture count of "2", calls the helper's chip-list method when a
     * receipt is needed, and starts the Glide image load into the given view.
     */
    public final boolean bindCardImage(ImageView cardImageView, CardCommand command) {
        if (command.getBody() == null || command.getBody().getBackgroundImage() == null) {
            VaLog.e("CoupleModelLayout", "card body or image is null!");
            return false;
        }
        cardImageView.setContentDescription(command.getBody().getMainTitle());
        String imageUrl = command.getBody().getBackgroundImage().getUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            VaLog.e("CoupleModelLayout", "image url is null!");
            return false;
        }
        HalfScreenReportUtil.setPicNum("2");
        if (command.isNeedReceipt()) {
            helper.sendChipList(cardType, command.getActivityId());
        }
        GlideUtils.displayImageWithPlaceholder(getContext(), Uri.parse(imageUrl), 0, cardImageView);
        return true;
    }

    /**
     * Bounds-checked access: asking for index 1 on a one-element list yields a fresh CardCommand
     * rather than throwing.
     */
    public final CardCommand getCommandAt(int index, List<CardCommand> commands) {
        return (index < commands.size() ? commands.get(index) : new CardCommand());
    }

    /**
     * Nothing is dispatched or sent when the body or its click action is missing; otherwise the
     * action runs before the single-chip helper call.
     */
    public final void handleCardClick(CardCommand command) {
        if (command.getBody() == null || command.getBody().getClickAction() == null) {
            VaLog.e("CoupleModelLayout", "card body or action is null!");
            return;
        }
        ClickAction action = command.getBody().getClickAction();
        helper.handleClickAction(action, getContext());
        if (command.isNeedReceipt()) {
            helper.sendSingleChip(cardType, command.getActivityId());
        }
    }
}
