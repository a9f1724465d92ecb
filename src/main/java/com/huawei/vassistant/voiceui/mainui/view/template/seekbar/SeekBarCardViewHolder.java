/*
 * Binds a conversation card to a view with a title, an optional subtitle, two icons loaded from
 * the settings app's drawables, and a seek bar. In updateCardData, each view key such as
 * "textView1" is looked up in the template attributes' field map, and the result is the key used
 * to read the value from the template data. bindSeekBar attaches a SeekBarChangeListener. When the
 * user lets go of the bar, the listener submits the position to the SDK as a percentage and writes
 * the raw position into the view entry's property map, so a later bind restores it instead of the
 * card's curProgress. Taps on the card or the subtitle are submitted as card clicks, and the popup
 * menu kept from the last bind is dismissed on destroy.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.seekbar;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Map;
import java.util.Optional;

/**
 * SeekbarCardViewHolder
 *
 */
public class SeekBarCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SeekBarCardViewHolder";

    public ImageView startIcon;
    public ImageView endIcon;
    public View titleLayout;
    public TextView titleText;
    public ImageView titleMore;
    public TextView subtitleText;
    public HwSeekBar seekBar;
    public View seekBarCard;
    /**
     * Bottom padding as inflated, captured once so the subtitle branch of updateCardData can
     * restore it after the no-subtitle branch has replaced it.
     */
    private int defaultBottomPadding;
    /**
     * Holds the menu from the most recent bind and stays empty until updateCardData has run.
     */
    public Optional<PopupMenu> popupMenu = Optional.empty();

    public SeekBarCardViewHolder(@NonNull View itemView, int templateId) {
        super(itemView, templateId);
        initViews();
    }

    private void initViews() {
        startIcon = itemView.findViewById(R.id.startIcon);
        endIcon = itemView.findViewById(R.id.endIcon);
        titleText = itemView.findViewById(R.id.textView1);
        subtitleText = itemView.findViewById(R.id.textView4);
        seekBar = itemView.findViewById(R.id.seekbar);
        seekBarCard = itemView.findViewById(R.id.seekbar_card);
        titleLayout = itemView.findViewById(R.id.title_layout);
        titleMore = itemView.findViewById(R.id.title_more);
        // Read here, before any bind changes the padding; reading it later could pick up the
        // margin_16 value set for cards without a subtitle.
        defaultBottomPadding = itemView.getPaddingBottom();
        ViewUtil.applyCardBackground(seekBarCard);
        bindClickListeners();
    }

    private void bindClickListeners() {
        seekBarCard.setOnClickListener(this::onCardClick);
        subtitleText.setOnClickListener(this::onSubtitleClick);
    }

    @Override
    public String getCardLabel() {
        return "SettingControlbar";
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
        popupMenu.ifPresent(PopupMenu::dismiss);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // When card properties are missing, the method returns without touching any view, so a
        // reused holder keeps what it showed before.
        if (ViewHolderUtil.isCardPropertyMissing(viewEntry)) {
            return;
        }
        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttr = card.getTemplateAttrs();
        ViewHolderUtil.bindCardTitles(itemView, templateAttr.getCardTitle(),
                templateAttr.getCardTitleImg());
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        Map<String, String> fields = templateAttr.getFields();
        titleText.setText(templateData.getValue(fields.get("textView1")));
        titleText.setTextColor(context.getColor(R.color.emui_color_text_primary));
        String subtitleStr = templateData.getValue(fields.get("textView2"));
        // Both branches set the bottom padding and the title margins explicitly because a holder
        // may be rebound from a card of the other kind. Without a subtitle, the padding becomes
        // margin_16 and the margins are measured against the seek bar; with one, the inflated
        // padding comes back and the margins are measured against the subtitle.
        if (TextUtils.isEmpty(subtitleStr)) {
            subtitleText.setVisibility(View.GONE);
            itemView.setPaddingRelative(itemView.getPaddingStart(), itemView.getPaddingTop(),
                    itemView.getPaddingEnd(),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_16));
            SuperFontSizeUtil.setMarginsByFontSize(titleLayout, seekBar);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            itemView.setPaddingRelative(itemView.getPaddingStart(), itemView.getPaddingTop(),
                    itemView.getPaddingEnd(), defaultBottomPadding);
            SuperFontSizeUtil.setMarginsByFontSize(titleLayout, subtitleText);
            subtitleText.setText(subtitleStr);
        }
        // create more menu.
        popupMenu = VoiceUiUtil.createTitleMoreMenu(titleMore, viewEntry, templateData,
                templateAttr);
        // init seekbar
        bindSeekBar(viewEntry, templateData, templateAttr);
        // set icon img.
        updateIcons(templateData, templateAttr);
    }

    /**
     * Order matters here: the listener is installed before the range and position are set, and the
     * skip flag is raised just before the programmatic setProgress, so restoring the position does
     * not go through the screen-reader reporting path.
     */
    public final void bindSeekBar(ViewEntry viewEntry, UiConversationCard.TemplateData templateData,
            UiConversationCard.TemplateAttrs templateAttrs) {
        Map<String, String> fields = templateAttrs.getFields();
        // A non-numeric minProgress, maxProgress or progress value ends the block at that point
        // and only logs. If minProgress fails, the listener and range from any earlier bind stay
        // in place.
        try {
            SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener(seekBar,
                    Integer.parseInt(templateData.getValue(fields.get("minProgress"))),
                    templateAttrs.getCardTitleId(), templateData.getValue(fields.get("target")),
                    viewEntry);
            seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            seekBar.setMax(Integer.parseInt(
                    templateData.getValue(fields.get("maxProgress"))));
            seekBar.setContentDescription(templateData.getValue(fields.get("textView1")));
            // The flag is one-shot: onProgressChanged clears it and returns early on the next
            // change, so the position set below is not reported as a user adjustment.
            seekBarChangeListener.setSkipNextProgress(true);
            Map<String, String> viewEntryProperty = viewEntry.getEntryPropertyMap();
            // A position saved by onStopTrackingTouch takes precedence over the card's
            // curProgress. For example, with curProgress "30", after the user drags to 70 the map
            // holds "progress"="70", and a rebind shows 70.
            if (viewEntryProperty != null && viewEntryProperty.containsKey("progress")) {
                seekBar.setProgress(Integer.parseInt(viewEntryProperty.get("progress")));
            } else {
                seekBar.setProgress(
                        Integer.parseInt(
                                templateData.getValue(fields.get("curProgress"))));
            }
        } catch (NumberFormatException e) {
            VaLog.e(TAG, "seekBar NumberFormatException");
        }
        // Runs whether or not parsing succeeded, so the bar is always left interactive.
        seekBar.setClickable(true);
        seekBar.setEnabled(true);
    }

    public final void updateIcons(UiConversationCard.TemplateData templateData,
            UiConversationCard.TemplateAttrs templateAttrs) {
        Map<String, String> fields = templateAttrs.getFields();
        Drawable startIconDrawable = loadSettingsDrawable(
                templateData.getValue(fields.get("img1"))).orElse(null);
        Drawable endIconDrawable = loadSettingsDrawable(
                templateData.getValue(fields.get("img2"))).orElse(null);
        // A null drawable hides its icon, and setImageDrawable(null) below also clears an image
        // left by an earlier bind of a reused holder.
        if (startIconDrawable == null) {
            startIcon.setVisibility(View.GONE);
        } else {
            startIcon.setVisibility(View.VISIBLE);
        }
        startIcon.setImageDrawable(startIconDrawable);
        if (endIconDrawable == null) {
            endIcon.setVisibility(View.GONE);
        } else {
            endIcon.setVisibility(View.VISIBLE);
        }
        endIcon.setImageDrawable(endIconDrawable);
    }

    /**
     * Returns empty for an empty name, for a settings package that cannot be resolved, and for a
     * drawable name it does not contain. An unknown name gives getIdentifier a result of 0, which
     * makes getDrawable throw NotFoundException; that exception is caught below.
     */
    public final Optional<Drawable> loadSettingsDrawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return Optional.empty();
        }
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        Resources packageResources = null;
        try {
            packageResources = packageManager.getResourcesForApplication("com.android.settings");
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.e(TAG, "PackageManager.NameNotFoundException");
            return Optional.empty();
        }
        if (packageResources == null) {
            return Optional.empty();
        }
        int resId = packageResources
                .getIdentifier(name, "drawable", "com.android.settings");
        try {
            // mutate() gives this drawable its own state, so the primary-color filter applied
            // below does not tint other drawables loaded from the same resource.
            Drawable drawable = packageResources.getDrawable(resId, context.getTheme()).mutate();
            if (drawable != null) {
                int color = VoiceRouter.createService(EmuiService.class).resolveColor(context,
                        R.color.emui_color_primary, R.color.emui_color_primary);
                drawable.setColorFilter(new SimpleColorFilter(color));
                return Optional.of(drawable);
            }
        } catch (Resources.NotFoundException e) {
            VaLog.e(TAG, "NotFoundException");
        }
        return Optional.empty();
    }

    /**
     * Reads cardEntry, the entry the base holder keeps, and sends the card title id with the fixed
     * operation "clickEntry".
     */
    public final void onCardClick(View view) {
        VaLog.d(TAG, "click img and notifyUiManipulation");
        CommonOperationReport.setRecordType(cardEntry.getViewType());
        sendCardClick(cardEntry.getTemplateAttrs().getCardTitleId(), "clickEntry",
                cardEntry.getTemplateData());
    }

    /**
     * Unlike a card tap, this sends the card label as the id and, as the operation, the data key
     * that the field map assigns to "textView2".
     */
    public final void onSubtitleClick(View view) {
        VaLog.d(TAG, "click img and notifyUiManipulation");
        CommonOperationReport.setRecordType(cardEntry.getViewType());
        Map<String, String> fields = cardEntry.getTemplateAttrs().getFields();
        sendCardClick(cardEntry.getCardLabel(), fields.get("textView2"),
                cardEntry.getTemplateData());
    }

    public final void sendCardClick(String id, String operation,
            UiConversationCard.TemplateData templateData) {
        VaLog.d(TAG, "templateData: {}", templateData.getDataMap());
        VoiceUiUtil.submitCardClick("SeekBarCard", id, operation, templateData);
    }

    /**
     * Static, so it holds no reference to the holder. It captures everything it needs at bind
     * time: the bar, the lower bound, the title id, the target and the entry.
     */
    public static class SeekBarChangeListener implements HwSeekBar.OnSeekBarChangeListener {
        public SeekBar seekBar;
        public int minProgress;
        public String cardTitleId;
        public String target;
        public ViewEntry viewEntry;
        /**
         * One-shot flag raised by bindSeekBar before a programmatic setProgress and cleared by the
         * next onProgressChanged.
         */
        public boolean skipNextProgress = false;

        public SeekBarChangeListener(SeekBar seekBar, int minProgress, String cardTitleId, String target,
                ViewEntry viewEntry) {
            this.seekBar = seekBar;
            this.minProgress = minProgress;
            this.cardTitleId = cardTitleId;
            this.target = target;
            this.viewEntry = viewEntry;
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
        }

        public void setSkipNextProgress(boolean value) {
            skipNextProgress = value;
        }

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            // Clamps from below through the bar captured in the constructor. For example, with
            // minProgress 10, a drag to 4 sets the bar back to 10, and that setProgress call
            // re-enters this method with 10.
            if (progress < minProgress) {
                this.seekBar.setProgress(minProgress);
            }
            if (skipNextProgress) {
                skipNextProgress = false;
                return;
            }
            // With a screen reader enabled, each change that is not skipped is treated as a
            // finished adjustment and reported at once through onStopTrackingTouch.
            if (IaUtils.isScreenReaderEnabled()) {
                onStopTrackingTouch(seekBar);
            }

        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            if (seekBar == null) {
                return;
            }
            int progress = seekBar.getProgress();
            int maxProgress = seekBar.getMax();
            // Stops before the percentage division when the maximum is zero or negative.
            if (maxProgress <= 0) {
                return;
            }
            VaLog.d(TAG, "onStopTrackingTouch {}", progress);
            CommonOperationReport.setRecordType(viewEntry.getViewType());
            CardOperationResponse cardOperationResponse = new CardOperationResponse(
                    "SeekBarCard", cardTitleId);
            cardOperationResponse.addPayloadProperty("clickResult", "seekbar");
            // Integer percentage of the maximum, rounded down. For example, progress 3 with max 7
            // gives 300 / 7 = 42.
            cardOperationResponse.addPayloadProperty("curProgress",
                String.valueOf(progress * 100 / maxProgress));
            cardOperationResponse.addPayloadProperty("target", target);
            cardOperationResponse.addPayloadProperty("cardId", viewEntry.getCardId());
            AppManager.SDK.submitIntentionAction(cardOperationResponse);
            // The raw position is stored, not the percentage, because bindSeekBar passes this
            // value straight back to setProgress. A missing map is created and attached to the
            // entry first.
            Map<String, String> entryPropertyMap = viewEntry.getEntryPropertyMap();
            if (entryPropertyMap == null) {
                entryPropertyMap = new ArrayMap<>();
                viewEntry.setEntryPropertyMap(entryPropertyMap);
            }
            entryPropertyMap.put("progress", String.valueOf(progress));
        }
    }
}
