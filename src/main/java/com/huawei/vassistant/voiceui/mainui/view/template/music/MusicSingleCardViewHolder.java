/*
 * Binds a single-song card and turns its taps into intention actions. updateCardData is the entry
 * point: it stores the entry, the template data and the field map, then runs bindPoster, bindTexts
 * and bindControls, and bindControls calls dealPlayIcon and bindVipGuide. The field map links view
 * slots such as "imageView3" to keys in the template data. The bind methods show the values behind
 * those keys, while every click handler passes the key itself to dispatchClick, which reports it
 * through notifyUiManipulation. The public bind methods read templateData and templateFields, so
 * they need a prior updateCardData.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.music;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundRectLayout;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.TouchDelegateUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Music viewholder
 */
public class MusicSingleCardViewHolder extends BaseViewHolder {
    private static final String TAG = "MusicSingleCardViewHolder";
    /**
     * Set on each bind that passes the property check; its enabled flag decides whether taps are
     * sent and which play icon shows.
     */
    public ViewEntry viewEntry;
    public UiConversationCard.TemplateData templateData;
    /**
     * Maps view slot names to template data keys; it is replaced only when the new card has a
     * non-null field map.
     */
    public Map<String, String> templateFields;
    public ViewGroup musicCardLayout;
    public ImageView posterImage;
    public TextView nameText;
    public TextView singerText;
    public TextView vipText;
    /**
     * likeIcon and likeNotHwIcon always share one state, and bindVipGuide shows exactly one of
     * them.
     */
    public ImageView likeIcon;
    public ImageView likeNotHwIcon;
    public RelativeLayout playBtnLayout;
    public ImageView playIcon;
    public ImageView previousIcon;
    public ImageView nextIcon;
    public RoundRectLayout posterLayout;
    public TextView vipGuideTipText;
    public Group vipGuideGroup;
    public ImageView downloadIcon;
    public ImageView ringtoneCropIcon;
    /**
     * Ring around the play button; dealPlayIcon sets its arc from a nonzero imageView8 progress.
     */
    public PlayBtnCircleProgressBar playProgressBar;
    public final EmuiService emuiService;
    /**
     * Parsed from the data's "index" value and sent plus one, so an index of 0 goes out as 1.
     */
    public int cardIndex = 0;

    /**
     * construct
     *
     * @param itemView   itemView
     * @param templateId templateId
     */
    public MusicSingleCardViewHolder(@NonNull View itemView, int templateId) {
        super(itemView, templateId);
        initViews();
        emuiService = VoiceRouter.createService(EmuiService.class);
    }

    private void initViews() {
        musicCardLayout = (ViewGroup) itemView.findViewById(R.id.layout_music_card);
        posterImage = (ImageView) itemView.findViewById(R.id.imgPoster);
        nameText = (TextView) itemView.findViewById(R.id.tvName);
        singerText = (TextView) itemView.findViewById(R.id.tvSinger);
        vipText = (TextView) itemView.findViewById(R.id.tvVip);
        likeIcon = (ImageView) itemView.findViewById(R.id.imgLike);
        likeNotHwIcon = (ImageView) itemView.findViewById(R.id.imgLike_not_hw);
        playBtnLayout = itemView.findViewById(R.id.play_btn_layout);
        playIcon = itemView.findViewById(R.id.play_iv);
        VaUtils.addButtonAccessibility(playIcon);
        playProgressBar = itemView.findViewById(R.id.play_circle_progress_bar);
        previousIcon = (ImageView) itemView.findViewById(R.id.imgPrevious);
        nextIcon = (ImageView) itemView.findViewById(R.id.imgNext);
        posterLayout = (RoundRectLayout) itemView.findViewById(R.id.poster_layout);
        vipGuideTipText = itemView.findViewById(R.id.tvVipGuideTip);
        vipGuideGroup = itemView.findViewById(R.id.group_vip_guide);
        downloadIcon = itemView.findViewById(R.id.imgDownload);
        ringtoneCropIcon = itemView.findViewById(R.id.imgRingtoneCrop);
        ViewUtil.applyCardBackground(musicCardLayout);
    }

