/*
 * Hosts the half-screen conversation list inside a sliding bottom sheet and keeps the sheet's
 * anchor, the list height, the background alpha, a watermark and a jump-to-bottom button in step
 * with the cards shown. The presenter feeds cards through updateUi, which inserts them into the
 * entries list shared with the adapter, measures each one off-screen and then schedules a
 * debounced resize that turns the summed session height into an anchor ratio for the sheet. Touch,
 * scroll and click flags decide whether each resize may auto-scroll. onShow starts the lifecycle
 * and message-bus registration; onHide and onDismiss clear the entries and undo it, and detaching
 * from the window runs onDismiss.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.agent.AgentUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.WaterMarkUtil;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenLinearLayoutBackgroundView;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardRecyclerViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerViewAnimator;
import com.huawei.vassistant.platform.ui.mainui.view.widget.SlideBottomSheet;
import com.huawei.vassistant.platform.ui.platform.ui.floatview.FloatContentViewLayout;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.platform.ui.util.EvaluateUtils;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.emui.EmuiService;

import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 *小艺半屏主view
 */
public class FloatContentView extends FrameLayout implements FloatContentContract.View, LifecycleOwner {
    /**
     * Delay in ms used by scheduleResize when a JS card is expected but no type 100 or 204 entry
     * in the session has a height yet.
     */
    private static final int SCROLL_DELAY_400 = 300;
    private static final float DEFAULT_ROBOT_TIME_WIDTH_DP = 135F;
    private static final float DEFAULT_DATE_WIDTH_DP = 55F;
    /**
     * updateBgAlpha lowers any anchor above ALPHA_DIVIDE_REFER by ALPHA_DECREMENT, and waits
     * ALPHA_DELAY ms before applying it only when the sheet is rising.
     */
    private static final float ALPHA_DIVIDE_REFER = 0.3F;
    private static final float ALPHA_DECREMENT = 0.1F;
    private static final int ALPHA_DELAY = 250;
    /**
     * Watermark alpha and the width subtracted from maxHeight to get the watermark's horizontal
     * spacing in refreshWaterMark.
     */
    private static final int WATERMARK_ALPHA = 8;
    private static final float WATERMARK_WIDTH_DP = 23F;
    /**
     * Extra dp added to the session height in calcCurrentSessionHeight when isXiaoyiApp is set.
     */
    private static final float PATCH_WIDTH = 12F;

    public static final String TAG = "FloatContentView";

