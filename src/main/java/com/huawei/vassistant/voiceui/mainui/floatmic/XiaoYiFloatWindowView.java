/*
 * Builds the bottom floating voice window on top of BaseFloatWindowView: a bottom bar that toggles
 * between voice and keyboard input, a send button, a stop-stream button with an AI-content note,
 * chip suggestions that may carry native ads, and reference-QA mode views. The constructor
 * registers a fold-state listener and a message-bus listener, and destroy undoes both, so the two
 * calls pair. The views that initBottom looks up are used by the click, visibility and margin
 * handlers. Handing off to the full app goes through startXiaoyiApp, which tears down this window
 * and caches UI state in MemoryCache before launching. The animation ball moves between two
 * containers through switchToMockClickBottom and restoreFloatBall.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AcquireViewContentServiceManage;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.BaseItemCheckedInfo;
import com.huawei.vassistant.platform.ui.mainui.model.LocalAds;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.ChipsViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.SlideBottomSheet;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.ads.AdsCardView;
import com.huawei.vassistant.voiceui.ads.report.HagAdsReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Click listener for the voice icon and the send button. The other click targets get method
 * references instead.
 */
public class XiaoYiFloatWindowView extends BaseFloatWindowView implements View.OnClickListener {
    public static final String TAG = XiaoYiFloatWindowView.class.getSimpleName();
    public LinearLayout sendLinkLoadingLayout;
    public HwTextView sendLinkTextView;
    public HwViewPager cardViewPager;
    public HwDotsPageIndicator pageIndicator;
    public CardViewPagerAdapter cardPagerAdapter;
    /**
     * Only ever set to true in this class. After the mic has once reported state 2, every later
     * state 1 clears the ASR text.
     */
    public boolean listening = false;
    public FrameLayout leftLayout;
    public FrameLayout rightLayout;
    public View voiceViewParent;
    public ImageView voiceIcon;
    public FrameLayout mockClickContainer;
    public FrameLayout animationContainer;
    public ImageView sendButton;
    public TextView stopChatView;
    public TextView contentByAiView;
    /**
     * Collects ad reporting for this window, and reports exposure once in destroy.
     */
    public HagAdsReport hagAdsReport = new HagAdsReport();
    /**
     * The same list object is handed to CardViewPagerAdapter in initBottom, so the adapter sees
     * every change made here. Its AdsCardView entries are released on removeFloatContentView and
     * destroy, and the list is cleared in destroy.
     */
    public List<View> adViews = new ArrayList<>();
    public HwFoldScreenManagerEx.FoldableStateListener foldableStateListener;
    /**
     * Set only when registerFoldableListener actually registers. destroy checks it so it
     * unregisters only after a registration, and at most once.
     */
    public boolean foldableRegistered = false;
    /**
     * Last orientationMode received by onSoftStatusChange. It is compared with the next value to
     * detect a change and is checked for 0 when leaving keyboard mode.
     */
    public int softStatus;
    /**
     * Bottom system inset captured in onApplyInsets, kept so updateBottomPadding can reapply it
     * after column adaptation.
     */
    public int systemBottomInset = 0;
    /**
     * Created lazily in addFloatContentView and set to null in destroy. Callers must handle null,
     * as handleDocModeState does.
     */
    public RefQaModeViewManager refQaModeManager;
    /**
     * Remembers that onAsrVisibilityChanged hid the AI-content note, so hiding the stop button
     * does not bring the note back while ASR still needs the space.
     */
    public boolean contentByAiHidden = false;
    /**
     * Maps event type strings to handlers. It is filled in registerMessageListeners and read by
     * dispatchMessage.
     */
    public final SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    /**
     * Kept as one field so that the exact listener instance registered on VaBus is the one
     * unregistered in destroy.
     */
    public VaEventListener voiceMessageListener = this::dispatchMessage;

    /**
     * Order matters: the base constructor runs first, then fold registration, then the upload-text
     * prefetch is wrapped in a trace section, and message listeners are registered last.
     * beginSection and endSection must pair on the same thread.
     */
    public XiaoYiFloatWindowView(Context context, boolean isBottomHolderClicked) {
        super(context, isBottomHolderClicked);
        registerFoldableListener();
        // Marks the prefetch in system traces. The null callback and -1 are passed as they stand,
        // so nothing waits for the result here.
        Trace.beginSection("XiaoYiFloatWindowView start");
        AcquireViewContentServiceManage.getInstance().preObtainUploadText(null, -1);
        Trace.endSection();
        registerMessageListeners();
    }

    /**
     * No-op: tip show and hide requests from the base class do nothing in this view.
     */
    @Override
    public void doTipsShow() {

    }

    @Override
    public void doTipsHide() {

    }

    /**
     * Looks up every view that the handlers later depend on before calling super.initBottom. The
     * window-insets listener is installed only after the base call.
     */
    @Override
    public void initBottom(View view) {
        stopChatView = findViewById(R.id.tv_chat_stop);
        VaUtils.addButtonAccessibility(stopChatView);
        stopChatView.setOnClickListener(this::onStopChatClick);
        contentByAiView = findViewById(R.id.content_by_ai);
        asrTextView.setOnVisibilityChangeListener(this::onAsrVisibilityChanged);
        mockClickContainer = findViewById(R.id.float_voice_animation_view_mock_click);
        animationContainer = findViewById(R.id.fl_float_voice_animation_view);
        viewPagerLayout = (FrameLayout) view.findViewById(R.id.card_view);
        cardViewPager = view.findViewById(R.id.card_viewpager);
        pageIndicator = view.findViewById(R.id.viewpager_indicator);
        // The adapter gets the shared adViews list rather than a copy of it.
        cardPagerAdapter = new CardViewPagerAdapter(adViews);
        cardViewPager.setAdapter(cardPagerAdapter);
        // Hands the card pager layout to the base class as its card view.
        subClassCardView = viewPagerLayout;
        voiceIcon = view.findViewById(R.id.bottom_voice_icon);
        voiceIcon.setOnClickListener(this);
        voiceViewParent = findViewById(R.id.rl_voice_view_parent);
        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        leftLayout = findViewById(R.id.layout_left);
        rightLayout = findViewById(R.id.layout_right);
        initSendLinkViews(view);

        // Runs after the local lookups, and floatRootViewLandLayout is used only once it returns.
        super.initBottom(view);
        floatRootViewLandLayout.setOnApplyWindowInsetsListener(this::onApplyInsets);
    }