    /**
     * Tries sources in order: a non-empty imageView1 value loaded through Glide with a loading
     * placeholder, then the first bitmap of picList, then the first history entry's thumbnail
     * file. If none applies, or that thumbnail path is empty, the poster view keeps what it had
     * while the rounded frame is still shown.
     */
    public final void bindPoster() {
        List<Bitmap> picList = templateData.getPicList();
        List<HistoryFileEntry> historyImageList = viewEntry.getHistoryImageList();
        String imageView1 = templateData.getValue(templateFields.get("imageView1"));

        int cornerRadius = (int) emuiService
                .resolveDimension(context, 33620213, R.dimen.emui_corner_radius_small);
        posterLayout.setRadius(cornerRadius);
        posterLayout.setRoundMode(1);
        posterLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(imageView1)) {
            Uri imageUri = Uri.parse(imageView1);
            GlideUtils.displayImageWithPlaceholder(
                    context, imageUri, R.drawable.ic_hivoice_music_loading, posterImage);
        } else if (picList != null && picList.size() > 0) {
            posterImage.setImageBitmap(picList.get(0));
        } else if (historyImageList.size() > 0) {
            if (!TextUtils.isEmpty(historyImageList.get(0).getThumbnail())) {
                posterImage.setImageURI(Uri.fromFile(new File(historyImageList.get(0).getThumbnail())));
            }
        } else {
            VaLog.i(TAG, "no available image.");
        }
    }

    /**
     * An empty name or singer value keeps the previous text, while an empty VIP value hides its
     * label with GONE so it takes no room.
     */
    public final void bindTexts() {
        String textView1 = templateData.getValue(templateFields.get("textView1"));
        if (!TextUtils.isEmpty(textView1)) {
            nameText.setText(textView1);
        }
        String textView2 = templateData.getValue(templateFields.get("textView2"));
        if (!TextUtils.isEmpty(textView2)) {
            singerText.setText(textView2);
        }
        String textView3 = templateData.getValue(templateFields.get("textView3"));
        if (!TextUtils.isEmpty(textView3)) {
            vipText.setText(textView3);
            vipText.setVisibility(View.VISIBLE);
        } else {
            vipText.setVisibility(View.GONE);
        }
    }

    /**
     * Only the exact value "icon_like" shows the collected drawable and an unlike description;
     * null or any other value shows the add-to-favourites state. Both like icons get the same
     * state because bindVipGuide later picks which one is visible.
     */
    public final void bindControls() {
        musicCardLayout.setOnClickListener(this::onCardClick);
        String imageView2 = templateData.getValue(templateFields.get("imageView2"));
        if (TextUtils.equals(imageView2, "icon_like")) {
            likeIcon.setImageResource(R.drawable.ic_hivoice_music_collectted);
            likeIcon.setContentDescription(context.getString(R.string.music_unlike));
            likeNotHwIcon.setImageResource(R.drawable.ic_hivoice_music_collectted);
            likeNotHwIcon.setContentDescription(context.getString(R.string.music_unlike));
        } else {
            likeIcon.setImageResource(R.drawable.ic_hivoice_music_like);
            likeIcon.setContentDescription(context.getString(R.string.music_favourite));
            likeNotHwIcon.setImageResource(R.drawable.ic_hivoice_music_like);
            likeNotHwIcon.setContentDescription(context.getString(R.string.music_favourite));
        }
        likeIcon.setOnClickListener(this::onLikeClick);
        likeNotHwIcon.setOnClickListener(this::onLikeNotHwClick);
        dealPlayIcon();
        playBtnLayout.setOnClickListener(this::onPlayClick);
        previousIcon.setOnClickListener(this::onPreviousClick);
        nextIcon.setOnClickListener(this::onNextClick);
        // bindVipGuide runs last, since it sets the like icons' visibility and attaches the
        // download, ringtone and tip listeners.
        bindVipGuide();
    }

    /**
     * Buffer progress comes from imageView8. A progress of 0 leaves the progress ring as it is.
     * A disabled entry always shows the play icon.
     * "icon_buffer" shows pause but disables the controls. An unknown status updates only the
     * progress ring.
     */
    public final void dealPlayIcon() {
        String imageView3 = templateData.getValue(templateFields.get("imageView3"));
        String imageView8 = templateData.getValue(templateFields.get("imageView8"));
        // A progress of 40 from imageView8 fills 40/100 of the ring, a 144 degree arc.
        int progress = IaUtils.parseIntOrDefault(imageView8, 0);
        VaLog.d(TAG, "dealPlayIcon bufferProgress = {} playIconStatus {}", progress, imageView3);
        if (progress != 0) {
            playProgressBar.setProgress(progress);
        }
        // This early return skips setControlsEnabled, so the controls keep their earlier enabled
        // state; updateCardData then disables the play button itself.
        if (!viewEntry.isEnabled()) {
            playIcon.setImageResource(R.drawable.ic_hivoice_music_play);
            playIcon.setContentDescription(context.getString(R.string.music_play));
            return;
        }
        if (TextUtils.equals(imageView3, "icon_buffer")) {
            playIcon.setImageResource(R.drawable.ic_hivoice_music_pause);
            playIcon.setContentDescription(context.getString(R.string.music_pause));
            // Buffering disables every control, and the progress bar's setEnabled override dims
            // its arc to alpha 51.
            setControlsEnabled(false);
        } else if (TextUtils.equals(imageView3, "icon_play")) {
            playIcon.setImageResource(R.drawable.ic_hivoice_music_pause);
            playIcon.setContentDescription(context.getString(R.string.music_pause));
            setControlsEnabled(true);
        } else if (TextUtils.equals(imageView3, "icon_pause")) {
            playIcon.setImageResource(R.drawable.ic_hivoice_music_play);
            playIcon.setContentDescription(context.getString(R.string.music_play));
            setControlsEnabled(true);
        }
    }

    /**
     * First grows the touch areas of like, previous, play and next by a 3dp padding. Whether the
     * package supports the VIP guide then picks one of two layouts: download, ringtone crop and
     * likeIcon with no right margin on next, or likeNotHwIcon alone with next 24dp from the right
     * and the guide hidden.
     */
    public final void bindVipGuide() {
        String textView4 = templateData.getValue(templateFields.get("textView4"));
        String textView5 = templateData.getValue(templateFields.get("textView5"));

        int touchPadding = VaUtils.dp2px(context, 3.0f);
        TouchDelegateUtil.expandTouchArea(likeIcon, touchPadding, touchPadding);
        TouchDelegateUtil.expandTouchArea(previousIcon, touchPadding, touchPadding);
        TouchDelegateUtil.expandTouchArea(playIcon, touchPadding, touchPadding);
        TouchDelegateUtil.expandTouchArea(nextIcon, touchPadding, touchPadding);
        // The package name is read by its literal key rather than through the field map, as in
        // dispatchClick.
        if (IaUtils.isSongVipGuideSupported(templateData.getValue("packageName"))) {
            downloadIcon.setVisibility(View.VISIBLE);
            ringtoneCropIcon.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            likeNotHwIcon.setVisibility(View.GONE);
            applyRightMargin(nextIcon, 0);

            // The tip needs both parts; INVISIBLE instead of GONE keeps its space in the layout.
            if (TextUtils.isEmpty(textView4) || TextUtils.isEmpty(textView5)) {
                vipGuideGroup.setVisibility(View.INVISIBLE);
            } else {
                vipGuideGroup.setVisibility(View.VISIBLE);
                // Only the second part is coloured: with "Join VIP " and "now" the span covers
                // characters 9 to 12.
                String vipGuideAll = textView4 + textView5;
                SpannableString ss = new SpannableString(vipGuideAll);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        AppConfig.getAppContext().getColor(R.color.music_card_vip_guide_pink));
                ss.setSpan(colorSpan, textView4.length(), vipGuideAll.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vipGuideTipText.setText(ss);
            }
            downloadIcon.setOnClickListener(this::onDownloadClick);
            ringtoneCropIcon.setOnClickListener(this::onRingtoneCropClick);
            vipGuideTipText.setOnClickListener(this::onVipGuideClick);
            TouchDelegateUtil.expandTouchArea(downloadIcon, touchPadding, touchPadding);
            TouchDelegateUtil.expandTouchArea(ringtoneCropIcon, touchPadding, touchPadding);
        } else {
            downloadIcon.setVisibility(View.GONE);
            ringtoneCropIcon.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            likeNotHwIcon.setVisibility(View.VISIBLE);
            vipGuideGroup.setVisibility(View.INVISIBLE);
            applyRightMargin(nextIcon, 24);
        }
    }

    /**
     * Each handler looks up its slot in templateFields and sends the mapped key, not the displayed
     * value; a download tap sends whatever key imageView6 names.
     */
    private void onDownloadClick(View view) {
        String imageView6 = templateFields.get("imageView6");
        dispatchClick(imageView6);
    }

    private void onRingtoneCropClick(View view) {
        String imageView7 = templateFields.get("imageView7");
        dispatchClick(imageView7);
    }

    private void onVipGuideClick(View view) {
        String textView4 = templateFields.get("textView4");
        dispatchClick(textView4);
    }

    private void onCardClick(View view) {
        // A tap anywhere on the card sends the key mapped to "item".
        String item = templateFields.get("item");
        dispatchClick(item);
    }

    private void onLikeClick(View view) {
        String imageView2 = templateFields.get("imageView2");
        dispatchClick(imageView2);
    }

    /**
     * Both like icons send the same imageView2 key, so their taps report identically.
     */
    private void onLikeNotHwClick(View view) {
        String imageView2 = templateFields.get("imageView2");
        dispatchClick(imageView2);
    }

    private void onPlayClick(View view) {
        String imageView3 = templateFields.get("imageView3");
        dispatchClick(imageView3);
    }

    private void onPreviousClick(View view) {
        String imageView4 = templateFields.get("imageView4");
        dispatchClick(imageView4);
    }

    private void onNextClick(View view) {
        String imageView5 = templateFields.get("imageView5");
        dispatchClick(imageView5);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        VaLog.d(TAG, "bindEntry");
        // When card properties are missing, the method returns before any state or view changes.
        if (ViewHolderUtil.isCardPropertyMissing(viewEntry)) {
            return;
        }
        this.viewEntry = viewEntry;
        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        templateData = card.getTemplateData();
        // A null field map returns after viewEntry and templateData are replaced, so the views and
        // the field map still belong to the previous card while taps use the new entry.
        if (templateAttrs.getFields() == null) {
            return;
        }
        ViewHolderUtil.bindCardTitles(itemView, templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        templateFields = templateAttrs.getFields();
        cardIndex = NumberUtil.parseInt(templateData.getValue("index"));

        bindPoster();
        bindTexts();
        bindControls();

        // This must follow bindControls, which attaches the play listener; for a disabled entry
        // the listener is removed and the button disabled afterwards.
        if (!viewEntry.isEnabled()) {
            playBtnLayout.setOnClickListener(null);
            playBtnLayout.setEnabled(false);
        }

        if (!viewEntry.isEnabled() && ViewHolderUtil.isCustomCardVisible(parentWindowType)) {
            setItemViewDisable(false);
        }
    }

    /**
     * Toggles every interactive view together, including both like icons whichever is visible, and
     * the progress ring.
     */
    public final void setControlsEnabled(boolean enable) {
        likeIcon.setEnabled(enable);
        likeNotHwIcon.setEnabled(enable);
        previousIcon.setEnabled(enable);
        nextIcon.setEnabled(enable);
        downloadIcon.setEnabled(enable);
        ringtoneCropIcon.setEnabled(enable);
        playBtnLayout.setEnabled(enable);
        playIcon.setEnabled(enable);
        vipGuideTipText.setEnabled(enable);
        playProgressBar.setEnabled(enable);
    }

    /**
     * Sets the right margin in pixels converted from dp, and only for views with ConstraintLayout
     * params; other views are left unchanged.
     */
    public final void applyRightMargin(View v, int dp) {
        if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) v.getLayoutParams();
            params.rightMargin = IaUtils.dpToPx(context, dp);
        }
    }

    /**
     * Taps on a disabled entry are only logged. Otherwise the record type is 203 when the package
     * is the music package and supports the VIP guide, and 109 in every other case, before the key
     * is sent.
     */
    public final void dispatchClick(String clickValue) {
        if (!viewEntry.isEnabled()) {
            VaLog.d(TAG, "click {} which is disable", clickValue);
            return;
        }
        String packageName = templateData.getValue("packageName");
        CommonOperationReport.setRecordType(TextUtils.equals(packageName, PackageNameConst.MUSIC_PACKAGE)
                && IaUtils.isSongVipGuideSupported(packageName) ? 203 : 109);
        notifyUiManipulation(viewEntry.getCardLabel(), cardIndex, clickValue);
    }

    /**
     * Names the response "MusicCard" with the given label, adds index plus one as the list item
     * index, puts the clicked key under "clickResult" and submits it through the SDK.
     */
    public final void notifyUiManipulation(String name, int index, String id) {
        VaLog.d(TAG, "notifyUiManipulation cardLabel:{},index:{},clickValue:{}", name, index, id);
        CardOperationResponse rsp = new CardOperationResponse("MusicCard", name);
        rsp.addListItemIndex(index + 1);
        rsp.addPayloadProperty("clickResult", id);
        AppManager.SDK.submitIntentionAction(rsp);
    }

    @Override
    public String getCardLabel() {
        return "Music";
    }

    /**
     * The base click handling runs before HistoryCardUtil handles the entry as a possibly expired
     * card.
     */
    @Override
    public void onClick() {
        super.onClick();
        HistoryCardUtil.handleExpiredCard(viewEntry);
    }
}
