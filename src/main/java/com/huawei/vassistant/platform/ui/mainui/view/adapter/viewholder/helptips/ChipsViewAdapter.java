/*
 * Binds help-tip chips for a list adapter built on BaseChipsViewAdapter. A chip with an ad
 * response gets a native ad view and a handler task that swaps the chip between the ad title and a
 * local "click to see" label at a fixed measured width. Other chips are bound through the base
 * class. The refreshTask and refreshHolder fields are shared by binding, attach and detach, so one
 * holder cycles at a time and the cycle pauses while it is detached. A separate tip popup records
 * a show count and timestamp in key-value storage when it opens, and a user dismissal writes the
 * count as CHIPS_VIEW_SHOW_COUNT.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.ChipsView;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.LocalChipsView;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.model.LocalAds;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

/**
 * class for chips helptip view adapter
 *
 */
public class ChipsViewAdapter extends BaseChipsViewAdapter {
    private static final String TAG = "ChipsViewAdapter";

    /**
     * Sent as the value of both the "cloudchips" and "pps" fields in the exposure report.
     */
    private static final String CHIPS_VIEW_AD_FROM_PPS = "1";

    /**
     * Milliseconds before the first swap and between later swaps of the ad chip text, and the
     * delay used when the cycle restarts on reattach.
     */
    private static final int CHIPS_VIEW_SHOW_DURATION = 1000;

    /**
     * Milliseconds to wait after preparing the tip popup before showing it.
     */
    private static final int CHIPS_VIEW_SHOW_INTERVAL = 200;

    /**
     * Written as the stored tip show count when the user dismisses the popup.
     */
    private static final int CHIPS_VIEW_SHOW_COUNT = 3;

    /**
     * The single repeating ad-chip task. Each startAdsRefresh cancels the old one before replacing
     * it.
     */
    private Runnable refreshTask;

    /**
     * Holder the current refreshTask updates. Rebinding, attach and detach compare against it to
     * cancel, restart or pause the task.
     */
    private MyViewHolder refreshHolder;

    /**
     * True while the ad title is displayed. Each run of refreshTask flips it after swapping the
     * text.
     */
    private boolean chipsShown = false;

    private int tipCount = 0;

    /**
     * Once true, ad chips unregister on their next bind and a running cycle stops rescheduling
     * itself.
     */
    private boolean adsExpired = false;

    /**
     * Most recent popup from showTipsPopup, read later by showPopupBelow and hideTips.
     */
    private PopupWindow popupWindow;

    /**
     * Icon source for the "click to see" phase, with separate light and dark drawables.
     */
    private LocalChipsView localChips;

    private String tipText;

    /**
     * Defaults to true, so every dismissal counts as the user's unless setDismissedByUser(false)
     * is called first.
     */
    private boolean dismissedByUser = true;

    private LocalAds ads;

    /**
     * Pixel width applied to the capsule text in both phases, so the chip keeps its size as the
     * text alternates.
     */
    private int chipsWidth = 0;

    /**
     * Localized label that alternates with the ad title. It is loaded once in the constructor.
     */
    private String clickToSeeText = "";

    /**
     * The theme is checked once, at creation, to pick the night or day AI image.
     */
    public class MyViewHolder extends BaseChipsViewHolder {
        public PPSNativeView ppsNativeView;
        public LinearLayout tipsLayout;
        public ImageView tipsImage;

        public MyViewHolder(View view) {
            super(view);
            ppsNativeView = view.findViewById(R.id.pps_native_view);
            tipsLayout = view.findViewById(R.id.aigc_image_layout);
            tipsImage =  view.findViewById(R.id.aigc_image);
            if (IaUtils.isDarkTheme2(context)) {
                tipsImage.setImageResource(R.drawable.ai_night);
            } else {
                tipsImage.setImageResource(R.drawable.ai);
            }
        }
    }