    /**
     * Uses the first chip with a non-empty ad response. With no ad chip it defers to the base
     * behaviour. Otherwise it loads the native ads asynchronously, and handleAdsForChips updates
     * the adapter when they arrive.
     */
    @Override
    public void processAdapterNotifyData(HelpTipsEntry entry, ChipsViewAdapter chipsAdapter) {
        List<OperateChips> chipsList = entry.getNeedShowString();
        // An empty or null chip list returns without calling super, so the adapter is not notified
        // in that case.
        if (chipsList == null || chipsList.size() == 0) {
            return;
        }
        VaLog.info(TAG, "[processAdsInAdvance] chipsList.size = {}", chipsList.size());
        OperateChips chipsAds = null;
        for (OperateChips chips : chipsList) {
            if (!TextUtils.isEmpty(chips.getAdResponse())) {
                chipsAds = chips;
                break;
            }
        }

        if (chipsAds == null) {
            super.processAdapterNotifyData(entry, chipsAdapter);
            return;
        }
        // Copied into a final local because the lambda below can only capture effectively final
        // variables.
        final OperateChips chipsAdsTemp = chipsAds;
        AdvertisementUtil.loadNativeAds(chipsAds.getAdResponse(),
                ads -> handleAdsForChips(chipsAdsTemp, chipsAdapter, chipsList, ads));
    }

    /**
     * Looks up the loading row and its text that handleSendLinkState toggles. Both stay null until
     * initBottom runs.
     */
    public final void initSendLinkViews(View view) {
        sendLinkLoadingLayout = view.findViewById(R.id.send_link_loading_ll);
        sendLinkTextView = view.findViewById(R.id.send_link_tv);
    }

