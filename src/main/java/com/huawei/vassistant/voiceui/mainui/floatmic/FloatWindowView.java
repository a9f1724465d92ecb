/*
 * Shows the floating mic window's bottom pager of banner cards and preloads native ads for its
 * chips, writing half-screen report fields as cards appear, change or close. handleBannerCard and
 * handleDelayBannerCard fill the shared cardViews list, with a bean per view in cardBeans, and
 * updateBannerCardLayout then shows the pager, dot indicator and report values for it. Ad cards
 * are parsed through AdvertisementUtil callbacks, so their pages can be added after the
 * synchronous pages. initBottom must run before any card handling, because the layout code uses
 * the pager and indicator it binds. On dual-display devices the constructor registers a
 * foldable-state listener that destroy removes.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.advertisement.AdParserCallback;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.model.LocalAds;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.ChipsViewAdapter;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.ads.AdsCardView;
import com.huawei.vassistant.voiceui.ads.report.HagAdsReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class FloatWindowView extends BaseFloatWindowView {
    private static final String TAG = "FloatWindowView";

    /**
     * Tracks the HAG ad banner card: exposure starts in bindHagAdView and is reported when that
     * card closes, when its page is selected and on destroy.
     */
    private HagAdsReport hagAdsReport = new HagAdsReport();

    /**
     * view pager
     */
    private HwViewPager viewPager;

    /**
     * viewpage indicator
     */
    private HwDotsPageIndicator dotsIndicator;

    /**
     * view pager adapter
     */
    private CardViewPagerAdapter cardAdapter;

    /**
     * Page list in pager order; the adapter is built over this same list in initBottom and given
     * it again in showViewPager, so index 1 is the second page.
     */
    private List<View> cardViews = new ArrayList<>();

    /**
     * Bean behind each page view, read on page selection for report fields; cleared together with
     * cardViews whenever a new card list arrives.
     */
    private Map<View, FloatBannerCard> cardBeans = new HashMap<>();

    private HwFoldScreenManagerEx.FoldableStateListener foldableStateListener;

    /**
     * Set only once registration happens, so destroy unregisters at most once per registration.
     */
    private boolean foldableListening = false;

    /**
     * True once a plain banner card or parsed ad card is added; handleDelayBannerCard does nothing
     * while it is true.
     */
    private boolean bannerCardShowing = false;

    /**
     * Attached only to banner cards that carry an ad response; closing removes every
     * FloatBannerCardView page, not just the one closed.
     */
    private FloatBannerCardView.OnCloseHagAdListener closeHagAdListener =
            new FloatBannerCardView.OnCloseHagAdListener() {
        @Override
        public void onCloseHagAd() {
            // 关闭卡片后检查是否还有其他卡片，如果没有则关闭悬浮小卡
            List<View> closeViews = new ArrayList<>();
            // Matching views are collected first and removed afterwards, so cardViews is not
            // changed while it is being iterated.
            for (View view : cardViews) {
                if (view instanceof FloatBannerCardView) {
                    closeViews.add(view);
                }
            }
            removeCardViews(closeViews);

            hagAdsReport.reportExposure();
        }

        @Override
        public void onClickHagAd() {
            hagAdsReport.reportClick();
        }
    };

    public FloatWindowView(Context context, boolean alwaysHideCloseBtn) {
        super(context, alwaysHideCloseBtn);
        // Registration runs once per instance at construction; destroy undoes it.
        registerFoldableListener();
    }

    private void registerFoldableListener() {
        if (PhoneScreenUtil.isDualDisplayDevice() && PhoneScreenUtil.hasFoldScreenManagerClass()) {
            VaLog.d(TAG, "setBaliStateListener");
            foldableListening = true;
            // An existing listener instance is reused rather than replaced.
            if (foldableStateListener == null) {
                foldableStateListener = new BaliFoldableStateListener();
            }
            HwFoldScreenManagerEx.registerFoldableState(foldableStateListener, 1);
        }
    }

    private void setupPageChangeListener() {
        viewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int bannerCardListBeanIndex, float positionOffset, int positionOffsetPixels) {
                VaLog.debug(TAG, "[onPageScrolled] position = {}", bannerCardListBeanIndex);
            }

            @Override
            public void onPageSelected(int position) {
                VaLog.debug(TAG, "[onPageSelected] position = {}", position);
                // Type "1" is reported only for page index 1 of a two-page pager; every other
                // selection, including a single page, reports "0".
                if (position == 1 && cardViews.size() == 2) { //第二卡片为hag广告
                    hagAdsReport.reportExposure();
                    HalfScreenReportUtil.setType("1");
                } else {
                    HalfScreenReportUtil.setType("0");
                }
                // Stopping then starting autoplay restarts it after each selection, whether it
                // came from autoplay or a swipe.
                dotsIndicator.stopAutoPlay();
                dotsIndicator.startAutoPlay();
                // Report card index is 1-based: position 0 reports "1".
                HalfScreenReportUtil.setCard(String.valueOf(position + 1));
                HalfScreenReportUtil.setStartType("2");
                // The bean is the card behind the page at that index, so report fields follow
                // the card shown at that position.
                Optional.ofNullable(cardBeans.get(cardViews.get(position)))
                        .ifPresent(bean -> {
                            HalfScreenReportUtil.setOperateActivity(bean.getActivityId());
                            HalfScreenReportUtil.setOperateTask(bean.getPublishTaskId());
                            HalfScreenReportUtil.setSrc(bean.getCommercialType());
                        });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                VaLog.debug(TAG, "[onPageScrollStateChanged] state = {}", state);
                // Autoplay pauses while the scroll state is 1 and resumes at state 0; any other
                // state leaves it unchanged.
                switch (state) {
                    case 1:
                        dotsIndicator.stopAutoPlay();
                        break;
                    case 0:
                        dotsIndicator.startAutoPlay();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Pushes the current cardViews into the adapter and rebinds the indicator, leaving autoplay
     * stopped; callers that want rotation start it afterwards.
     */
    private void showViewPager() {
        viewPagerLayout.setVisibility(View.VISIBLE);
        HwColumnSystemHelper.setPhoneDialogWidth(viewPagerLayout);
        cardAdapter.setViews(cardViews);
        dotsIndicator.setViewPager(viewPager);
        viewPager.setPageMargin(HwColumnSystemHelper.getDefaultStartMargin());
        dotsIndicator.stopAutoPlay();
    }

    @Override
    public void destroy() {
        // Uses the same device checks as registration plus the flag, so a device without the fold
        // manager class never reaches the unregister call.
        if (PhoneScreenUtil.isDualDisplayDevice() && PhoneScreenUtil.hasFoldScreenManagerClass()
                && foldableListening) {
            VaLog.d(TAG, "unregisterFoldableState");
            foldableListening = false;
            HwFoldScreenManagerEx.unregisterFoldableState(foldableStateListener);
        }
        this.bannerCardShowing = false;
        // Exposure is reported and ad cards released before the lists are cleared, since both walk
        // the current pages.
        hagAdsReport.reportExposure();
        releaseAdsCards();
        Optional.ofNullable(viewPager).ifPresent(HwViewPager::clearOnPageChangeListeners);
        Optional.ofNullable(dotsIndicator).ifPresent(HwDotsPageIndicator::stopAutoPlay);
        Optional.ofNullable(this.bannerCardList).ifPresent(List::clear);
        Optional.ofNullable(this.cardViews).ifPresent(List::clear);
        super.destroy();
    }

    @Override
    public void doTipsHide() {
        if (null != tipLayout) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void doTipsShow() {
        // The checks in showTipsIfNeeded run 2250 ms later on the main thread, against the window
        // state at that time.
        AppExecutors.getMainHandler().postDelayed(this::runDelayedTips, 2250L);
    }

    private void runDelayedTips() {
        showTipsIfNeeded();
    }

    @Override
    public boolean isChinaFadeIn() {
        return true;
    }

    @Override
    public void handleBannerCard(List<FloatBannerCard> bannerCardList) {
        // Reset first so a null or empty list leaves delayed cards free to show.
        this.bannerCardShowing = false;
        if (CollectionUtil.isEmpty(bannerCardList)) {
            VaLog.i(TAG, "banner cards is empty!");
            return;
        }
        resetArrowAnimatorRunning();
        startBannerCardFadeIn();

        this.bannerCardList = bannerCardList;
        cardViews.clear();
        cardBeans.clear();
        boolean hasAds = false;
        boolean hasBannerCard = false;
        // Null cards are skipped. Plain cards are tried in order until one is visible; the first
        // card with an ad response starts a parse and sets hasAds at once, so later ad cards are
        // skipped even if that parse yields nothing. For [adA, plainB, adC, plainD], adA is
        // parsed, plainB tried, plainD tried only if plainB is not visible, adC ignored.
        for (FloatBannerCard card : bannerCardList) {
            if (card == null) {
                continue;
            }
            if (TextUtils.isEmpty(card.getAdResponse())) {
                if (!hasBannerCard) {
                    hasBannerCard = addBannerCardView(card);
                }
            } else if (!hasAds) {
                AdsCardView adsCardView = new AdsCardView(context);
                AdvertisementUtil.loadNativeAds(card.getAdResponse(), new AdParserCallback() {
                    @Override
                    public void onParserNativeAdList(List<INativeAd> nativeAds) {
                        // The ad page is added only if the parse returns at least one ad and
                        // showAds accepts the first; layout then reruns with this card so report
                        // fields follow the ad.
                        if (nativeAds != null && nativeAds.size() > 0
                                && adsCardView.showAds(card, nativeAds.get(0))) {
                            cardViews.add(adsCardView);
                            cardBeans.put(adsCardView, card);
                            setAdsCardViewListener(adsCardView);
                            updateBannerCardLayout(card);
                            bannerCardShowing = true;
                        }
                    }
                });
                hasAds = true;
            }
        }
        // Report fields come from the first non-null list element, whichever card ended up displayed.
        updateBannerCardLayout(bannerCardList.stream().filter(Objects::nonNull).findFirst().orElse(null));
        setTouchFullScreenLayoutParam();
    }

    @Override
    public void handleDelayBannerCard(List<FloatBannerCard> bannerCardList) {
        // Delayed cards never replace a shown banner card and never appear while half screen is
        // active.
        if (bannerCardShowing) {
            VaLog.d(TAG, "banner card is showing!");
            return;
        }
        if (VoiceSession.isHalfScreenActive()) {
            VaLog.d(TAG, "half screen is active!");
            return;
        }
        if (CollectionUtil.isEmpty(bannerCardList)) {
            VaLog.i(TAG, "banner cards is empty!");
            return;
        }
        startBannerCardFadeIn(false);

        this.bannerCardList = bannerCardList;
        cardViews.clear();
        cardBeans.clear();

        // Only delay-flagged cards are tried, and the first one that yields a visible view ends
        // the loop.
        for (FloatBannerCard secondCard : bannerCardList) {
            if (secondCard != null && secondCard.isDelay()) {
                if (addDelayBannerCardView(secondCard)) {
                    break;
                }
            }
        }

        // As in handleBannerCard, the first non-null element supplies report fields even if it is
        // not the delayed card shown.
        updateBannerCardLayout(bannerCardList.stream().filter(Objects::nonNull).findFirst().orElse(null));
        setTouchFullScreenLayoutParam();
    }

    @Override
    public void hideChips() {
        VaLog.debug(TAG, "hideChips");
        reportChipsDisplayMsg();
        // The chips display message is reported before the chip list is hidden.
        chipsDetail.ifPresent(FloatWindowView::hideRecyclerView);
    }

    private static void hideRecyclerView(RecyclerView view) {
        view.setVisibility(View.GONE);
        // Ads held by a chips adapter are marked expired once the chips are hidden.
        if (view.getAdapter() instanceof ChipsViewAdapter) {
            ((ChipsViewAdapter) view.getAdapter()).markAdsExpired();
        }
    }

    @Override
    public void initBottom(View floatView) {
        // Binds the pager views and an adapter over cardViews; subClassCardView is assigned before
        // super.initBottom runs.
        viewPagerLayout = floatView.findViewById(R.id.card_view);
        viewPager = floatView.findViewById(R.id.card_viewpager);
        dotsIndicator = floatView.findViewById(R.id.viewpager_indicator);
        cardAdapter = new CardViewPagerAdapter(cardViews);
        viewPager.setAdapter(cardAdapter);
        subClassCardView = viewPagerLayout;
        super.initBottom(floatView);
    }

    @Override
    public void initTouchMoveToMainPageView() {
        super.initTouchMoveToMainPageView();
        setupTipLayoutClick();
    }

    private void showTipsIfNeeded() {
        // Tips are skipped on SDKs below EMUI 25 when there is no network, in landscape, when the
        // touch layout is hidden, and before tipLayout is found.
        if (!RomVersionUtil.isEmuiSdkAtLeast25() && !NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.d(TAG, "no network and hiai");
            return;
        }
        if (VaUtils.isPhoneLandscape()) {
            VaLog.d(TAG, "doTipsShow isPhoneLandscape");
            return;
        }
        if (touchFullscreenLayout != null && touchFullscreenLayout.getVisibility() != View.VISIBLE) {
            VaLog.d(TAG, "doTipsShow touchFullscreenLayout gone");
            return;
        }
        if (null == tipLayout) {
            return;
        }

        // the tip is shown on every fifth float window display
        if (AppManager.BaseStorage.appShareKvPrimary.getInt("float_window_show_count", 0) % 5 != 3) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            HalfScreenReportUtil.reportPullUpChip(
                AppConfig.getAppContext().getString(R.string.slide_up_find_more_wonderful));
        }
    }

    private void setupTipLayoutClick() {
        // tipLayout is only found here, which is why doTipsHide and showTipsIfNeeded check it for
        // null.
        tipLayout = findViewById(R.id.bubble_layout_popup);
        tipLayout.setOnClickListener(this::onTipClick);
    }

    /**
     * The start type is cached before the main page opens; the window is then removed and the
     * entry reported.
     */
    private void onTipClick(View view) {
        VaLog.d(TAG, "click tipLayout");
        MemoryCache.put("fusionStartType", "10");
        ModeUtils.startMainPage(true, "1", "HomeBottomItem");
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("clickTip");
        reportEnterFullScreen("10");
        HalfScreenReportUtil.reportMotionOnly("1");
    }

    @Override
    public void onBottomEndViewClick() {
        // Half-screen state selects each code: active reports "6", caches "15" and closes with
        // "3"; otherwise "5", "14" and "2".
        ReportUtils.reportCustom(66081, "type", VoiceSession.isHalfScreenActive() ? "6" : "5");
        MemoryCache.put("fusionStartType", VoiceSession.isHalfScreenActive() ? "15" : "14");
        ModeUtils.floatWindowRightButtonClick();
        closeFloatWindow(VoiceSession.isHalfScreenActive() ? "3" : "2");
        clickReport("2");
    }

    @Override
    public void onMicStateChange(int state) {
    }

    @Override
    public void processAdapterNotifyData(HelpTipsEntry helpTipEntity, ChipsViewAdapter chipsViewAdapter) {
        // Only the first chip with an ad response is preloaded. Without one the base handling
        // runs; with one, the base is not called and applyChipAds refreshes the adapter once the
        // ads load.
        List<OperateChips> chipsList = helpTipEntity.getNeedShowString();
        if (chipsList == null || chipsList.size() == 0) {
            return;
        }
        VaLog.debug(TAG, "[processAdsInAdvance] chipsList.size = {}", chipsList.size());

        OperateChips chipsWithAds = null;
        for (OperateChips chipsInfo : chipsList) {
            if (!TextUtils.isEmpty(chipsInfo.getAdResponse())) {
                chipsWithAds = chipsInfo;
                break;
            }
        }
        if (chipsWithAds == null) {
            // 无广告 chip，不需要预加载广告
            super.processAdapterNotifyData(helpTipEntity, chipsViewAdapter);
            return;
        }
        OperateChips targetChip = chipsWithAds;
        AdvertisementUtil.loadNativeAds(chipsWithAds.getAdResponse(),
                adsList -> applyChipAds(targetChip, chipsViewAdapter, chipsList, adsList));
    }

    /**
     * Three outcomes: with ads, the first becomes a LocalAds whose placement id is the chip's
     * activity id or ""; without ads and with no content, the chip is removed from the list;
     * without ads but with content, it stays as a plain chip with its ad response cleared and
     * receipt off. The adapter is notified in every case.
     */
    private static void applyChipAds(OperateChips chipsWithAds, ChipsViewAdapter chipsViewAdapter,
        List<OperateChips> chipsList, List<INativeAd> adsList) {
        if (adsList != null && adsList.size() > 0) {
            LocalAds localAds = new LocalAds();
            localAds.setNativeAd(adsList.get(0));
            localAds.setAdPlacementId(!TextUtils.isEmpty(chipsWithAds.getActivityId()) ?
                    chipsWithAds.getActivityId() : "");
            chipsViewAdapter.setAds(localAds);
        } else if (TextUtils.isEmpty(chipsWithAds.getContent())) {
            // 无广告，也没有内容，直接删除
            chipsList.remove(chipsWithAds);
        } else {
            // 无广告，有内容，重置广告内容即可
            chipsWithAds.setAdResponse("");
            chipsWithAds.setNeedReceipt(false);
        }
        chipsViewAdapter.notifyDataSetChanged();
    }

    @VisibleForTesting(otherwise = 2)
    public boolean addBannerCardView(final FloatBannerCard bannerCard) {
        // Delay cards are rejected here without touching bannerCardShowing; only
        // handleDelayBannerCard adds them.
        if (bannerCard.isDelay()) {
            VaLog.i(TAG, "this is delay card!");
            return false;
        }
        // An invisible card clears bannerCardShowing and adds no page, so handleBannerCard goes on
        // to the next plain card.
        FloatBannerCardView bannerCardView = new FloatBannerCardView(context, bannerCard);
        if (bannerCardView.isCardVisible()) {
            bindHagAdView(bannerCard, bannerCardView);
            HalfScreenReportUtil.setCardType("1");
            cardViews.add(bannerCardView);
            cardBeans.put(bannerCardView, bannerCard);
            this.bannerCardShowing = true;
            return true;
        }
        this.bannerCardShowing = false;
        return false;
    }

    /**
     * Rejects cards with an ad response; unlike addBannerCardView it leaves bannerCardShowing
     * unchanged, so later delayed lists can still replace these pages.
     */
    private boolean addDelayBannerCardView(FloatBannerCard bannerCard) {
        if (!TextUtils.isEmpty(bannerCard.getAdResponse())) {
            return false;
        }
        FloatBannerCardView bannerCardView = new FloatBannerCardView(context, bannerCard);
        if (bannerCardView.isCardVisible()) {
            HalfScreenReportUtil.setCardType("2");
            cardViews.add(bannerCardView);
            cardBeans.put(bannerCardView, bannerCard);
            return true;
        }
        return false;
    }

    /**
     * Only cards carrying an ad response get exposure tracking, a close button and the close
     * listener.
     */
    private void bindHagAdView(FloatBannerCard bannerCard, FloatBannerCardView cardView) {
        if (bannerCard == null) {
            return;
        }
        if (!TextUtils.isEmpty(bannerCard.getAdResponse())) {
            hagAdsReport.startExposure(cardView, bannerCard);
            cardView.showCloseButton();
            cardView.setOnCloseHagAdListener(closeHagAdListener);
        }
    }

    /**
     * When pages exist, curBannerCard must be non-null because its fields are read. One page hides
     * the dots and reports type "1" if it is an ad card; more pages add a page-change listener on
     * each call and start autoplay.
     */
    private void updateBannerCardLayout(FloatBannerCard curBannerCard) {
        if (!cardViews.isEmpty()) {
            showViewPager();
            String type = "0";
            if (cardViews.size() == 1) { //小卡片数量
                dotsIndicator.setVisibility(View.GONE);
                if (cardViews.get(0) instanceof AdsCardView) {
                    type = "1";
                }
            } else {
                setupPageChangeListener();
                dotsIndicator.setVisibility(View.VISIBLE);
                dotsIndicator.startAutoPlay();
            }
            HalfScreenReportUtil.setOperateActivity(curBannerCard.getActivityId());
            HalfScreenReportUtil.setOperateTask(curBannerCard.getPublishTaskId());
            HalfScreenReportUtil.setSrc(curBannerCard.getCommercialType());
            HalfScreenReportUtil.setClickPosition("");
            HalfScreenReportUtil.setCardId("");
            HalfScreenReportUtil.setCard("1");
            HalfScreenReportUtil.setType(type);
            HalfScreenReportUtil.setStartType("1");
            HalfScreenReportUtil.setEndType("0");
            HalfScreenReportUtil.reportMotion("1");
            // With several pages, the activity id is overwritten from the first list element,
            // skipped when that element is null.
            if (cardViews.size() > 1) {
                Optional.ofNullable(bannerCardList).map(list -> list.get(0))
                        .ifPresent(first -> reportBannerActivity(first));
            }
            if (!TextUtils.isEmpty(curBannerCard.getAdResponse())) {
                // Posted so the exposure area is measured after the pager lays out.
                viewPager.post(this::refreshHagAds);
            }
        } else {
            viewPagerLayout.setVisibility(View.GONE);
        }
    }

    private void reportBannerActivity(FloatBannerCard card) {
        HalfScreenReportUtil.setOperateActivity(bannerCardList.get(0).getActivityId());
    }

    private void refreshHagAds() {
        hagAdsReport.updateExposureArea();
    }

    @Override
    public void removeFloatContentView() {
        // Chips are hidden and ad cards released before the base removes the content view.
        hideChips();
        releaseAdsCards();
        super.removeFloatContentView();
    }

    private void setAdsCardViewListener(AdsCardView adsCardView) {
        adsCardView.setOnCloseAdsListener(this::onCloseAds);
    }

    /**
     * Removes every ad page, then reports the close with start type "2" if other pages remain or
     * "1" if none do.
     */
    private void onCloseAds() {
        // 关闭卡片后检查是否还有其他卡片，如果没有则关闭悬浮小卡
        List<View> closeViews = new ArrayList<>();
        for (View view : cardViews) {
            if (view instanceof AdsCardView) {
                closeViews.add(view);
            }
        }
        removeCardViews(closeViews);
        reportCardClose();
    }

    /**
     * Releases ad cards without removing them from cardViews.
     */
    private void releaseAdsCards() {
        for (View view : cardViews) {
            if (view instanceof AdsCardView) {
                ((AdsCardView) view).release();
            }
        }
    }

    /**
     * cardBeans entries for removed views are kept; the pager is refreshed, or hidden once no
     * pages remain.
     */
    private void removeCardViews(List<View> closeViews) {
        cardViews.removeAll(closeViews);

        // 关闭卡片后检查是否还有其他卡片，如果没有则关闭悬浮小卡
        if (!cardViews.isEmpty()) {
            showViewPager();
        } else {
            viewPagerLayout.setVisibility(View.GONE);
        }
    }

    private void reportCardClose() {
        HalfScreenReportUtil.setClickPosition("");
        HalfScreenReportUtil.setCardId("");
        HalfScreenReportUtil.setCard("1");
        HalfScreenReportUtil.setType("1");
        HalfScreenReportUtil.setStartType(cardViews.isEmpty() ? "1" : "2");
        HalfScreenReportUtil.setEndType("6");
        HalfScreenReportUtil.reportMotion("2");
    }

    /**
     * Keyboard toggling has no effect in this view.
     */
    @Override
    public void toggleKeyBoard(boolean isShow) {

    }
}