    // 最大高度
    private int maxHeight = 0;
    protected FloatContentPresenter presenter;
    protected IaRecyclerView recyclerView;
    private TextView tipsView;
    private HwBottomSheet.SheetState sheetState = HwBottomSheet.SheetState.COLLAPSED;
    private int contentOffset;
    /**
     * The same list object is handed to IaRecyclerViewAdapter, so every add, remove or clear here
     * changes what the adapter sees; callers must still notify the adapter themselves.
     */
    protected List<ViewEntry> entries = new ArrayList<>(0);
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * False until the first addItem of a session; while false, the next addItem destroys and
     * clears all entries first. refreshNewContentList sets it back to false.
     */
    private boolean sessionAdded = false;
    /**
     * Index where the current session's entries begin; the height, render and measure checks scan
     * from here to the end of the list.
     */
    private int sessionStartIndex = 0;
    // 是否显示
    private boolean showing;
    protected SlideBottomSheet slideBottomSheet;
    protected HalfScreenLinearLayoutBackgroundView backgroundView;
    private HwBottomSheet.SheetSlideListener sheetSlideListener;
    private int currentSessionHeight = 0;
    protected CardTemplateFactory templateFactory;
    protected IaRecyclerViewAdapter adapter;
    // 是否手动拖拽
    protected boolean expandedByUser = false;
    // 当前Bottom sheet锚点
    private float anchorPoint;
    // 触控事件锚定点
    private ImageView touchAnchor;
    private GestureDetector gestureDetector;
    /**
     * Mirrors the recycler scroll state; scrollToBottom does nothing while a scroll or fling is in
     * progress.
     */
    private boolean scrollIdle = true;
    private View toBottomButton;
    /**
     * Set after the jump-to-bottom button was used, or when a touched list reaches its end;
     * together with touched it decides whether resizes auto-scroll and whether the button is
     * shown.
     */
    private boolean toBottomClicked = false;
    /**
     * Set by any touch on the list and cleared when the list reaches its end, the button is
     * clicked, a new session starts or a right-avatar entry arrives; while set, automatic
     * scrolling after resizes is skipped.
     */
    private boolean touched = false;
    /**
     * 夜间模式开关
     */
    protected boolean isNightMode;
    private LinearLayoutManager layoutManager;
    /**
     * Redraws the watermark whenever the account service reports a refreshed account; registered
     * in init and unregistered in onDismiss, in both cases only when isXiaoyiApp is set.
     */
    private HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean outAccount) {
            refreshWaterMark(true);
        }
    };

    private FrameLayout recyclerParent;
    private FloatContentAnimator animator;
    private FloatContentViewLayout layout;
    private View waterMarkLayout;
    private View anchorLayout;
    /**
     * Last value given to setBottomMargin, used to skip repeated calls with the same margin.
     */
    private int bottomMargin;

    public FloatContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Draws the watermark over the list when the adapter has items and clears it otherwise. reDraw
     * forces a redraw even when a background is already set; without it an existing background is
     * kept. Nothing is drawn while maxHeight is 0 or less, because the horizontal spacing is
     * derived from it: for a maxHeight of 1600 px the spacing is 1600 minus 23 dp converted to
     * pixels.
     */
    private void refreshWaterMark(boolean reDraw) {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        if (waterMarkLayout == null) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            if ((maxHeight <= 0 || (waterMarkLayout.getBackground() != null && !reDraw))) {
                return;
            }
            VaLog.d(TAG, "refreshWaterMark");
            WaterMarkUtil.WaterMarkConfig waterMarkConfig = WaterMarkUtil
                .createWaterMarkConfig(waterMarkLayout);
            waterMarkConfig.setHorizontalSpacing(maxHeight -
                ScreenSizeUtil.dpToPx(WATERMARK_WIDTH_DP, getContext())).setAlpha(WATERMARK_ALPHA);
            WaterMarkUtil.applyWaterMark(waterMarkLayout, waterMarkConfig,
                WaterMarkUtil.getWaterMarkText(), WaterMarkUtil.getMaskedUserId());
            return;
        }
        WaterMarkUtil.clearWaterMarkAsync(waterMarkLayout);
    }

    /**
     * Only whole-list changes from notifyDataSetChanged reach onChanged, so item-range
     * notifications leave the watermark alone; the refresh is not forced, so a drawn watermark is
     * kept. Must run after setupRecyclerView has created the adapter.
     */
    private void registerAdapterObserver() {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshWaterMark(false);
            }
        });
    }

    /**
     * Width available to card content: the recycler's measured width, or the screen width before
     * the first measure pass, minus the start and end padding. For example 1080 px wide with 24 px
     * padding on each side gives 1032.
     */
    private int calcRecyclerWidth() {
        if (recyclerView == null) {
            return VaUtils.getScreenWidth();
        }
        int recyclerViewWidth = recyclerView.getMeasuredWidth() == 0 ? VaUtils.getScreenWidth() :
                recyclerView.getMeasuredWidth();
        VaLog.debug(TAG, "HeightCalculator actual recyclerViewWidth {}", recyclerViewWidth);

        return recyclerViewWidth - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
    }

    /**
     * Jumps straight to the last entry rather than scrolling smoothly; skipped while the list is
     * still moving so a user fling is not cut off.
     */
    private void scrollToBottom() {
        if (!scrollIdle) {
            VaLog.debug(TAG, "directScrollToBottom but user touching");
            return;
        }
        List<ViewEntry> resultEntries = getViewEntryItems();
        if (recyclerView != null && resultEntries != null && resultEntries.size() > 0) {
            ViewEntry entry = resultEntries.get(resultEntries.size() - 1);
            recyclerView.directScrollToBottom(entry);
        }
    }

    /**
     * Adds a one-shot layout listener to the watermark layout so the watermark and the sheet are
     * redone once the new configuration has been laid out.
     */
    private void observeWaterMarkLayout() {
        Optional.ofNullable(waterMarkLayout).ifPresent(layout -> addLayoutChangeHandler(layout));
    }

    /**
     * 置灰卡片，流式卡片场景
     */
    private void disableEntries() {
        VaLog.debug(TAG, "disableEntry");
        // Every entry is disabled, not just the current session, and each card view that exists is
        // made unclickable; entries lacking a card, template data or view are only disabled.
        for (ViewEntry entry : entries) {
            entry.disable();
            if (entry.getCard() != null && entry.getCard().getTemplateData() != null &&
                    entry.getCard().getTemplateData().getCardView() != null) {
                entry.getCard().getTemplateData().getCardView().setClickable(false);
            }
        }
    }

    /**
     * Order matters: bindViews creates the recycler and adapter and finds slideBottomSheet, which
     * the animator and the adapter observer below both need. The lifecycle starts at CREATED and
     * moves to STARTED in onShow; the agent-mode observer is tied to this owner.
     */
    private void init(Context context) {
        VaLog.d(TAG, "init");
        layout = new FloatContentViewLayout();
        isNightMode = IaUtils.isDarkTheme2(context);
        View rootView = LayoutInflater.from(context).inflate(layout.getLayoutId(), this, true);
        MarkdownUtil.requestLatexWebView(rootView, TAG);
        bindViews(rootView);
        presenter = new FloatContentPresenter(this);
        animator = new FloatContentAnimator(slideBottomSheet);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        registerHmsAccountListener(true);
        registerAdapterObserver();
        VoiceRouter.createService(AgentService.class)
            .observerAgentMode(this, modeData -> onAgentModeChanged(modeData));
    }

    /**
     * A single tap on the list is routed to the holder whose content view contains the touch
     * point; scrolls fall through to default handling. recyclerView must be bound before this
     * runs.
     */
    private void setupGesture() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Optional<BaseViewHolder> holder = findHolderAt(e);
                holder.ifPresent(BaseViewHolder::onClick);
                return super.onSingleTapUp(e);
            }
        });
        recyclerView.setOnVaTouchListener(motionEvent -> onRecyclerTouch(motionEvent));
    }

    /**
     * Feeds every list touch to the gesture detector, marks the list as touched and forgets an
     * earlier jump-button use, which stops auto-scrolling until the list reaches its end again.
     * Returning false lets the recycler handle the touch as usual.
     */
    private boolean onRecyclerTouch(MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        touched = true;
        toBottomClicked = false;
        return false;
    }

    /**
     * Looks up the views, wires gestures, accessibility, clicks and sheet callbacks, then sizes
     * the column. setupGesture needs recyclerView and updateColumnLayout needs recyclerParent, so
     * both are assigned before those calls.
     */
    private void bindViews(View rootView) {
        anchorLayout = findViewById(R.id.anchor_layout);
        tipsView = findViewById(R.id.tv_ai_tips);
        if (!FeatureCustUtil.isXiaoyiApp) {
            tipsView.setVisibility(View.GONE);
        }
        touchAnchor = findViewById(R.id.touch_anchor);
        recyclerView = rootView.findViewById(R.id.lv_message_list);
        setupGesture();
        backgroundView = layout.getDragContentView(rootView);
        slideBottomSheet = rootView.findViewById(R.id.sliding_layout);
        // Rebuilds the sheet's accessibility node so that it exposes only the drag indicator and
        // the drag content as its children.
        ViewCompat.setAccessibilityDelegate(slideBottomSheet, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityUtils.removeNodeTree(host, info);
                View dragViewIcon = host.findViewById(R.id.sheet_indicate);
                info.addChild(dragViewIcon);
                View dragContent = host.findViewById(R.id.drag_content);
                info.addChild(dragContent);
            }
        });
        slideBottomSheet.setForceShowIndicateEnabled(false);
        // The sheet starts with zero height; later resizes set its anchor and the list height.
        slideBottomSheet.setSheetHeight(0);
        slideBottomSheet.setConstraintView(recyclerView);
        // Tapping the area outside the list closes the half screen, posting a different exit event
        // depending on isXiaoyiApp, then calls startPushDialog.
        rootView.findViewById(R.id.main_content).setOnClickListener(view -> {
            if (FeatureCustUtil.isXiaoyiApp) {
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
            } else {
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            }
            ModeUtils.startPushDialog();
        });
        setupRecyclerView(recyclerView);
        setupSheetListener();
        recyclerParent = findViewById(R.id.recycler_view_parent);
        waterMarkLayout = findViewById(R.id.recycler_view_water_mark_layout);
        updateColumnLayout();
    }

    /**
     * Tracks the sheet state for setBottomSheetAnchor. A drag that ends expanded marks
     * expandedByUser outside isXiaoyiApp, which freezes automatic anchoring until a new session
     * or, in isXiaoyiApp, a soft keyboard change resets it. Any expanded state switches the list
     * to wrap its content. The external listener, if set, is called last.
     */
    private void setupSheetListener() {
        slideBottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {
                // do nothing
            }

            @Override
            public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState previousState,
                                            HwBottomSheet.SheetState newState) {
                VaLog.debug(TAG, "previousState:{} newState: {}", previousState, newState);
                HalfScreenReportUtil.reportVoiceState("7");
                sheetState = newState;
                if (previousState == HwBottomSheet.SheetState.DRAGGING &&
                        newState == HwBottomSheet.SheetState.EXPANDED) {
                    if (!FeatureCustUtil.isXiaoyiApp) {
                        expandedByUser = true;
                    }
                }
                if (newState == HwBottomSheet.SheetState.EXPANDED) {
                    updateContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (sheetSlideListener != null) {
                    sheetSlideListener.onSheetStateChanged(bottomSheet, previousState, newState);
                }
            }
        });
    }

    /**
     * Builds the layout manager, scroll tracking, chain animation, adapter and item animator for a
     * recycler; called from bindViews and again from drawLayoutAgain for the re-inflated list,
     * each time creating a new adapter around the same entries list.
     */
    private void setupRecyclerView(IaRecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // No-op event sending keeps the list from issuing its own accessibility events.
        recyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // do nothing
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // do nothing
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Debounce: each scroll step pushes the button check back, so it runs 200 ms after
                // scrolling stops.
                AppExecutors.getMainHandler().removeCallbacks(scrollCheckRunnable);
                AppExecutors.getMainHandler().postDelayed(scrollCheckRunnable, 200L);
            }
        });
        HwChainAnimationHelper itemAnimator = new HwChainAnimationHelper(VaUtils.dp2px(getContext(), 6F),
            RecyclerView.VERTICAL);
        itemAnimator.attachToRecyclerView(recyclerView, layoutManager);
        recyclerView.enableOverScroll(false);
        templateFactory = CardTemplateFactory.getInstance();
        // getMeasuredWidth is 0 when this runs from the constructor; updateUi later sets the
        // content width from calcRecyclerWidth.
        adapter = new IaRecyclerViewAdapter(getContext(), entries, getMeasuredWidth(), 1);
        adapter.bindLifecycle(recyclerView, this);
        // Default item animations are off; the IaRecyclerViewAnimator below is handed to both the
        // adapter and the list.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        IaRecyclerViewAnimator animator = new IaRecyclerViewAnimator(recyclerView);
        adapter.setAnimator(animator);
        recyclerView.setIaRecyclerViewAnimator(animator);
        recyclerView.setClipToOutline(true);
    }

    /**
     * Decides whether the jump-to-bottom button shows. After a button-driven scroll with no touch
     * it stays hidden. Otherwise, on Q and later, when untouched with more content below, the
     * decision is deferred 300 ms to visibilityRunnable unless one is already pending; in every
     * other case the button shows exactly while more content lies below. Reaching the end turns a
     * touch into toBottomClicked and clears touched, so later resizes may auto-scroll again.
     */
    private final Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (recyclerView == null || toBottomButton == null) {
                return;
            }
            // 判断列表是否已经到底部
            boolean canScrollDown = recyclerView.canScrollVertically(1);
            if (toBottomClicked && !touched) {
                // 点击回到底部后的滚动，不显示按钮
                toBottomButton.setVisibility(View.GONE);
            } else {
                Handler handler = AppExecutors.getMainHandler();
                // 未触摸且可继续下滑时，延迟再判断是否显示按钮
                if (!touched && canScrollDown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                        !handler.hasCallbacks(visibilityRunnable)) {
                    handler.removeCallbacks(visibilityRunnable);
                    handler.postDelayed(visibilityRunnable, 300L);
                } else {
                    toBottomButton.setVisibility(canScrollDown ? View.VISIBLE : View.GONE);
                }
            }

            if (!canScrollDown) {
                if (touched) {
                    toBottomClicked = true;
                }
                touched = false;
            }
        }
    };

    /**
     * Delayed re-check that shows the button only if content still lies below the visible area.
     */
    private final Runnable visibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (recyclerView == null || toBottomButton == null) {
                return;
            }
            // 判断列表是否已经到底部
            boolean canScrollDown = recyclerView.canScrollVertically(1);
            toBottomButton.setVisibility(canScrollDown ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Marks the half screen active before updateColumnLayout and the presenter run, moves the
     * lifecycle to STARTED, keeps the screen on, listens for VOICE_UI messages and enables the
     * blurred background. onDismiss undoes the registration and the screen-on hold.
     */
    public void onShow() {
        VaLog.d(TAG, "onShow");
        VoiceSession.setHalfScreenActive(true);
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        updateColumnLayout();
        presenter.onShow();
        ScreenUtil.acquireKeepScreenOn(0L, "FloatContentView onShow");
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, presenter);
        showBackground();
        CommonOperationReport.setExitState("3");
    }

    /**
     * Does nothing unless isXiaoyiApp is set; the flag chooses between registering and
     * unregistering accountListener.
     */
    private void registerHmsAccountListener(boolean isRegister) {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        if (isRegister) {
            VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
        } else {
            VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
        }
    }

    /**
     * Clears the fast view of every JS entry; drawLayoutAgain calls this right after removing the
     * old list views.
     */
    private void detachFastViews() {
        for (ViewEntry viewEntry : entries) {
            if (viewEntry instanceof JsViewEntry) {
                ((JsViewEntry) viewEntry).setFastView(null);
            }
        }
    }

    /**
     * Runs from the debounced resize. In landscape layout it only expands. When the session has
     * unmeasured entries, the sheet is visible and the first JS entry has started rendering, the
     * height is left as is and only a scroll is posted. Otherwise the sheet is fitted to the
     * session. Each branch posts a smooth scroll to the bottom only if the user has neither
     * touched the list nor used the jump button.
     */
    private void doResizeHeight() {
        VaLog.debug(TAG, "actualDoResizeHeight:isToBottomClick:{},isTouched:{}", toBottomClicked, touched);
        if (shouldUseLandscapeLayout()) {
            VaLog.debug(TAG, "resizeNewFooter setHwBottomSheetExpand landscape");
            // 横屏时设置展开即可
            setBottomSheetExpanded();
            if (!toBottomClicked && !touched) {
                AppExecutors.getMainHandler().post(this::scrollAfterResizeSession);
            }
            return;
        }
        // 如果有卡片加载没完成，且第一个JsView渲染完了，不更新高度
        if (!allEntriesMeasured() && slideBottomSheet.getVisibility() == View.VISIBLE && isFirstJsRendered()) {
            VaLog.debug(TAG, "resizeNewFooter isAllItemLoadDone false");
            if (!toBottomClicked && !touched) {
                AppExecutors.getMainHandler().post(this::scrollAfterResizeCard);
            }
            return;
        }
        resizeForSession();
        if (!toBottomClicked && !touched) {
            AppExecutors.getMainHandler().post(this::scrollAfterResizeFooter);
        }
    }

    /**
     * 移除临时卡片
     */
    protected void removeTransientCard() {
        if (entries.isEmpty()) {
            return;
        }
        // Only the last entry is checked: if its template id is 219 it is dropped.
        // notifyItemRemoved gets the new size, which equals the old last index; with 5 entries the
        // removed position is 4.
        ViewEntry last = entries.get(entries.size() - 1);
        if (last.getTemplateId() == 219) {
            VaLog.debug(TAG, "new card add, remove card {}", last.getTemplateId());
            entries.remove(entries.size() - 1);
            // 只通知移除最后的卡片，插入的逻辑会有问题
            adapter.notifyItemRemoved(entries.size());
        }
    }

    /**
     * In landscape the column width is narrowed only outside isXiaoyiApp; in portrait the list
     * always fills its parent.
     */
    private void updateColumnLayout() {
        if (VaUtils.isPhoneLandscape()) {
            if (!FeatureCustUtil.isXiaoyiApp) {
                HwColumnSystemHelper.setColumnWidth19(recyclerParent);
            }
        } else {
            HwColumnSystemHelper.setMatchParentWidth(recyclerParent);
        }
    }

    /**
     * After a removal, landscape layout expands; otherwise the sheet is fitted to the remaining
     * session, with no scroll posted.
     */
    private void resizeHeightAfterRemove() {
        VaLog.debug(TAG, "resizeHeightWhenRemoveCard");
        if (shouldUseLandscapeLayout()) {
            VaLog.debug(TAG, "resizeHeightWhenRemoveCard setHwBottomSheetExpand landscape");
            setBottomSheetExpanded();
            return;
        }
        resizeForSession();
    }

    /**
     * Measures an entry only while its stored height is 0. View types 100, 204, 208 and 113 are
     * reported with height 0 without measuring. If no holder can be created the entry stays
     * unmeasured and no resize is scheduled; an entry that already has a height schedules nothing
     * here either.
     */
    private void calcEntryHeight(ViewEntry entry) {
        Context context = getContext();
        if (entry.getViewHeight() == 0 && context != null) {
            if (entry.getViewType() == 100 ||
                entry.getViewType() == 204 ||
                    entry.getViewType() == 208 ||
                    entry.getViewType() == 113) {
                onEntryHeightReady(entry, 0);
                return;
            }
            BaseViewHolder viewHolder = templateFactory.createViewHolder(context, null, entry.getViewType(), 1);
            if (viewHolder == null) {
                VaLog.debug(TAG, "viewHolder is null, viewType={}", entry.getViewType());
                return;
            }
            VaLog.debug(TAG, "calcHeight");
            calcHolderHeight(viewHolder, entry);
        }
    }

    /**
     * Refreshes the adapter, then replaces any pending resize posted under the token resizeHeight
     * with a new one, so a burst of cards leads to one resize. The delay is 0 unless a JS card is
     * expected and no type 100 or 204 entry in the session has a height yet, in which case it is
     * 300 ms.
     */
    private void scheduleResize() {
        VaLog.debug(TAG, "resizeNewFooter");
        adapter.refreshList();
        AppExecutors.getMainHandler().removeCallbacksAndMessages("resizeHeight");
        int delayedTime = 0;
        if (needDisplayJsCard() && !hasCardWithHeight()) {
            delayedTime = SCROLL_DELAY_400;
        }
        VaLog.debug(TAG, "resizeNewFooter {}", delayedTime);
        AppExecutors.getMainHandler().postDelayed(this::doResizeHeightDelayed, "resizeHeight", delayedTime);
    }

    /**
     * The first add of a session destroys and removes every existing entry, so the list holds one
     * session and sessionStartIndex becomes 0. The adapter is not told about the insert here;
     * measuring the entry leads to scheduleResize, which calls adapter.refreshList.
     */
    private void addItem(ViewEntry newEntry, boolean addNewSession) {
        VaLog.debug(TAG, "addItem, type: {} isNewSession: {}", newEntry.getViewType(), addNewSession);
        if (!sessionAdded) {
            clearEntries();
            adapter.notifyDataSetChanged();
            sessionStartIndex = entries.size();
            sessionAdded = true;
            VaLog.debug(TAG, "addItem, isAdd {}", sessionStartIndex);
        }

        tagLastAsrText(newEntry);
        // A fresh list iterator sits before index 0, so its add puts type 101 entries at the front
        // of the list.
        if (newEntry.getViewType() == 101) {
            // 插入到列表开头
            entries.listIterator().add(newEntry);
        } else {
            boolean isEvaluation = EvaluateUtils.isEvaluationAfterUser(entries, newEntry, false);
            // An entry that EvaluateUtils reports as an evaluation following the user goes before
            // the current last entry; any other entry goes at the end.
            int index = isEvaluation ? entries.size() - 1 : entries.size();
            EvaluateUtils.insertEntry(entries, newEntry, index, false);
        }
        calcEntryHeight(newEntry);
    }

    /**
     * Moves the sheet to newAnchorPoint and sets the list height. Ignored while the user drags,
     * after the user expanded the sheet, or when the anchor equals the stored one. The background
     * alpha is scheduled with the old anchor before it is overwritten. A hidden sheet animates
     * from 0.01 and is made visible 50 ms later; a visible one animates from its current anchor.
     */
    public void setBottomSheetAnchor(float newAnchorPoint, int contentHeight) {
        if (sheetState == HwBottomSheet.SheetState.DRAGGING) {
            VaLog.debug(TAG, "setHwBottomSheetAnchor dragging");
            // 用户拖动过程中不动
            return;
        }
        // 用户展开过，就不再更新
        if (expandedByUser) {
            VaLog.debug(TAG, "setHwBottomSheetAnchor isExpandByUser");
            return;
        }
        if (newAnchorPoint == anchorPoint) {
            VaLog.debug(TAG, "setHwBottomSheetAnchor newAnchorPoint same");
            // 锚点未变，就不动
            return;
        }
        updateBgAlpha(newAnchorPoint, anchorPoint);
        anchorPoint = newAnchorPoint;
        float startPoint = 0.01f;
        boolean isVisible = false;
        if (slideBottomSheet.getVisibility() == VISIBLE) {
            isVisible = true;
            startPoint = slideBottomSheet.getAnchorPoint();
        }
        animator.moveTo(startPoint, anchorPoint);
        updateContentHeight(contentHeight);
        if (!isVisible) {
            slideBottomSheet.postDelayed(this::showSheetDelayed, 50);
        }
    }

    /**
     * Sums entryHeight of each session entry plus the gap above every entry after the first, then
     * adds fixed extras. Outside isXiaoyiApp type 64 entries are counted instead of measured,
     * adding the 55 dp pixel value for each one beyond the first, plus 135 dp and
     * margin_to_greeting. In isXiaoyiApp 12 dp is added and a session of exactly one entry is
     * raised to at least cs_56_dp. A non-empty tip start text adds 55 dp and itemSpacing(0).
     */
    private int  calcCurrentSessionHeight() {
        int result = 0;
        int end = entries.size() - 1;
        int upperBound = end;
        int count = 0;
        // 非小艺应用中，类型64的卡片单独计数
        for (int i = sessionStartIndex; i <= upperBound; i++) {
            ViewEntry entry = entries.get(i);
            if (!FeatureCustUtil.isXiaoyiApp && entry.getViewType() == 64) {
                count += 1;
                continue;
            }
            if (entry.getViewType() == 208) {
                VaLog.debug(TAG, "[calCurrentSessionHeight] haveStreamCard");
            }
            VaLog.debug(TAG, "[calCurrentSessionHeight] index {} , entry type : {} , getViewHeight: {}",
                i, entry.getViewType(), entryHeight(entry));
            result += entryHeight(entry);
            if (i != sessionStartIndex) {
                // itemSpacing(i) is the gap above entry i, so no gap is counted above the first
                // session entry, and skipped type 64 entries add no gap.
                result += itemSpacing(i);
            }
        }
        if (!FeatureCustUtil.isXiaoyiApp) {
            int height = VaUtils.dp2px(getContext(), DEFAULT_ROBOT_TIME_WIDTH_DP);
            result += height;
            // margin_to_greeting 小艺app用不到
            result += AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.margin_to_greeting);
            if (count > 1) {
                result += VaUtils.dp2px(getContext(), 55F) * (count - 1);
            }
        } else {
            result += VaUtils.dp2px(getContext(), PATCH_WIDTH);
            if (end == 0) {
                result = Math.max(result, getResources().getDimensionPixelSize(R.dimen.cs_56_dp));
            }
        }
        TipsInfoBean tipsInfoBean = MemoryCache.get("tipInfo", new TipsInfoBean());
        if (!TextUtils.isEmpty(tipsInfoBean.getStartText())) {
            result += (VaUtils.dp2px(getContext(), DEFAULT_DATE_WIDTH_DP) + itemSpacing(0));
        }
        VaLog.debug(TAG, "[calCurrentSessionHeight] resetCurrentSessionHeight: {}", result);
        return result;
    }

    /**
     * A null entry counts as 0. In isXiaoyiApp every other entry counts at least 50 px, so
     * unmeasured entries still take space and allEntriesMeasured can fail there only on a null
     * entry.
     */
    private int entryHeight(ViewEntry entry) {
        if (entry == null) {
            return 0;
        } else if (FeatureCustUtil.isXiaoyiApp) {
            return Math.max(entry.getViewHeight(), 50);
        } else {
            return entry.getViewHeight();
        }
    }

    /**
     * Anchor 1.0 with a wrap-content list; still subject to the drag, expandedByUser and
     * same-anchor checks in setBottomSheetAnchor.
     */
    private void setBottomSheetExpanded() {
        setBottomSheetAnchor(1.0f, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Nothing changes for an empty list shorter than the recycler. On Q and later a button check
     * is queued in 200 ms if none is pending. Below maxHeight the anchor is (session height +
     * header) / maxHeight: 600 px of content, a 200 px header and a 1600 px maxHeight give 0.5,
     * with the list 600 px tall. A ratio of 1 or more, or a session at least maxHeight tall,
     * expands the sheet; while maxHeight is 0 any non-negative height expands.
     */
    private void resizeForSession() {
        int newHeight = calcCurrentSessionHeight();
        if (entries.size() < 1 && newHeight < recyclerView.getHeight()) {
            return;
        }
        currentSessionHeight = newHeight;
        Handler handler = AppExecutors.getMainHandler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !handler.hasCallbacks(scrollCheckRunnable)) {
            handler.removeCallbacks(scrollCheckRunnable);
            handler.postDelayed(scrollCheckRunnable, 200L);
        }
        if (newHeight < maxHeight) {
            contentOffset = newHeight + getHeaderHeight(true);
            float newAnchorPoint = calcRatio(contentOffset, maxHeight);
            if (newAnchorPoint >= 1.0f) {
                setBottomSheetExpanded();
                VaLog.debug(TAG, "resizeNewFooter EXPANDED");
            } else {
                setBottomSheetAnchor(newAnchorPoint, newHeight);
            }
            VaLog.debug(TAG, "resizeNewFooter point {} calcHeight{} maxHeight {}",
                newAnchorPoint, newHeight, maxHeight);
        } else {
            setBottomSheetExpanded();
            VaLog.debug(TAG, "resizeNewFooter EXPANDED");
        }
    }

    /**
     * Turns on background drawing and blur each time the view is shown; onHide turns drawing off
     * again when the blur feature is disabled.
     */
    public void showBackground() {
        if (backgroundView != null) {
            backgroundView.setDrawBackground(true);
            VoiceRouter.createService(EmuiService.class).setBlurEnabled(backgroundView, true);
        }
    }


    /**
     * Binds the entry to a throwaway holder outside the list, with fromRecycler set to false
     * first, and asks the holder for its height at the current content width.
     */
    private void calcHolderHeight(BaseViewHolder holder, ViewEntry entry) {
        entry.setFromRecycler(false);
        holder.bind(entry);
        int spaceHeight = calcRecyclerWidth();
        int height = holder.calculateHeight(spaceHeight);
        onEntryHeightReady(entry, height);
    }

    /**
     * Derives the background alpha end from the anchor: 0.6 becomes 0.5, while 0.25 stays 0.25
     * because it is not above 0.3. A rising sheet waits 250 ms before applying it; a falling one
     * applies it on the next post.
     */
    private void updateBgAlpha(float newAnchorPoint, float anchorPoint) {
        VaLog.debug(TAG, "updateBgAlphaEnd {}", newAnchorPoint);
        int delay = newAnchorPoint > anchorPoint ? ALPHA_DELAY : 0;
        float alpha = newAnchorPoint;
        if (alpha > ALPHA_DIVIDE_REFER) {
            alpha = alpha - ALPHA_DECREMENT;
        }
        float finalAlpha = alpha;
        backgroundView.postDelayed(() -> setBgAlphaEnd(finalAlpha), delay);
    }

    /**
     * Sets the recycler's layout height; callers pass WRAP_CONTENT or a height in pixels.
     */
    private void updateContentHeight(int contentHeight) {
        VaLog.debug(TAG, "updateContentLayoutParamsHeight height {}", contentHeight);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = contentHeight;
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * 清理所有entry, 回收资源
     */
    private void clearEntries() {
        // Every entry is destroyed before the list is cleared; the adapter is not notified here,
        // so callers do that when needed.
        List<ViewEntry> entryList = getViewEntryItems();
        if (entryList == null || entryList.isEmpty()) {
            return;
        }
        for (ViewEntry entry : entryList) {
            entry.destroy();
        }
        entries.clear();
    }

    /**
     * Acts on type 1 entries only: the property map of the most recent earlier type 1 entry is
     * dropped, then the new one gets last_asr_text set to 1 when its template data is correctable.
     * Must run before the new entry is inserted, or the backwards loop would find the new entry
     * instead of the previous one.
     */
    private void tagLastAsrText(ViewEntry entry) {
        if (entry.getViewType() == 1) {
            // 清除上一条用户文本的可修正标记
            for (int i = entries.size() - 1; i >= 0; i--) {
                ViewEntry viewEntry = entries.get(i);
                if (viewEntry.getViewType() == 1) {
                    viewEntry.setEntryPropertyMap(null);
                    break;
                }
            }
            // 当前用户文本可修正标记
            UiConversationCard.TemplateData templateData = entry.getTemplateData();
            if (templateData == null) {
                return;
            }
            VaLog.debug(TAG, "isCorrectable = {}", templateData.isCorrectable());
            if (templateData.isCorrectable()) {
                Map<String, String> map = entry.getEntryPropertyMap();
                if (map == null) {
                    map = new ArrayMap<>();
                    entry.setEntryPropertyMap(map);
                }
                map.put("last_asr_text", "1");

            }
        }
    }

    /**
     * Stores the height and schedules the debounced resize. A type 1 entry ends the DISPLAY_ASR
     * delay measurement. A type 64 entry whose card asks to show evaluation scrolls so the last
     * position sits at the top of the list.
     */
    private void onEntryHeightReady(ViewEntry entry, int height) {
        entry.setViewHeight(height);
        scheduleResize();
        int viewType = entry.getViewType();
        if (viewType == 1) {
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.DISPLAY_ASR);
        } else if (viewType != 2 && viewType != 100 && viewType != 204) {
            VaLog.debug(TAG, "card show end with view_type={}", viewType);
        }
        if (viewType == 64 && entry.getCard() != null &&
                entry.getCard().getTemplateData() != null && entry.getCard().getTemplateData().isShowEvaluation()) {
            VaLog.debug(TAG, "omt robot msg need scroll");
            layoutManager.scrollToPositionWithOffset(entries.size() - 1, 0);
        }
    }

    /**
     * Walks back from the last entry and returns the first non-empty last word; returns an empty
     * string if no entry has one.
     */
    private String getLastCardText() {
        if (entries.isEmpty()) {
            return "";
        }
        String lastCardContent = "";
        for (int i = entries.size() - 1; i >= 0; i--) {
            lastCardContent = CardTemplateFactory.getInstance().getLastWord(entries.get(i));
            if (!TextUtils.isEmpty(lastCardContent)) {
                return lastCardContent;
            }
        }
        return lastCardContent;
    }

    /**
     * Finds the row under the tap in list coordinates, then checks the raw screen point against
     * the holder's content view bounds, edges included, so taps on a row outside its content view
     * return empty.
     */
    public Optional<BaseViewHolder> findHolderAt(MotionEvent e) {
        View touchedChildView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (touchedChildView == null) {
            return Optional.empty();
        }
        RecyclerView.ViewHolder baseHolder = recyclerView.getChildViewHolder(touchedChildView);
        if (!(baseHolder instanceof BaseViewHolder)) {
            return Optional.empty();
        }
        BaseViewHolder holder = (BaseViewHolder) baseHolder;
        View contentView = holder.getContentView();
        if (contentView == null) {
            return Optional.empty();
        }
        float touchX = e.getRawX();
        float touchY = e.getRawY();
        int[] location = new int[2];

        contentView.getLocationOnScreen(location);
        int childViewX = location[0];
        int childViewY = location[1];
        if (touchX < childViewX || touchX > childViewX + contentView.getWidth()) {
            return Optional.empty();
        }
        if (touchY < childViewY || touchY > childViewY + contentView.getHeight()) {
            return Optional.empty();
        }
        return Optional.of(holder);
    }

    /**
     * Gap in pixels above the entry at position: date_margin_top for type 3,
     * continutiy_card_margin for other types, and 0 for positions outside the list.
     */
    private int itemSpacing(int position) {
        if (position < 0) {
            return 0;
        }
        Context context = AppConfig.getAppContext();
        if (position >= entries.size()) {
            return 0;
        }
        int currentViewEntryViewType = entries.get(position).getViewType();
        VaLog.debug(TAG, "currentViewEntryViewType:{}", currentViewEntryViewType);
        if (currentViewEntryViewType == 3) {
            return context.getResources().getDimensionPixelSize(R.dimen.date_margin_top);
        }
        return context.getResources().getDimensionPixelSize(R.dimen.continutiy_card_margin);
    }

    /**
     * Divides to four decimals rounded up, so the ratio never falls short of the content: 1000
     * over 3000 gives 0.3334. A zero max height gives 0 instead of throwing.
     */
    private float calcRatio(int contentHeight, int newMaxHeight) {
        if (newMaxHeight == 0) {
            return 0.0f;
        }
        BigDecimal currentBig = BigDecimal.valueOf(contentHeight);
        BigDecimal maxBig = BigDecimal.valueOf(newMaxHeight);
        BigDecimal result = currentBig.divide(maxBig, 4, RoundingMode.CEILING);
        return result.floatValue();
    }

    /**
     * 获取 bottomsheet 头部的高度
     *
     * @param canScrollDown 为false且半屏激活时，计入当前会话高度
     * @return 头部的高度
     */
    public int getHeaderHeight(boolean canScrollDown) {
        if (anchorLayout == null || tipsView == null) {
            return 0;
        }
        // With canScrollDown true only the anchor layout and the tips view are counted; passing
        // false adds the session height while the half screen is active.
        int height = anchorLayout.getMeasuredHeight() + tipsView.getMeasuredHeight();
        if (VoiceSession.isHalfScreenActive() && !canScrollDown) {
            height += calcCurrentSessionHeight();
        }
        return height;
    }

    /**
     * Reports whether the first JS entry of the session has started rendering; later JS entries
     * are not checked, and a session without one gives false.
     */
    private boolean isFirstJsRendered() {
        int end = entries.size() - 1;
        int upperBound = end;
        for (int i = sessionStartIndex; i <= upperBound; i++) {
            ViewEntry entry = entries.get(i);
            if (entry instanceof JsViewEntry) {
                return ((JsViewEntry) entry).isRenderStart();
            }
        }
        return false;
    }

    /**
     * True when every session entry has a positive height by entryHeight; an empty session counts
     * as measured.
     */
    private boolean allEntriesMeasured() {
        int end = entries.size() - 1;
        int upperBound = end;
        for (int i = sessionStartIndex; i <= upperBound; i++) {
            ViewEntry entry = entries.get(i);
            if (entryHeight(entry) <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clearAsrText() {
        VaLog.d(TAG, "clearAsrText");
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.HIDE_ASR_TEXT);
    }

    @Override
    public void doShowChips(HelpTipsEntry data) {
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.DO_SHOW_CHIPS, data));
    }

    /**
     * Re-inflates the list subtree, rebinding recyclerView and tipsView and setting up a new
     * adapter over the same entries, then re-applies the tips color and visibility, the slide
     * icon, the size and the watermark. Fast views are detached as soon as the old views are
     * removed. tipsView is hidden again outside isXiaoyiApp because the new inflate replaced the
     * one bindViews hid.
     */
    @Override
    public void drawLayoutAgain() {
        VaLog.debug(TAG, "drawLayoutAgain");
        recyclerParent.removeAllViews();
        detachFastViews();
        View rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.float_content_view_recycler_view, recyclerParent, true);
        recyclerView = rootView.findViewById(R.id.lv_message_list);
        tipsView = rootView.findViewById(R.id.tv_ai_tips);
        setupRecyclerView(recyclerView);
        if (backgroundView != null) {
            backgroundView.updateDrawer();
        }
        tipsView.setTextColor(getContext().getColor(R.color.emui_color_text_tertiary));
        setSlideUpTips(AppManager.RECOGNIZE.isSoftInputShow());
        touchAnchor.setImageResource(R.drawable.ic_slide);
        scheduleResize();
        refreshWaterMark(true);
        if (!FeatureCustUtil.isXiaoyiApp) {
            tipsView.setVisibility(View.GONE);
        }
    }

    private boolean needDisplayJsCard() {
        boolean needDisplay = MemoryCache.get("isNeedDisplayJsCard", Boolean.FALSE);
        return needDisplay;
    }

    /**
     * True if any session entry of type 100 or 204 already has a stored height.
     */
    private boolean hasCardWithHeight() {
        for (int i = sessionStartIndex; i <= entries.size() - 1; i++) {
            ViewEntry entry = entries.get(i);
            int viewType = entry.getViewType();
            if (viewType == 100
                || viewType == 204) {
                if (entry.getViewHeight() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void scrollAfterResizeCard() {
        recyclerView.smoothScrollToBottom();
    }

    @Override
    public CardTemplateFactory getCardTemplateFactory() {
        return templateFactory;
    }

    public HalfScreenLinearLayoutBackgroundView getDragContentView() {
        return backgroundView;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public List<ViewEntry> getViewEntryItems() {
        return entries;
    }

    private void scrollAfterResizeFooter() {
        recyclerView.smoothScrollToBottom();
    }

    /**
     * In isXiaoyiApp any keyboard change clears expandedByUser and, 10 ms later, fits the sheet
     * through adjustSheetForMeasure. Otherwise only a shown keyboard expands the sheet; a hidden
     * one leaves it as is.
     */
    @Override
    public void handleSoftStatusChange(boolean softKeyboardShow) {
        if (slideBottomSheet == null || recyclerView == null) {
            return;
        }
        if (FeatureCustUtil.isXiaoyiApp) {
            expandedByUser = false;
            this.postDelayed(this::adjustSheetForMeasure, 10L);
            return;
        }
        if (softKeyboardShow) {
            slideBottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            updateContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void scrollAfterResizeSession() {
        recyclerView.smoothScrollToBottom();
    }

    private void scrollToBottomDelayed() {
        scrollToBottom();
    }

    /**
     * Uses the view's own height as the maximum. getHeaderHeight(false) is the header plus the
     * session height while the half screen is active; if that fills the view the sheet expands,
     * else the anchor is its ratio and the list height is that value minus the bare header. With
     * header 200, session 600 and view 1600 the anchor is 0.5 and the list 600. A direct scroll to
     * the bottom follows 10 ms later.
     */
    private void adjustSheetForMeasure() {
        int maxHeight = getMeasuredHeight();
        int start = getHeaderHeight(false);
        if (start >= maxHeight) {
            slideBottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            updateContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            float suggestAnchor = calcRatio(start, maxHeight);
            start = start - getHeaderHeight(true);
            updateContentHeight(start);
            setAnchorPoint(suggestAnchor);
        }
        this.postDelayed(this::scrollToBottomDelayed, 10L);
    }

    /**
     * Outside an active half screen the agent mode view is hidden; otherwise AgentUtil applies the
     * agent and its flag to this view.
     */
    private void onAgentModeChanged(Pair<AgentInfo, Boolean> modeData) {
        if (!VoiceSession.isHalfScreenActive()) {
            findViewById(R.id.cl_xiaoyi_app_agent_mode).setVisibility(View.GONE);
        } else {
            AgentUtil.handleAgentData(modeData.first, modeData.second, this);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    private void doResizeHeightDelayed() {
        doResizeHeight();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VaLog.debug(TAG, "onAttachedToWindow");
        setShowing(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.debug(TAG, "onConfigurationChanged");
        updateColumnLayout();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        HwColumnSystemHelper.setAdaptiveWidth(findViewById(R.id.cl_xiaoyi_app_agent_mode));
        boolean lastNightMode = isNightMode;
        boolean newNightMode = IaUtils.isDarkTheme2(getContext());
        VaLog.debug(TAG, "onConfigurationChanged newNightMode {} lastNightMode {}", newNightMode, lastNightMode);
        if (isNightMode != newNightMode) {
            drawLayoutAgain();
        }
        isNightMode = newNightMode;
        observeWaterMarkLayout();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VaLog.debug(TAG, "onDetachedFromWindow");
        // Leaving the window dismisses the session the same way an explicit onDismiss does.
        onDismiss();
        if (recyclerView != null) {
            recyclerView.hideVisibleItems();
        }
    }

    private void scrollOnResumeBottom() {
        recyclerView.smoothScrollToBottom();
    }

    public void setSheetSlideListener(HwBottomSheet.SheetSlideListener listener) {
        sheetSlideListener = listener;
    }

    /**
     * Posted from setBottomSheetAnchor so the sheet becomes visible after its first anchor move
     * has started, then tells the voice UI to update its background.
     */
    private void showSheetDelayed() {
        VaLog.debug(TAG, "setHwBottomSheetAnchor post show");
        slideBottomSheet.setVisibility(View.VISIBLE);
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.FLOAT_UPDATE_BG_WHEN_CONTENT_SHOW);
    }

    /**
     * Zeroes every stored height, so the height checks treat all entries as unmeasured, then
     * re-inflates the list.
     */
    @Override
    public void reDrawWhenBailChange() {
        VaLog.debug(TAG, "reDrawWhenBailChange");
        List<ViewEntry> res = getViewEntryItems();
        if (res == null) {
            return;
        }
        for (ViewEntry viewEntry : res) {
            viewEntry.setViewHeight(0);
        }
        drawLayoutAgain();
    }

    /**
     * Passes the card to each holder currently bound to a position; positions without a view
     * holder are skipped.
     */
    @Override
    public void refreshData(UiConversationCard uiConversationCard) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).refreshData(uiConversationCard);
            }
        }
    }

    @Override
    public void refreshFooter(boolean showMargin) {
        scheduleResize();
    }

    /**
     * Ends the current session so that the next addItem clears the list. With changeShow, chips
     * are hidden, every entry is disabled, and type 64 entries are destroyed and removed without
     * notifying the adapter. Without it only the session flag is reset.
     */
    @Override
    public void refreshNewContentList(boolean removeShow, boolean changeShow) {
        if (changeShow) {
            UiPayload payload = new UiPayload();
            payload.setContent("RM_FLOATWINDOW_HIDE_CHIPS");
            VaMessageBus.ask(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CONTROL, payload));
            disableEntries();
        }
        sessionAdded = false;
        VaLog.debug(TAG, "refreshNewContentList");
        if (!changeShow) {
            VaLog.debug(TAG, "refreshNewContentList isNeedRefresh false return");
            return;
        }
        int[] entryTypes = new int[] {
                64
        };
        removeItemsByType(entryTypes);
    }

    /**
     * When the last card goes, the half screen asks to switch to the float view and the watermark
     * is refreshed; otherwise the sheet is fitted to the cards that remain.
     */
    @Override
    public void removeCard(String conversationId) {
        CardRecyclerViewUtil.removeCardById(conversationId, getViewEntryItems(), adapter);
        if (getViewEntryItems().size() == 0) {
            VaMessage message = new VaMessage(FloatUiEvent.HALF_SCREEN_TRANSFER_TO_FLOAT);
            VaMessageBus.ask(PhoneUnitName.VOICE_UI, message);
            refreshWaterMark(true);
        } else {
            resizeHeightAfterRemove();
        }
    }

    /**
     * Destroys and collects each entry whose view type appears in entryTypes, then removes them in
     * one pass; returns whether anything was removed. The adapter is not notified.
     */
    @Override
    public boolean removeItemsByType(int[] entryTypes) {
        List<ViewEntry> res = getViewEntryItems();
        if (res != null && !res.isEmpty()) {
            List<ViewEntry> waitDeleteEntries = new ArrayList<>();
            for (ViewEntry viewEntry : res) {
                for (int type : entryTypes) {
                    if (type == viewEntry.getViewType()) {
                        waitDeleteEntries.add(viewEntry);
                        viewEntry.destroy();
                    }
                }
            }
            if (!waitDeleteEntries.isEmpty()) {
                res.removeAll(waitDeleteEntries);
                return true;
            }
        }

        return false;
    }

    /**
     * Second pass after the jump button: if content still lies below after 100 ms, jump to the
     * last entry again.
     */
    private void scrollToBottomIfScrollable() {
        if (recyclerView.canScrollVertically(1)) {
            post(this::scrollToBottom);
        }
    }

    /**
     * Cancels any pending debounced resize and resizes at once. Landscape layout expands and jumps
     * to the last entry. Otherwise nothing scrolls while the user is touching; after a jump-button
     * use it jumps directly to the last entry, else it scrolls smoothly to the bottom.
     */
    @Override
    public void scrollToLastItemBottom(ViewEntry entry) {
        VaLog.debug(TAG, "scrollToLastItemBottom");
        AppExecutors.getMainHandler().removeCallbacksAndMessages("resizeHeight");
        if (shouldUseLandscapeLayout()) {
            VaLog.debug(TAG, "scrollToLastItemBottom setHwBottomSheetExpand landscape");
            // 横屏时设置展开即可
            setBottomSheetExpanded();
            scrollToBottom();
            return;
        }
        resizeForSession();

        if (touched) {
            return;
        }
        // 用户点击过回到底部时滚动到最后一个卡片，否则滚动列表到底部
        if (toBottomClicked) {
            AppExecutors.getMainHandler().post(this::scrollToBottom);
        } else {
            AppExecutors.getMainHandler().post(this::scrollOnResumeBottom);
        }
    }

    /**
     * Sets the anchor directly, bypassing the drag, expandedByUser and animation handling of
     * setBottomSheetAnchor, and stores it so a later equal anchor is skipped there.
     */
    public void setAnchorPoint(float contentAnchor) {
        anchorPoint = contentAnchor;
        slideBottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        slideBottomSheet.setAnchorPoint(anchorPoint);
    }

    public void setBottomTopEdge(int top) {
        Optional.ofNullable(slideBottomSheet)
            .ifPresent(sheet -> sheet.setBottomEdge(top));
    }

    /**
     * Watermark spacing depends on maxHeight, so only a changed value forces a redraw.
     */
    public void setMaxHeight(int maxHeight) {
        boolean changeMaxHeight = maxHeight != this.maxHeight;
        this.maxHeight = maxHeight;
        // 最大高度变化时刷新水印
        if (changeMaxHeight) {
            refreshWaterMark(true);
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Acts only in isXiaoyiApp. The tips show when requested while the half screen is inactive,
     * are gone while it is active, and otherwise become invisible, keeping their space, once
     * key_float_show_count reaches 5; below that they stay as they are.
     */
    public void setSlideUpTips(boolean show) {
        VaLog.d(TAG, "setSlideUpTips {}", show);
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        if (!VoiceSession.isHalfScreenActive() && show) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            if (VoiceSession.isHalfScreenActive()) {
                tipsView.setVisibility(View.GONE);
            } else {
                int appFloatCount = AppManager.BaseStorage.APP_SHARE_PREFS_KV
                    .getInt("key_float_show_count", 0);
                if (appFloatCount >= 5) {
                    tipsView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Clicking the button sets toBottomClicked, clears touched and hides the button, then jumps to
     * the last entry and checks again 100 ms later.
     */
    public void setToBottomButton(View toBottomButton) {
        this.toBottomButton = toBottomButton;
        if (toBottomButton != null) {
            this.toBottomButton.setOnClickListener(view -> {
                // 点击到回复底部
                toBottomClicked = true;
                touched = false;
                VaLog.d(TAG, "onClick to bottom");
                view.setVisibility(GONE);
                this.post(this::scrollToBottom);
                this.postDelayed(this::scrollToBottomIfScrollable, 100L);
            });
        }
    }

    protected void setBgAlphaEnd(float bgAlphaEnd) {
        if (backgroundView != null) {
            backgroundView.setAlphaEndHeight(bgAlphaEnd);
        }
    }

    @Override
    public void updateItem(ViewEntry oldEntry, ViewEntry newEntry) {
        // Swaps the entry inside the adapter and resizes; the new entry is not measured here.
        adapter.replaceEntry(oldEntry, newEntry);
        scheduleResize();
    }

    /**
     * Entry point for new cards. Type 101 entries are ignored. A new session clears the
     * user-expanded, touched and jump-button flags, but only when the recycler exists. The
     * adapter's content width is refreshed, a right-avatar entry clears touched so auto-scrolling
     * can resume, a trailing template 219 entry is removed, and the entry is added and measured. A
     * type 1 card without an id gets the current time in milliseconds as its id.
     */
    @Override
    public void updateUi(ViewEntry viewEntry, boolean isNewSession) {
        VaLog.debug(TAG, "isNewSession {}", isNewSession);
        if (viewEntry != null && viewEntry.getViewType() == 101) {
            return;
        }

        if (isNewSession) {
            if (recyclerView != null) {
                recyclerView.setCurrentEnabledItemHeight(0);
                // 用户是否手动拖动
                expandedByUser = false;
                // 用户是否点击触控事件
                touched = false;
                // 用户是否点击到回复底部
                toBottomClicked = false;
            }
        }

        if (viewEntry == null) {
            VaLog.i(TAG, "entry null");
            return;
        }

        if (adapter != null) {
            adapter.setContentWidth(calcRecyclerWidth());
        }

        if (viewEntry.getAvatarType() == CardViewHolder.AvatarType.RIGHT_AVATAR) {
            touched = false;
        }
        VaLog.debug(TAG, "update ui viewType: {}", viewEntry.getTemplateName());
        removeTransientCard();
        if (entries != null) {
            addItem(viewEntry, isNewSession);
            UiConversationCard card = viewEntry.getCard();
            if (card != null && TextUtils.isEmpty(card.getId()) &&
                viewEntry.getViewType() == 1) {
                // 给没有id的用户卡片设置id
                card.setId(Long.toString(System.currentTimeMillis()));
            }
        }
    }

    /**
     * The listener removes itself on the first layout change, so each call yields one watermark
     * redraw and one sheet fit.
     */
    private void addLayoutChangeHandler(View view) {
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                refreshWaterMark(true);
                handleSoftStatusChange(false);
            }
        };
        view.addOnLayoutChangeListener(listener);
    }

    /**
     * Never true in isXiaoyiApp; otherwise true in phone landscape or while the soft keyboard is
     * shown.
     */
    private boolean shouldUseLandscapeLayout() {
        if (FeatureCustUtil.isXiaoyiApp) {
            return false;
        }
        return VaUtils.isPhoneLandscape() || AppManager.RECOGNIZE.isSoftInputShow();
    }

    /**
     * 设置对话列表距离底部的距离
     *
     * @param margin margin
     */
    public void setBottomMargin(int margin) {
        // The margin is applied only outside isXiaoyiApp and only if the list uses margin layout
        // params, but it is stored in every case so repeats are skipped.
        if (margin == bottomMargin) {
            return;
        }
        if (recyclerView != null && !FeatureCustUtil.isXiaoyiApp) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).bottomMargin = margin;
                recyclerView.setLayoutParams(layoutParams);
            }
        }
        bottomMargin = margin;
    }

    /**
     * hide
     */
    public void onHide() {
        // Clears the session but keeps the view: the half screen is marked inactive first, so
        // getHeaderHeight leaves out the session height and the sheet is anchored to the header
        // alone; 200 over 1600 gives 0.125. The presenter stops listening, and background drawing
        // is turned off only when the blur feature is disabled.
        VoiceSession.setHalfScreenActive(false);
        clearEntries();
        int contentHeight = getMeasuredHeight();
        float anchorPoint = calcRatio(getHeaderHeight(true), contentHeight);
        setAnchorPoint(anchorPoint);
        presenter.onDismiss();
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, presenter);
        if (backgroundView != null) {
            if (!VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
                backgroundView.setDrawBackground(false);
            }
        }
    }

    /**
     * onDismiss
     */
    public void onDismiss() {
        // Tears the session down: lifecycle to DESTROYED, entries destroyed, sheet hidden,
        // screen-on hold released and listeners removed. The last card text is read before
        // clearEntries empties the list, and is stored as the latest agent info only when the
        // account has a non-empty uid.
        VaLog.d(TAG, "onDismiss");
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        String lastCardText = getLastCardText();
        clearEntries();
        if (slideBottomSheet != null) {
            slideBottomSheet.setVisibility(View.INVISIBLE);
        }
        VoiceSession.setHalfScreenActive(false);
        setShowing(false);
        presenter.onDismiss();
        ScreenUtil.releaseKeepScreenOn();
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, presenter);
        HalfScreenReportUtil.reportEndType("");
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.REMOVED_HALF_SCREEN);
        registerHmsAccountListener(false);
        HmsAccountBean hmsInfo = VoiceRouter.createService(HmsService.class).getAccount();
        if (!TextUtils.isEmpty(hmsInfo.getUid())) {
            String content = lastCardText;
            VoiceRouter.createService(AgentManagerService.class)
                .updateLatestInfo(hmsInfo.getUid(), AgentInfo.XIAOYI_AGENT.getId(), content, 0);
        }
    }
}