    /**
     * Three outcomes. If ads arrived, the first ad and the activity id (or "" when it is empty) go
     * to the adapter. With no ads, a chip without text is removed from the list. A chip with text
     * instead loses its ad response and receipt flag, so it shows as plain text.
     */
    public static void handleAdsForChips(OperateChips chipsAds, ChipsViewAdapter chipsAdapter,
            List<OperateChips> chipsList, List<INativeAd> ads) {
        if (ads != null && ads.size() > 0) {
            LocalAds localAds = new LocalAds();
            localAds.setNativeAd(ads.get(0));
            localAds.setAdPlacementId(
                    !TextUtils.isEmpty(chipsAds.getActivityId()) ? chipsAds.getActivityId() : "");
            chipsAdapter.setAds(localAds);
        } else {
            if (TextUtils.isEmpty(chipsAds.getContent())) {
                // 没有内容的chips，需要去除掉
                chipsList.remove(chipsAds);
            } else {
                // 如果能正常显示文字，则重置adResponse,避免再次触发获取广告流程
                chipsAds.setAdResponse("");
                chipsAds.setNeedReceipt(false);
            }
        }
        // Runs in every branch, because the list may have shrunk or an ad may have been attached.
        chipsAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the ball background and clipping that switchToMockClickBottom removed, then hides
     * chips and releases ad views before the base removes the content.
     */
    @Override
    public void removeFloatContentView() {
        voiceBallBg.setBackground(getResources().getDrawable(R.drawable.bg_xiaoyi_float, null));
        voiceBallBg.setClipToOutline(true);
        hideChips();
        releaseAdViews();
        super.removeFloatContentView();
    }

    /**
     * Only AdsCardView entries are released. Other views in the list are skipped, and the list
     * itself is left intact.
     */
    private void releaseAdViews() {
        for (View adView : adViews) {
            if (adView instanceof AdsCardView) {
                ((AdsCardView) adView).release();
            }
        }
    }

    /**
     * Registers only on dual-display devices where the fold manager class exists. An existing
     * listener is reused, and the 1 is passed through as it stands.
     */
    private void registerFoldableListener() {
        if (!PhoneScreenUtil.isDualDisplayDevice() || !PhoneScreenUtil.hasFoldScreenManagerClass()) {
            return;
        }
        VaLog.d(TAG, "setBaliStateListener");
        foldableRegistered = true;
        // Reuses an existing listener so repeated registration does not create new instances.
        if (foldableStateListener == null) {
            foldableStateListener = new BaliFoldableStateListener();
        }
        HwFoldScreenManagerEx.registerFoldableState(foldableStateListener, 1);
    }

    /**
     * Reports the chip display before hiding, while the chips are still visible.
     */
    @Override
    public void hideChips() {
        VaLog.info(TAG, "hideChips");
        reportChipsDisplayMsg();
        chipsDetail.ifPresent(XiaoYiFloatWindowView::hideChipsRecycler);
    }

    /**
     * The adapter cleanup runs only on a transition from visible to GONE. An already hidden
     * recycler returns at once, so ads are not marked expired twice. Adapter types other than
     * ChipsViewAdapter are just hidden.
     */
    public static void hideChipsRecycler(RecyclerView chipsRecycler) {
        if (chipsRecycler.getVisibility() == View.GONE) {
            return;
        }
        chipsRecycler.setVisibility(View.GONE);
        if (chipsRecycler.getAdapter() instanceof ChipsViewAdapter) {
            ChipsViewAdapter chipsViewAdapter = (ChipsViewAdapter) chipsRecycler.getAdapter();
            chipsViewAdapter.markAdsExpired();
            chipsViewAdapter.setDismissedByUser(false);
            chipsViewAdapter.hideTips();
        }
    }

    /**
     * The send button and the more button are mutually exclusive: showing one always hides the
     * other.
     */
    private void setSendButtonVisible(boolean show) {
        sendButton.setVisibility(show ? View.VISIBLE : View.GONE);
        ivBtnMore.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The input-parent background is applied only while the keyboard is shown and cleared
     * otherwise. drawLayoutAgain relies on this null background to know the mode.
     */
    @Override
    public void toggleKeyBoard(boolean isShow) {
        updateInputBoxMode(isShow);
        bottomHolder.setBackground(
                isShow ? ContextCompat.getDrawable(getContext(), R.drawable.bg_xiaoyi_float_input_parent)
                        : null);
        if (chipsAsrLayout != null) {
            chipsAsrLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
        // The stop button margin depends on soft-input state, so it is recomputed while the button
        // is visible.
        if (isShow && stopChatView != null && stopChatView.getVisibility() == View.VISIBLE) {
            updateStopButtonMargin();
        }
    }

    /**
     * Half-screen mode shows no idle hint. Other modes show the continue prompt.
     */
    private String getIdleHintText() {
        if (isInHalfScreenMode()) {
            return "";
        }
        return getResources().getString(R.string.click_to_continue);
    }

    /**
     * Reapplies icons and selector backgrounds after the base redraw. The bottom holder gets its
     * background back only if one was already set, which keeps the voice-mode state free of it.
     */
    @Override
    public void drawLayoutAgain() {
        super.drawLayoutAgain();
        setImageViewResource(voiceIcon, R.drawable.ic_public_wave);
        setImageViewResource(sendButton, R.drawable.ic_send_highlight);
        setImageViewBackground(voiceIcon, R.drawable.item_selector_background);
        setImageViewBackground(sendButton, R.drawable.item_selector_background);

        if (bottomHolder != null && bottomHolder.getBackground() != null) {
            bottomHolder.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_xiaoyi_float_input_parent));
        }
        applyAsrHintColor();
    }

    /**
     * After the base hides chips and ASR, the ASR view keeps the idle hint enabled, with the same
     * text used for accessibility.
     */
    @Override
    public void hideChipsAndAsr(boolean isNeedToShowAsr) {
        super.hideChipsAndAsr(isNeedToShowAsr);
        if (asrTextView != null) {
            asrTextView.setHintText(getIdleHintText());
            asrTextView.setHintEnable(true);
            asrTextView.setContentDescription(getIdleHintText());
        }
    }

    /**
     * Each mic state only updates the ASR hint and visibility, and state 2 also cancels summaries.
     * For example, state 2 shows the listening hint, state 5 shows the idle hint, and any state
     * not listed disables the hint.
     */
    @Override
    public void onMicStateChange(int state) {
        VaLog.info(TAG, "onStateChange:{}", state);
        switch (state) {
            case 2:
                listening = true;
                asrTextView.setHintEnable(true);
                asrTextView.setHintText(getResources().getString(R.string.i_am_listening));
                // The ASR row is shown only when the chips recycler is missing or not visible, so
                // it never overlaps visible chips.
                if (!chipsDetail.isPresent()
                        || chipsDetail.get().getVisibility() != View.VISIBLE) {
                    chipsAsrLayout.setVisibility(View.VISIBLE);
                    asrTextView.setVisibility(View.VISIBLE);
                }

                // 停止摘要总结
                VoiceRouter.createService(DocSummaryService.class).cancelSummary(AgentInfo.XIAOYI_AGENT.getId());
                break;
            case 1:
                // Clears leftover recognised text only after listening has begun at least once.
                if (listening) {
                    asrTextView.setText("");
                    asrTextView.setHintEnable(true);
                    asrTextView.setHintText(getIdleHintText());
                    asrTextView.setContentDescription(getIdleHintText());
                }
                break;
            case 5:
                asrTextView.setHintEnable(true);
                asrTextView.setHintText(getIdleHintText());
                asrTextView.setContentDescription(getIdleHintText());
                break;
            default:
                asrTextView.setHintEnable(false);
                asrTextView.setHintText("");
                break;
        }
    }

    /**
     * Opens the app without show-more or share mode and with no message payload.
     */
    public final void onAnchorClick(View anchorView) {
        startXiaoyiApp(false, false, null);
    }

    @Override
    public void initTouchMoveToMainPageView() {
        super.initTouchMoveToMainPageView();
        initTipLayoutAndAnchor();
    }

    /**
     * The margin is set before the button becomes visible, to avoid a jump. The AI-content note
     * stays INVISIBLE while the stop button shows or ASR has hidden it. Reference-QA mode is
     * synced last.
     */
    @Override
    public void handleShowStopStreamButton(boolean isShow, String buttonString) {
        VaLog.info(TAG, "handleShowStopStreamButton {},{},{}", isShow,
                AppManager.RECOGNIZE.isSoftInputShow(), buttonString);
        // Computed first so the button appears at its final position.
        updateStopButtonMargin();
        stopChatView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the note keeps its layout space.
        if (isShow || contentByAiHidden) {
            contentByAiView.setVisibility(View.INVISIBLE);
        } else {
            contentByAiView.setVisibility(View.VISIBLE);
        }

        stopChatView.setText(buttonString);
        handleRefQaModeState(isShow);
    }

    /**
     * Uses a fixed dimension while soft input shows. Otherwise it takes the card-end dimension
     * minus the ASR view height when ASR is not GONE. For example, a 48 px dimension with a 20 px
     * ASR view gives a 28 px bottom margin.
     */
    public final void updateStopButtonMargin() {
        int margin;
        if (AppManager.RECOGNIZE.isSoftInputShow()) {
            margin = AppConfig.getAppContext().getResources()
                    .getDimensionPixelOffset(R.dimen.emui_dimens_default_bottom_fixed);
        } else {
            margin = AppConfig.getAppContext().getResources()
                    .getDimensionPixelOffset(R.dimen.emui_dimens_card_end);
            // getHeight returns 0 before the ASR view is laid out, so the full dimension is used
            // then.
            if (asrTextView != null && asrTextView.getVisibility() != View.GONE) {
                margin -= asrTextView.getHeight();
            }
        }
        ViewUtil.setBottomMargin(stopChatView, margin);
    }

    /**
     * Ignores rapid repeat clicks. Otherwise it cancels speech, then tells the action unit that
     * stop was clicked, then asks the voice UI to stop the skill service, in that order.
     */
    private void handleClickStopChat() {
        // Returns before any side effect, so a double tap posts each event only once.
        if (IaUtils.isRapidClick()) {
            return;
        }
        VaLog.d(TAG, "handleClickStopChat");
        AppManager.SDK.cancelSpeak();
        VaMessageBus.post(VaUnitName.ACTION, new VaMessage(PhoneEvent.ON_STOP_STREAM_CLICKED));
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.STOP_SKILL_SERVICE));
    }

    public final void onStopChatClick(View view) {
        handleClickStopChat();
    }

    /**
     * While the stop button is visible, the content height includes the button and its bottom
     * margin. For example, 600 + 40 + 28 gives 668. Otherwise it is the content parent height
     * alone.
     */
    @Override
    public int calcContentMaxHeight() {
        if (stopChatView != null && stopChatView.getVisibility() == View.VISIBLE) {
            int stopChatHeight = stopChatView.getHeight();
            int bottomMargin = 0;
            ViewGroup.LayoutParams params = stopChatView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                bottomMargin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            }
            return contentParentView.getHeight() + stopChatHeight + bottomMargin;
        } else {
            return contentParentView.getHeight();
        }
    }

    @Override
    public boolean isChinaFadeIn() {
        return true;
    }

    /**
     * After base column adaptation, both this method and adaptHwColumnPhone reapply the stored
     * bottom inset and the background colour and blur.
     */
    @Override
    public void adaptHwColumnNoPhone() {
        super.adaptHwColumnNoPhone();
        updateBottomPadding();
        applyBackgroundBlur();
    }

    @Override
    public void adaptHwColumnPhone() {
        super.adaptHwColumnPhone();
        updateBottomPadding();
        applyBackgroundBlur();
    }

    @Override
    public void handleBannerCard(List<FloatBannerCard> bannerCard) {
        // 小艺主界面不使用banner card
    }

    @Override
    public void handleDelayBannerCard(List<FloatBannerCard> finalBannerCardList) {
        // 小艺主界面不使用banner card
    }

    /**
     * After the base start, the streaming label for the agent is reset to not streaming.
     */
    @Override
    public void start() {
        super.start();
        VaLog.d(TAG, "start");
        VoiceRouter.createService(AgentManagerService.class).updateLlmLabel(AgentInfo.XIAOYI_AGENT.getId(),
                new StreamingLabel(false), TAG);
    }

    /**
     * Sets the solid background colour first. When the blur feature is on, it lowers the drawable
     * alpha to 200 of 255 so the blur shows through, then enables blur. The half-screen parent is
     * optional, and the method returns early when it is null.
     */
    public final void applyBackgroundBlur() {
        if (bottomHolderBg != null) {
            bottomHolderBg.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.float_xiaoyi_background));
        }
        if (halfScreenParentView != null) {
            halfScreenParentView.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.float_xiaoyi_background));
        }
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        // Without the blur feature, the opaque colours set above are the final backgrounds.
        if (emuiService.getBlurFeatureEnabled()) {
            Drawable bgAnimationDrawable = bottomHolderBg.getBackground();
            if (bgAnimationDrawable != null) {
                bgAnimationDrawable.setAlpha(200);
            }
            emuiService.setBlurEnabled(bottomHolderBg, true);
            if (halfScreenParentView == null) {
                return;
            }
            Drawable halfBgAnimationDrawable = halfScreenParentView.getBackground();
            if (halfBgAnimationDrawable != null) {
                halfBgAnimationDrawable.setAlpha(200);
            }
            emuiService.setBlurEnabled(halfScreenParentView, true);
        }
    }

    /**
     * Both views may be absent from the current layout, so each listener is attached only when its
     * view exists.
     */
    public final void initSlideAndAnchor() {
        SlideBottomSheet slideBottomSheet = (SlideBottomSheet) findViewById(R.id.sliding_layout);
        if (slideBottomSheet != null) {
            slideBottomSheet.setSlideListener(this::showFloatFromSlide);
        }
        final LinearLayout anchorLayout = (LinearLayout) findViewById(R.id.anchor_layout);
        if (anchorLayout != null) {
            anchorLayout.setOnClickListener(this::onAnchorClick);
        }
    }

    /**
     * The argument is ignored and the current visibility is read instead. The note is hidden when
     * ASR is visible, the stop button is not GONE, or the base flag disables the note. It shows
     * only when none of these hold.
     */
    public final void onAsrVisibilityChanged(boolean asrVisible) {
        if (asrTextView.getVisibility() == View.VISIBLE || stopChatView.getVisibility() != View.GONE
                || !isNeedShowContentByAiText) {
            contentByAiHidden = true;
            contentByAiView.setVisibility(View.INVISIBLE);
        } else {
            contentByAiHidden = false;
            contentByAiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A slide-up gesture opens the app without share mode.
     */
    public final void showFloatFromSlide() {
        startFromSlideUp(null, false);
    }

    /**
     * The message is forwarded so startXiaoyiApp can pull a shared card id from its payload.
     */
    public final void onShareModeMessage(VaMessage message) {
        startFromSlideUp(message, true);
    }

    /**
     * The card id from the checked item travels to the app as the shareCardId extra.
     */
    public static void putShareCardId(Intent intent, BaseItemCheckedInfo finalInfo) {
        intent.putExtra("shareCardId", finalInfo.getCardId());
    }

    /**
     * The window is removed and recording stopped before any state is read. Input visibility, the
     * guide-request flag and the last chip entry are cached in MemoryCache. The intent then
     * carries the flags, an optional share card id and the agent id.
     */
    public final void startXiaoyiApp(boolean isShowMore, boolean isFromShare,
            VaMessage voiceUiHandleMessage) {
        // Removed immediately rather than animated, so no float window remains when the app opens.
        BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately("startXiaoyi");
        AppManager.SDK.stopAudioRecord();
        // On a secure locked screen, speech is also cancelled before launching through the
        // keyguard dismiss listener.
        if (KeyguardUtil.isLockedAndSecure()) {
            AppManager.SDK.cancelSpeak();
        }
        VoiceSession.setFloatBallActive(false);
        MemoryCache.put("isInputViewVisible",
                inputBox != null && inputBox.getVisibility() == View.VISIBLE);
        // An empty or null entry list sets is_need_request_guide to true. A last entry of view
        // type 222 is also cached for the app.
        if (floatContentView != null) {
            List<ViewEntry> viewEntryList = floatContentView.getViewEntryItems();
            MemoryCache.put("is_need_request_guide", CollectionUtil.isEmpty(viewEntryList));
            if (viewEntryList != null && !viewEntryList.isEmpty()) {
                ViewEntry lastedTemp = viewEntryList.get(viewEntryList.size() - 1);
                // Only the last entry is checked; earlier entries of the same type are ignored.
                if (lastedTemp != null && lastedTemp.getViewType() == 222) {
                    MemoryCache.put("LASTED_CHIPS_TEXT", lastedTemp);
                }
            }
        }
        Intent intent = new Intent().putExtra("showMore", isShowMore)
                .putExtra("shareMode", isFromShare);
        // With a null message or no BaseItemCheckedInfo payload, no shareCardId extra is added.
        Optional.ofNullable(voiceUiHandleMessage)
                .flatMap(msg -> msg.findPayload(BaseItemCheckedInfo.class))
                .ifPresent(temp -> putShareCardId(intent, temp));
        intent.putExtra("agentId", AgentInfo.XIAOYI_AGENT.getId());
        ModeUtils.startXiaoyiApp(intent, BaseFloatWindowManager.getInstance().getKeyguardDismissListener());
    }

    /**
     * Marks the entry as slide-up and launches, then raises the show counter. A count below 5
     * gains 5: 0 becomes 5 and 3 becomes 8. A count of 5 or more is left as is.
     */
    public final void startFromSlideUp(VaMessage voiceUiHandleMessage, boolean isFromShare) {
        MemoryCache.put("enterType", "slideUp");
        startXiaoyiApp(false, isFromShare, voiceUiHandleMessage);
        BasePlatformStorageInterface.Kv sharePrefsKv = AppManager.BaseStorage.appSharePrefsKv;
        int times = sharePrefsKv.getInt("key_float_show_count", 0);
        // The count is read with default 0, so a first run stores 5.
        if (times < 5) {
            sharePrefsKv.set("key_float_show_count", times + 5);
        }
    }

    /**
     * The slide and anchor listeners are attached after the base adds the layout. If the stored
     * reference-QA status calls for it, the content view is shown and its height taken from the
     * manager.
     */
    @Override
    public void addBottomContentLayout() {
        super.addBottomContentLayout();
        initSlideAndAnchor();

        int refQaDocStatus = VoiceSession.getRefQaMode();
        if (IaUtils.handleRefQaStatusChange(refQaDocStatus, true)) {
            BaseFloatWindowManager.getInstance().showFloatContentView();
            BaseFloatWindowManager.getInstance().setQaModelHeight(refQaModeManager.getRefQaLayoutHeight());
        }
    }

    /**
     * The ball is restored into its normal container first. The manager is created only once per
     * content view lifetime, and then the stored status is applied.
     */
    @Override
    public void addFloatContentView() {
        super.addFloatContentView();

        restoreFloatBall();
        if (refQaModeManager == null) {
            refQaModeManager = new RefQaModeViewManager(floatContentView, true);
        }
        handleRefQaStatus();
    }

    /**
     * When IaUtils reports a status change, it drives the document mode with a bean built from 1.
     */
    public final void handleRefQaStatus() {
        int refQaModeStatus = VoiceSession.getRefQaMode();
        VaLog.info(TAG, "handleRefQaStatus refQaModeStatus {} ", refQaModeStatus);
        if (IaUtils.handleRefQaStatusChange(refQaModeStatus, true)) {
            handleDocModeState(new RefQaModeBean(1));
        }
    }

    /**
     * The base handling runs first. The manager update is skipped, with an error log, when either
     * the manager or the bean is null.
     */
    @Override
    public void handleDocModeState(RefQaModeBean refQAModeBean) {
        super.handleDocModeState(refQAModeBean);
        if (refQaModeManager == null || refQAModeBean == null) {
            VaLog.error(TAG, "handleDocModeState refQaModeViewManager or refQAModeBean is null ");
            return;
        }
        refQaModeManager.handleRefQaModeState(refQAModeBean);
    }

    /**
     * Moves the animation view back into animationContainer unless it is detached or already
     * there. It shows the backgrounds that switchToMockClickBottom hid and hides the mock-click
     * container.
     */
    public final void restoreFloatBall() {
        ViewParent parentView = floatAnimationView.getParent();
        ViewGroup parent = (parentView instanceof ViewGroup) ? (ViewGroup) parentView : null;
        if (parent == null || parent.getId() == R.id.fl_float_voice_animation_view) {
            return;
        }
        VaLog.d(TAG, "resetFloatBallWhenMockClickDone");
        changeViewVisible(bottomHolderBg, View.VISIBLE);
        changeViewVisible(halfScreenParentView, View.VISIBLE);
        changeViewVisible(mockClickContainer, View.GONE);
        // Pauses before reparenting and resumes after, so the animator does not run while the view
        // is detached.
        floatAnimationView.getAnimationManager().pauseAnimator();
        parent.removeView(floatAnimationView);
        animationContainer.addView(floatAnimationView);
        floatAnimationView.getAnimationManager().resumeAnimator();
    }

    /**
     * The reverse of restoreFloatBall. It is skipped if the view is detached or already in the
     * mock-click container. Otherwise blur and background come off the ball background, the view
     * moves into the mock-click container, and the bottom and half-screen backgrounds are hidden.
     */
    public final void switchToMockClickBottom() {
        ViewParent parentView = floatAnimationView.getParent();
        ViewGroup parent = (parentView instanceof ViewGroup) ? (ViewGroup) parentView : null;
        if (parent == null || parent.getId() == R.id.float_voice_animation_view_mock_click) {
            return;
        }
        VaLog.d(TAG, "changeToMockClickBottom");
        // Blur is turned off before the background is cleared, leaving the ball with no blurred
        // backdrop.
        VoiceRouter.createService(EmuiService.class).setBlurEnabled(voiceBallBg, false);
        voiceBallBg.setBackground(null);
        voiceBallBg.setClipToOutline(false);
        floatAnimationView.getAnimationManager().pauseAnimator();
        changeViewVisible(mockClickContainer, View.VISIBLE);
        parent.removeView(floatAnimationView);
        mockClickContainer.addView(floatAnimationView);
        // Resets the ball to its default size before the animation restarts in its new container.
        floatAnimationView.applyBallSize(0);
        floatAnimationView.getAnimationManager().resumeAnimator();
        changeViewVisible(bottomHolderBg, View.GONE);
        changeViewVisible(halfScreenParentView, View.GONE);
    }

    public final void sendInputText() {
        inputBox.sendText();
    }

    /**
     * The voice icon leaves keyboard mode, hides the soft input, triggers a mic click and resets
     * the bottom buttons. The send button cancels speech and sends at once when upload text is
     * cached, or first prefetches it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bottom_voice_icon) {
            changeViewVisible(inputBox, View.GONE);
            voiceViewParent.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
            changeViewVisible(ivBtnInput, View.VISIBLE);
            InputMethodUtil.hideSoftInputFromWindow(this, 0);
            if (micManager != null) {
                micManager.updateVoiceBallState(1);
                StartAssistantParam param =
                        StartAssistantParam.create().stopAllBusiness(isIntentionHandle);
                micManager.processMicClick(param);
            }
            handleSoftStatusChange(false, 0);
            setSendButtonVisible(false);
            // The content view is told separately only when the last orientation mode was 0.
            if (softStatus == 0 && floatContentView != null) {
                floatContentView.handleSoftStatusChange(false);
            }
        } else if (id == R.id.send_button) {
            if (inputBox != null) {
                AppManager.SDK.cancelSpeak();
                long timeStart = System.currentTimeMillis();
                // A cached upload text means the prefetch from the constructor or an earlier send
                // already finished.
                if (!TextUtils.isEmpty(AcquireViewContentServiceManage.getInstance().getUploadText())) {
                    VaLog.info(TAG, "onClick uploadText has cache");
                    inputBox.sendText();
                } else {
                    VaLog.info(TAG, "onClick uploadText has not cache");
                    // The timing start is captured so the callback can log how long the prefetch
                    // took. 1500 is passed as it stands.
                    AcquireViewContentServiceManage.getInstance().preObtainUploadText(text -> onPreObtainNodeInfo(timeStart, text), 1500);
                }
            }
        } else {
            VaLog.error(TAG, "onClick id error");
        }
    }

    /**
     * Posts to the main handler, so sendText always runs on the main thread whichever thread
     * delivers the callback.
     */
    public final void onPreObtainNodeInfo(long millis, String text) {
        VaLog.d(TAG, "onClick preObtainNodeInfo cost {}", System.currentTimeMillis() - millis);
        AppExecutors.getMainHandler().post(this::sendInputText);
    }

    /**
     * The base is notified only when the input box is visible and the keyboard is shown. The
     * content view is notified only when the orientation mode differs from the stored one, which
     * is then updated.
     */
    @Override
    public void onSoftStatusChange(boolean softKeyboardVisibility, int orientationMode) {
        VaLog.d(TAG, "onSoftStatusChange {}  {}  {}  {}:", softKeyboardVisibility,
                AppManager.RECOGNIZE.isSoftInputShow(), softStatus, orientationMode);
        if (inputBox != null && inputBox.getVisibility() == View.VISIBLE && softKeyboardVisibility) {
            super.onSoftStatusChange(true, orientationMode);
        }
        // Comparing before the assignment below is what detects a change; swapping the two would
        // suppress every notification.
        if (floatContentView != null && softStatus != orientationMode) {
            floatContentView.handleSoftStatusChange(softKeyboardVisibility);
        }
        softStatus = orientationMode;
    }

    /**
     * Opens the app with show-more set and the plus entry type.
     */
    @Override
    public void onBottomEndViewClick() {
        VaLog.d(TAG, "onBottomEndViewClick");
        MemoryCache.put("enterType", "plus");
        startXiaoyiApp(true, false, null);
    }

    /**
     * Recognised text is dropped while the soft keyboard is shown, so it cannot overwrite typing.
     */
    @Override
    public void handleText(DisplayAsrPayload displayAsrPayload) {
        if (AppManager.RECOGNIZE.isSoftInputShow()) {
            return;
        }
        super.handleText(displayAsrPayload);
    }

    /**
     * xiaoyi 消息监听器注册
     */
    private void registerMessageListeners() {
        // The share-mode event type is routed to onShareModeMessage. Other types reach the
        // consumer without a handler registered here.
        messageConsumer.register(PhoneEvent.GO_TO_SHARE_MODE.type(), this::onShareModeMessage);
        VaBus.register(PhoneUnitName.XIAO_YI_APP, voiceMessageListener);
    }

    /**
     * Logs only types with a registered handler, but dispatches every message to the consumer.
     */
    private void dispatchMessage(VaMessage message) {
        if (messageConsumer.contains(message.getEvent().type())) {
            VaLog.info(TAG, "start process: {}", message.getEvent().type());
        }
        messageConsumer.dispatch(message.getEvent().type(), message);
    }

    /**
     * The leave time is recorded first, while refQaModeManager is still set; it is nulled later in
     * this method. Fold and bus listeners are unregistered, ad exposure reported, ad views
     * released and lists cleared before and around super.destroy.
     */
    @Override
    public void destroy() {
        // Repeats the registration conditions plus the flag, so devices that never registered skip
        // the unregister call.
        recordRefQaLeaveTime();
        if (PhoneScreenUtil.isDualDisplayDevice()
                && PhoneScreenUtil.hasFoldScreenManagerClass()
                && foldableRegistered) {
            VaLog.d(TAG, "unregisterFoldableState");
            foldableRegistered = false;
            HwFoldScreenManagerEx.unregisterFoldableState(foldableStateListener);
        }
        hagAdsReport.reportExposure();
        releaseAdViews();

        Optional.ofNullable(cardViewPager).ifPresent(HwViewPager::clearOnPageChangeListeners);
        Optional.ofNullable(pageIndicator).ifPresent(HwDotsPageIndicator::stopAutoPlay);
        Optional.ofNullable(bannerCardList).ifPresent(List::clear);
        Optional.ofNullable(adViews).ifPresent(List::clear);
        refQaModeManager = null;
        super.destroy();
        // Unregistering after super.destroy means bus messages can still arrive while the base
        // tears down.
        VaBus.unregister(PhoneUnitName.XIAO_YI_APP, voiceMessageListener);
    }

    /**
     * Chips are skipped when there is nothing to show or any reference-QA mode is active. After
     * the base shows them, the chip adapter also gets the tip text.
     */
    @Override
    public void doShowChips(String chipsContent, HelpTipsEntry chipsEntry) {
        if (chipsEntry == null || CollectionUtil.isEmpty(chipsEntry.getNeedShowString())) {
            return;
        }
        // Any nonzero mode blocks chips. Only mode 0 lets them through.
        if (VoiceSession.getRefQaMode() != 0) {
            return;
        }
        super.doShowChips(chipsContent, chipsEntry);
        if (chipsDetail.isPresent()) {
            RecyclerView.Adapter adapter = chipsDetail.get().getAdapter();
            if (adapter instanceof ChipsViewAdapter) {
                ((ChipsViewAdapter) adapter).setTipText(chipsContent);
            }
        }
    }

    /**
     * The tip layout is looked up each time. Without an anchor in the layout, no click handler is
     * set.
     */
    private void initTipLayoutAndAnchor() {
        tipLayout = findViewById(R.id.bubble_layout_popup);

        final LinearLayout layoutAnchor = (LinearLayout) findViewById(R.id.layout_anchor);
        if (layoutAnchor == null) {
            return;
        }
        layoutAnchor.setOnClickListener(this::onTipLayoutClick);
    }

    /**
     * Sets the fusion start type, opens the main page, removes the float window with app exit,
     * then reports full-screen entry and the motion.
     */
    public final void onTipLayoutClick(View view) {
        VaLog.d(TAG, "click tipLayout");
        MemoryCache.put("fusionStartType", "10");
        ModeUtils.startMainPage(true, "1", "HomeBottomItem");
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("clickTip");
        reportEnterFullScreen("10");
        HalfScreenReportUtil.reportMotionOnly("1");
    }

    /**
     * Keyboard mode shows the voice icon and hides the input toggle, and voice mode does the
     * opposite. The send button shows only for non-blank text in keyboard mode. The text listener
     * exists only while the keyboard is shown.
     */
    public final void updateInputBoxMode(boolean isShow) {
        if (inputBox == null) {
            return;
        }
        setSendButtonVisible(inputBox.getText().trim().length() > 0 && isShow);
        changeViewVisible(voiceIcon, isShow ? View.VISIBLE : View.GONE);
        changeViewVisible(ivBtnInput, isShow ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftLayout.getLayoutParams();
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
        // Side buttons align to the bottom in keyboard mode and are centred vertically otherwise.
        // The params are reassigned so the layout is requested again.
        leftParams.gravity = isShow ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        rightParams.gravity = isShow ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        leftLayout.setLayoutParams(leftParams);
        rightLayout.setLayoutParams(rightParams);

        // Clearing the listener in voice mode stops text edits from toggling the send button.
        inputBox.setTextChangeListener(isShow ? new EditTextListener() : null);
    }

    /**
     * Calls the base hideBottomButton, then moves the ball into the mock-click container.
     */
    @Override
    public void hideAllBottomButton() {
        super.hideBottomButton();
        switchToMockClickBottom();
    }

    /**
     * Resolves the hint colour attribute from a wrapped style. If the attribute does not resolve,
     * the hint colour is left unchanged.
     */
    public final void applyAsrHintColor() {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), R.style.asrHintStyle);
        TypedValue typedValue =  new TypedValue();
        if (themeWrapper.getTheme().resolveAttribute(R.attr.asrHintColor, typedValue, true)) {
            int hintColor = getResources().getColor(typedValue.resourceId, themeWrapper.getTheme());
            asrTextView.setHintColor(hintColor);
        }
    }

    /**
     * The ball is restored after the base shows the buttons, undoing hideAllBottomButton.
     */
    @Override
    public void showAllBottomButton() {
        super.showAllBottomButton();
        restoreFloatBall();
    }

    /**
     * The top inset becomes the landscape root's top padding, and the bottom inset is stored and
     * applied to the bottom background. The display cutout is consumed, and the navigation bar
     * background is hidden or shown depending on the bottom inset.
     */
    public final WindowInsets onApplyInsets(View view, WindowInsets insets) {
        floatRootViewLandLayout.setPadding(
                floatRootViewLandLayout.getPaddingLeft(),
                insets.getSystemWindowInsetTop(),
                floatRootViewLandLayout.getPaddingRight(),
                floatRootViewLandLayout.getPaddingBottom());
        systemBottomInset = insets.getSystemWindowInsetBottom();
        updateBottomPadding();
        // Only the cutout is consumed, so the system window insets stay available to child views.
        WindowInsets consumedInsets = insets.consumeDisplayCutout();
        // For example, a 0 px bottom inset posts show and any positive inset posts hide.
        if (insets.getSystemWindowInsetBottom() > 0) {
            VaMessageBus.postEvent(
                    VaUnitName.UI,
                    FloatUiEvent.HIDE_BACKGROUND_NAVIGATE_BAR);
        } else {
            VaMessageBus.postEvent(
                    VaUnitName.UI,
                    FloatUiEvent.SHOW_BACKGROUND_NAVIGATE_BAR);
        }
        return consumedInsets;
    }

    /**
     * Only the bottom padding changes, to the stored inset. It is 0 until onApplyInsets runs.
     */
    public final void updateBottomPadding() {
        bottomHolderBg.setPadding(
                bottomHolderBg.getPaddingLeft(),
                bottomHolderBg.getPaddingTop(),
                bottomHolderBg.getPaddingRight(),
                systemBottomInset);
    }

    /**
     * Toggles the send button as the user types. For example, "hi" shows it, while "   " and
     * "hi\t" hide it.
     */
    public class EditTextListener implements InputView.OnTextChangeListener {
        @Override
        public void onTextChanged(CharSequence text) {
            setSendButtonVisible(text.toString().trim().length() != 0);
            if (text.length() > 0) {
                // A tab anywhere in the text hides the send button even when the text is not
                // blank.
                if (text.toString().contains("\t")) {
                    setSendButtonVisible(false);
                }
            }
        }
    }

    /**
     * Stores the current time as the leave time, but only when a reference-QA mode is active and
     * the manager reports its UI shown.
     */
    private void recordRefQaLeaveTime() {
        int refQaMode = VoiceSession.getRefQaMode();
        if (refQaMode == 0) {
            return;
        }
        // 刷新操作时间
        if (refQaModeManager == null || !refQaModeManager.isRefQaUiShow()) {
            return;
        }
        long leaveTime = System.currentTimeMillis();
        VaLog.info(TAG, "handleRefQaLeaveTime leaveTime {} ", leaveTime);
        AppManager.BaseStorage.appShareKvSecondary.set("refQaModeLeaveTime", leaveTime);
    }

    /**
     * Only runs when a reference-QA mode is active. The target is 2 while the stop button shows
     * and 1 otherwise, and it is stored and applied only when it differs.
     */
    private void handleRefQaModeState(boolean isShowStopStreamButton) {
        int refQaModeState = VoiceSession.getRefQaMode();
        VaLog.d(TAG, "handleRefModeState refQaModeState : {} , showButton : {}", refQaModeState,
                isShowStopStreamButton);
        if (refQaModeState == 0) {
            return;
        }
        // For example, a stored 1 with the button shown becomes 2 and handleDocModeState runs. A
        // stored 2 with the button shown does nothing.
        int toModeState = isShowStopStreamButton ? 2 : 1;
        if (toModeState != refQaModeState) {
            VoiceSession.setRefQaMode(toModeState);
            handleDocModeState(new RefQaModeBean(toModeState));
        }
    }

    /**
     * Does nothing until initSendLinkViews has set the layout.
     */
    @Override
    public void handleSendLinkState(int loadingStatus) {
        VaLog.d(TAG, "handleSendLinkState loadingState {} ", loadingStatus);
        if (sendLinkLoadingLayout == null) {
            return;
        }
        // Only status -15 shows the loading row with its text. Every other status hides it.
        if (loadingStatus == -15) {
            sendLinkLoadingLayout.setVisibility(View.VISIBLE);
            sendLinkTextView.setText(R.string.pull_load_more);
        } else {
            sendLinkLoadingLayout.setVisibility(View.GONE);
        }
    }
}