    public ChipsViewAdapter (Context context, HelpTipsEntry helpTipsEntry) {
        super(context, helpTipsEntry);
        this.localChips = new LocalChipsView();
        localChips.setDarkResourceId(R.drawable.ic_public_quickstart_filled_dark);
        localChips.setResourceId(R.drawable.ic_public_quickstart_filled_light);
        clickToSeeText = context.getString(R.string.voice_guide_item_click_check);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.chips_recycler, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The click handler reads the OperateChips stored as the capsule's tag.
        holder.capsuleLayout.setOnClickListener(this::onChipsClick);
        holder.capsuleLayout.setClipToOutline(true);
        // The outline is recomputed from the view's current size with an 18 dp corner radius, and
        // setClipToOutline makes the background follow it.
        holder.capsuleLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = IaUtils.dpToPx(AppConfig.getAppContext(), 18.0F);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        return holder;
    }

    private String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }

    public void setTipText(String text) {
        this.tipText = text;
    }

    public void setDismissedByUser(boolean dismissed) {
        this.dismissedByUser = dismissed;
    }

    public void setAds(LocalAds localAds) {
        this.ads = localAds;
    }

    /**
     * The expanded state takes priority. Otherwise the half-screen style is used only when half
     * screen is active and blur is enabled.
     */
    private void applyChipsBackground(View view) {
        if (view == null) {
            return;
        }
        if (expanded) {
            view.setBackgroundResource(R.drawable.bg_chips_capsule_soft_show);
        } else {
            if (VoiceSession.isHalfScreenActive()
                    && VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
                view.setBackgroundResource(R.drawable.bg_chips_capsule_half_screen);
            } else {
                view.setBackgroundResource(R.drawable.bg_chips_capsule);
            }
        }
    }

    /**
     * Fills the fields of custom event 65861, then sends them with reportByType, so the fields
     * must be set first. localAds and its native ad must be non-null.
     */
    private void reportAdsExposure(LocalAds localAds) {
        ReportUtils.reportCustom(65861, "context", nullToEmpty(localAds.getNativeAd().getTitle()));
        ReportUtils.reportCustom(65861, "cloudchips", CHIPS_VIEW_AD_FROM_PPS);
        ReportUtils.reportCustom(65861, "pps", CHIPS_VIEW_AD_FROM_PPS);
        ReportUtils.reportCustom(65861, "operateActivity", localAds.getAdPlacementId());
        ReportUtils.reportCustom(65861, "operateTask", localAds.getNativeAd().getTaskId());
        ReportUtils.reportCustom(65861, "timeStamp", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportCustom(65861, "colType", "CHIPS");
        ReportUtils.reportCustom(65861, "src", "PPS");
        ReportUtils.reportCustom(65861, "ruleId", VoiceRouter.getService(UserDecisionService.class).getRuleId());
        ReportUtils.reportByType(65861);
    }

    /**
     * Registers the ad only when both the ads and their native ad exist. The adapter position, not
     * the real position, goes to the click handler and to the display report.
     */
    private void bindAds(MyViewHolder viewHolder, int position) {
        if (ads != null && ads.getNativeAd() != null) {
            VaLog.debug(TAG, "[showAds]adsInfo is not null");
            viewHolder.ppsNativeView.setVisibility(View.VISIBLE);
            viewHolder.ppsNativeView.register(ads.getNativeAd());
            viewHolder.ppsNativeView.setOnNativeAdClickListener(v -> onAdChipClick(position, v));
            ChipsView chipsViewData = new ChipsView();
            chipsViewData.setIconUrl(AdvertisementUtil.getImageUrl(ads.getNativeAd()));
            startAdsRefresh(chipsViewData, viewHolder, ads, position);
        } else {
            VaLog.debug(TAG, "[showAds]adsInfo is null");
            viewHolder.ppsNativeView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any earlier cycle so only one task posts at a time. It then shows the title
     * immediately and posts the first swap after 1000 ms. The display report sends "1" when half
     * screen is active, otherwise "2".
     */
    private void startAdsRefresh(ChipsView chipsViewData, MyViewHolder holder, LocalAds ads, int position) {
        if (refreshTask != null) {
            AppExecutors.getHandler().removeCallbacks(refreshTask);
        }
        measureAndShowChips(chipsViewData, holder, nullToEmpty(ads.getNativeAd().getTitle()));
        VaLog.debug(TAG, "parentLayoutWidth = {}", chipsWidth);
        // This alternates the ad title and "click to see" every CHIPS_VIEW_SHOW_DURATION. It
        // reschedules itself only while ads are not expired and the holder is attached.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Trace: measureAndShowChips leaves chipsShown true, so at 1000 ms this shows
                // "click to see" and flips to false. At 2000 ms it shows the title again, and so
                // on.
                if (chipsShown) {
                    bindClickToSee(holder);
                } else {
                    bindChipsView(chipsViewData, holder,
                            nullToEmpty(ads.getNativeAd().getTitle()));
                }
                updateChipsWidth(holder);
                chipsShown = !chipsShown;
                if (!adsExpired && holder.itemView.isAttachedToWindow()) {
                    AppExecutors.getHandler().postDelayed(this, CHIPS_VIEW_SHOW_DURATION);
                }
            }
        };
        // Remembered so a rebind with a plain chip, or a detach, can cancel this task, and a
        // reattach can restart it.
        refreshHolder = holder;
        // 启动循环
        AppExecutors.getHandler().postDelayed(refreshTask, CHIPS_VIEW_SHOW_DURATION);
        CommonOperationReport.reportPpsChip(nullToEmpty(ads.getNativeAd().getTitle()),
                ads.getAdPlacementId(), ads.getNativeAd().getTaskId(),
                VoiceSession.isHalfScreenActive() ? "1" : "2", position);
    }

    /**
     * Rapid repeat clicks are ignored. The position is reported 1-based, so position 0 is sent as
     * "1". On the lock screen, the float window exits only after the keyguard is dismissed.
     */
    private void onAdChipClick(int position, View v) {
        if (IaUtils.isFastClick()) {
            VaLog.debug(TAG, "click too quick");
            return;
        }
        // 广告曝光点击上报
        ReportUtils.reportCustom(65861, "position",
                String.valueOf(position + 1));
        reportAdsExposure(ads);
        if (KeyguardUtil.checkKeyguardLocked()) {
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    exitFloatWindow();
                }
            });
        } else {
            exitFloatWindow();
        }
    }

    private void exitFloatWindow() {
        // 发送消息退出悬浮窗
        VaMessageBus.sendEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
    }

    /**
     * Rebinds every item so ad chips unregister. A swap already posted still runs once, then does
     * not reschedule.
     */
    public void markAdsExpired() {
        adsExpired = true;
        notifyDataSetChanged();
    }

    /**
     * The width is applied only when the text sits in a LinearLayout. Other layout params leave
     * the width unchanged.
     */
    private void updateChipsWidth(MyViewHolder viewHolder) {
        ViewGroup.LayoutParams params = viewHolder.capsuleText.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).width = chipsWidth;
            viewHolder.capsuleText.setLayoutParams(params);
        }
    }

    /**
     * Both measurements use the same Paint. Example at density 3: a 150 px title and a 60 px label
     * give max(150, 60 + 60) + 96 = 246 px.
     */
    private void measureAndShowChips(ChipsView chipsViewData, MyViewHolder viewHolder, String titleText) {
        Paint titlePaint = viewHolder.capsuleText.getPaint();
        int adsTitleLayoutWidth = (int) titlePaint.measureText(nullToEmpty(titleText));
        Paint clickToSeePaint = viewHolder.capsuleText.getPaint();
        int clickToSeeLayoutWidth = (int) clickToSeePaint.measureText(clickToSeeText)
                + VaUtils.dp2px(context, 20F);
        VaLog.debug(TAG, "[getChipsMaxWidth] adsTitleLayoutWidth = {}, clickToSeeLayoutWidth = {}",
                adsTitleLayoutWidth, clickToSeeLayoutWidth);
        chipsWidth = Math.max(adsTitleLayoutWidth, clickToSeeLayoutWidth)
                + VaUtils.dp2px(context, 32F);

        bindChipsView(chipsViewData, viewHolder, titleText);
        updateChipsWidth(viewHolder);
        // Set because the title is now visible, so the first scheduled run switches to "click to
        // see".
        chipsShown = true;
        viewHolder.capsuleText.setVisibility(View.VISIBLE);
    }

    /**
     * Old compound drawables are cleared before Glide loads the ad icon, with ic_cloud as the
     * fallback, so the local chip icon does not stay during loading.
     */
    private void bindChipsView(ChipsView chipsViewData, MyViewHolder viewHolder, String text) {
        viewHolder.capsuleText.setCompoundDrawables(null, null, null, null);
        int chipsImgSize = (int) context.getResources().getDimension(R.dimen.cs_4_dp);
        GlideUtils.displayCompoundDrawable(Uri.parse(chipsViewData.getIconUrl()), R.drawable.ic_cloud,
                viewHolder.capsuleText, chipsImgSize, false);
        viewHolder.capsuleText.setText(text);
    }

    private void bindClickToSee(MyViewHolder viewHolder) {
        // The local chip icon is bound through the base class, then the label replaces the text.
        bindLocalChip(localChips, viewHolder);
        viewHolder.capsuleText.setText(clickToSeeText);
    }

    /**
     * The popup wraps its content, closes on an outside touch, and also closes when its own view
     * is tapped.
     */
    private PopupWindow createTipsPopup(Context context, int layoutID, String text) {
        View popupView = LayoutInflater.from(context).inflate(layoutID, null, false);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        TextView textView = popupView.findViewById(R.id.tv_tips);
        textView.setText(text);
        popupView.setOnClickListener(v -> {
            dismissPopup(popupWindow, v);
        });
        return popupWindow;
    }

    private static void dismissPopup(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    /**
     * Returns early when the context or anchor is null or the text is empty. Each call builds a
     * new popup and measures its content with unspecified specs before showing it.
     */
    void showTipsPopup(Context context, View anchorView, String tipsText) {
        if (context == null || anchorView == null || TextUtils.isEmpty(tipsText)) {
            return;
        }
        popupWindow = createTipsPopup(context, R.layout.aigc_image_tips, tipsText);
        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 获取 anchorView 在屏幕上的位置
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        if (!popupWindow.isShowing()) {
            BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
            // Increments the stored show count, for example from 1 to 2, and stores the current
            // time before the delayed show.
            kv.set("key_show_tips_count", kv.getInt("key_show_tips_count", 0) + 1);
            kv.set("key_tips_gone_not_by_click_time", System.currentTimeMillis());
            AppExecutors.getHandler().postDelayed(() -> showPopupBelow(anchorView), CHIPS_VIEW_SHOW_INTERVAL);
        }
        // 设置取消监听器
        popupWindow.setOnDismissListener(this::onTipsDismissed);
    }
    /**
     * The popup is skipped if the anchor has left the window during the delay. The y offset is
     * -2.5 times the anchor height, so a 40 px anchor gives -100 px, which lifts the popup from
     * below the anchor to 60 px above its top.
     */
    private void showPopupBelow(View anchorView) {
        if (anchorView.isAttachedToWindow()) {
            int morePopupYOffset = (int) (-anchorView.getMeasuredHeight() * 2.5f);
            popupWindow.showAsDropDown(anchorView, 0, morePopupYOffset);
        }
    }


    /**
     * Only a visible popup is dismissed. Dismissal still runs onTipsDismissed, so call
     * setDismissedByUser(false) first to keep the stored count.
     */
    public void hideTips() {
        if (popupWindow != null && popupWindow.isShowing()) {
            VaLog.info(TAG, "hideTips");
            popupWindow.dismiss();
        }
    }

    /**
     * A user dismissal writes the stored count directly as CHIPS_VIEW_SHOW_COUNT, whatever the
     * count was before.
     */
    private void onTipsDismissed() {
        if (dismissedByUser) {
            VaLog.debug(TAG, "popupWindow isDismissedByUser");
            AppManager.BaseStorage.appShareKvPrimary.set("key_show_tips_count", CHIPS_VIEW_SHOW_COUNT);
        }
    }

    /**
     * Does nothing without a listener, or when the tag is not an OperateChips.
     */
    private void onChipsClick(View view) {
        if (itemClickListener == null || view == null) {
            return;
        }
        Object operateChipsTag = view.getTag();
        if (operateChipsTag instanceof OperateChips) {
            itemClickListener.onItemClick(view, (OperateChips) operateChipsTag, helpTipsEntry);
        }
    }

    /**
     * For a single chip, the start margin is twice the default when the tips layout is visible and
     * zero otherwise, with no end margin. The first of several chips gets the same start margin
     * and a default end margin. Other positions keep the base margins.
     */
    @Override
    public void applyItemMargins(@NonNull BaseChipsViewHolder holder, int position) {
        super.applyItemMargins(holder, position);
        if (!(holder instanceof MyViewHolder)) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // 特殊处理操作项只有一个的情况
        if (needShowChips != null && needShowChips.size() == 1) {
            if (myViewHolder.tipsLayout.getVisibility() == View.GONE) {
                setMarginStart3(holder, noMargin);
            } else {
                setMarginStart3(holder, defaultMargin * 2);
            }
            setMarginEnd3(holder, noMargin);
        // 特殊处理第一项，其他项都统一间隔不用处理
        } else if (position == 0) {
            if (myViewHolder.tipsLayout.getVisibility() == View.GONE) {
                setMarginStart3(holder, noMargin);
            } else {
                setMarginStart3(holder, defaultMargin * 2);
            }
            setMarginEnd3(holder, defaultMargin);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseChipsViewHolder holder, int position) {
        MyViewHolder viewHolder = null;
        if (holder instanceof MyViewHolder) {
            viewHolder = (MyViewHolder) holder;
        }
        if (viewHolder == null) {
            return;
        }
        // Out-of-range real positions are skipped, so no margins are applied to them.
        int realPosition = getRealPosition(holder);
        if (realPosition < 0 || realPosition >= needShowChips.size()) {
            return;
        }
        // When helpType is not 1, chip binding is skipped, but the tips layout is still hidden and
        // margins are still applied.
        if (helpType == 1) {
            holder.capsuleLayout.setVisibility(View.VISIBLE);
            applyChipsBackground(holder.capsuleLayout);
            OperateChips operateChips = needShowChips.get(realPosition);
            if (operateChips == null) {
                return;
            }
            // 若是content和adResponse都为空，则不用处理
            if (!(TextUtils.isEmpty(operateChips.getContent()) || operateChips.getContent().startsWith("null"))
                    || !TextUtils.isEmpty(operateChips.getAdResponse())) {
                // Example: content "null" with an empty ad response skips the chip binding and
                // returns before margins are set. Any non-empty ad response takes the ad branch,
                // whatever the content is.
                if (!TextUtils.isEmpty(operateChips.getAdResponse())) {
                    if (adsExpired) {
                        viewHolder.ppsNativeView.unregister();
                    } else {
                        bindAds(viewHolder, position);
                    }
                } else {
                    // A recycled holder that was cycling an ad is stopped here, so the old task
                    // cannot overwrite the plain chip's text.
                    if (viewHolder == refreshHolder) {
                        AppExecutors.getHandler().removeCallbacks(refreshTask);
                        refreshHolder = null;
                    }
                    bindChipsItem(operateChips, holder);
                    viewHolder.ppsNativeView.setVisibility(View.VISIBLE);
                }
            } else {
                return;
            }
        }

        viewHolder.tipsLayout.setVisibility(View.GONE);
        applyItemMargins(holder, realPosition);
    }

    /**
     * Removing the task before posting avoids a double schedule. It restarts with a full 1000 ms
     * delay, but only for the cycling holder and only while ads are not expired.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseChipsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder == refreshHolder && refreshTask != null && !adsExpired) {
            AppExecutors.getHandler().removeCallbacks(refreshTask);
            AppExecutors.getHandler().postDelayed(refreshTask, CHIPS_VIEW_SHOW_DURATION);
        }
    }

    /**
     * Pauses the cycle while its holder is off screen. onViewAttachedToWindow resumes it.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseChipsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder == refreshHolder && refreshTask != null) {
            AppExecutors.getHandler().removeCallbacks(refreshTask);
        }
    }

}
