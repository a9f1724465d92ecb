/*
 * A floating overlay that shows recognized text lines in a bottom sheet and drives reading them
 * aloud through the message bus. The layout is inflated once; showReaderWindow adds the view to
 * the window manager, and it is removed only when the sheet reaches HIDDEN or COLLAPSED, so
 * closing always means hiding the sheet. Presenter callbacks such as setDataSource, onPlayStart,
 * onPause, onError and onPlayComplete update currentIndex, isReading and isFinishAll. Button, seek
 * bar and row clicks become READER asks on VaMessageBus. Reading index i is shown by dataList
 * element i + 1, which makes size - 2 the last usable index. Two posted Runnables bring auto
 * scrolling back five seconds after a manual drag and close the window five seconds after
 * everything has been read.
 */
package com.huawei.vassistant.reader.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwwidgetsafeinsets.widget.HwWidgetSafeInsets;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.reader.R;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.data.bean.ReaderItem;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.data.producer.ocr.util.FocusOcrUtil;
import com.huawei.vassistant.reader.report.ReaderReportUtils;
import com.huawei.vassistant.reader.ui.adapter.ReaderAdapter;
import com.huawei.vassistant.reader.ui.presenter.ReaderPresenter;
import com.huawei.vassistant.service.api.emui.DisplaySideMode;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.sondclone.ui.widget.ToneSelectView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

/**
 * Reader view
 *
 */
public class ReaderView extends FrameLayout implements ReaderPresenter, View.OnClickListener, ReaderAdapter.OnItemClick {
    private static final String TAG = "ReaderView";
    /**
     * Window passed to IaUtils.isRapidClickWithin; a repeat tap on play, speed or refresh, or a
     * repeat seek, that lands inside it is dropped.
     */
    private static final int LONG_CLICK_TIMEOUT = 200;
    /**
     * Milliseconds after a manual drag before scrollResetTask turns auto scrolling back on and
     * returns the list to the current line.
     */
    private static final long SCROLL_RESET_DELAY = 5000L;
    /**
     * Milliseconds the window waits, once every line is read and playback is stopped, before
     * autoCloseTask hides it.
     */
    private static final long AUTO_CLOSE_DELAY = 5000L;
    /**
     * Alpha for dimmed controls; it only changes the look, and clickability and the accessibility
     * state are set separately.
     */
    private static final float DISABLED_ALPHA = 0.4f;
    private static final float FULL_ALPHA = 1.0f;
    /**
     * The four speeds form the cycle 1 → 1.25 → 1.5 → 0.75 → 1 in switchSpeed; each is exact in
     * binary floating point, so the == comparisons there and in updateSpeedIcon match.
     */
    private static final float SPEED_1X = 1.0f;
    private static final float SPEED_1_25X = 1.25f;
    private static final float SPEED_1_5X = 1.5f;
    private static final float SPEED_0_75X = 0.75f;
    /**
     * Anchor point that the slide listener compares against, so the alpha division never divides
     * by zero.
     */
    private static final int ANCHOR_STATE_RATIO = 0;

    /**
     * Gives every list row the same bottom gap; getItemOffsets writes only the bottom edge of
     * outRect.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpace;

        public SpacesItemDecoration(int bottomSpace) {
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, @NonNull View view, RecyclerView parent,
            @NonNull RecyclerView.State state) {
            if (outRect == null) {
                return;
            }
            outRect.bottom = bottomSpace;
        }
    }

    /**
     * Article index stored by recoveryData; it is only logged, in showReaderWindow.
     */
    private int articleIndex = 0;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private HwBottomSheet bottomSheet;
    private HwRecyclerView contentRecyclerView;
    private RelativeLayout bottomLayout;

    private ImageView playButton;
    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView closeButton;
    private ImageView speedButton;
    private ImageView refreshButton;

    /**
     * Reading index of the current line, moved by clickLast and clickNext within 0 to
     * dataList.size() - 2; the row shown for it is dataList element currentIndex + 1.
     */
    private int currentIndex = 0;
    /**
     * Current playback speed; switchSpeed and updateSpeedIcon recognise it only when it equals one
     * of the SPEED_ constants. It is set by the constructor, switchSpeed and recoveryData.
     */
    private float speed;
    /**
     * True while reading plays; the play button calls clickPause or clickPlay based on it, and
     * auto close only fires while it is false.
     */
    private boolean isReading = false;
    /**
     * Mirrors attachment to the window: set in onAttachedToWindow and cleared in
     * onDetachedFromWindow.
     */
    private boolean isAttached = false;
    private TextView statusText;
    private LinearLayout dragContent;
    private LinearLayout loadingLayout;
    private HwSeekBar seekBar;
    private FrameLayout sheetIndicateContainer;
    /**
     * Last code passed to onError; a non-zero value makes clickPlay send START instead of RESUME,
     * and setDataSource sets it back to 0.
     */
    private int errorCode;
    private ReaderAdapter adapter;
    /**
     * Null until setDataSource; every index check that reads it tests for null first.
     */
    private List<ReaderItem> dataList;
    /**
     * Fed by onApplyWindowInsets and read in applySafeInsets after each layout pass.
     */
    private HwWidgetSafeInsets safeInsets = new HwWidgetSafeInsets(this);

    /**
     * Cleared by a manual drag and set again by scrollResetTask or a row tap; while it is false,
     * scrollToPosition starts no scroll.
     */
    private boolean autoScrollEnabled = true;  // Flag to enable/disable automatic scrolling
    /**
     * Set by onPlayComplete and recoveryData, cleared by onPlayStart; together with !isReading it
     * allows the auto close.
     */
    private boolean isFinishAll = false;
    /**
     * Asks the next idle scroll state to nudge the first visible row by all but one line of its
     * text; scrollToPosition sets it, and a drag or the nudge itself clears it.
     */
    private boolean needSecondarySliding = false;
    private boolean refreshPending = false; // 点击重新识别的标志位

    /**
     * Set when night mode changes; on detach it triggers NOTIFICATION_CLICK_CONTENT once and is
     * then cleared.
     */
    private boolean modeChanged = false;
    private LayoutUpdater layoutUpdater;
    private View rootView;
    private ContextThemeWrapper themeContext;
    /**
     * Night-mode bits of the configuration, compared against the new value in
     * onConfigurationChanged.
     */
    private int uiMode;
    private LinearLayoutManager layoutManager; // 添加layoutManager引用
    private RelativeLayout toneContainer;
    /**
     * Tone picker shown inside toneContainer, or null. Non-null means the rest of the sheet is
     * hidden from accessibility, the back key closes the picker, and the auto close is postponed.
     */
    private View toneView = null;
    private LinearLayout identifyLayout;
    private TextView identifyResult;
    private TextView identifyTypeContent;
    /**
     * Set by onSwitch; when the sheet later reaches HIDDEN or COLLAPSED, the sheet listener posts
     * SWITCH_SOURCE with switchTarget and clears it.
     */
    private Boolean switchPending = false;
    private String switchTarget = "";

    /**
     * 构造方法
     *
     * @param context Context
     */
    public ReaderView(Context context) {
        // Starts at the normal speed, 1x.
        this(context, 1f);
    }

    /**
     * 构造方法
     *
     * @param context Context
     * @param speed   播放速度
     */
    public ReaderView(Context context, float speed) {
        super(context);
        this.context = context;
        this.speed = speed;
        // Only the night-mode bits are kept, so later configuration changes are compared on dark
        // mode alone.
        this.uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initView();
    }

    /**
     * Called from the constructor. It fetches the window manager used later to add and remove this
     * view, inflates and binds the layout, and sets the sheet to EXPANDED in landscape or ANCHORED
     * in portrait.
     */
    private void initView() {
        // 初始化context和windowManager
        Object obj = AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (obj instanceof WindowManager) {
            // windowManager stays null if the service is not a WindowManager.
            windowManager = (WindowManager) obj;
        }
        // 如果已经有子视图，先移除
        if (getChildCount() > 0) {
            removeAllViews();
        }

        // 只在根视图为空时创建
        if (themeContext == null) {
            // Theme looked up by resource name; getIdentifier returns 0 when the name is not
            // found.
            int id = getContext().getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
            themeContext = new ContextThemeWrapper(getContext(), id);
        }
        if (rootView == null) {
            // Inflated with attachToRoot false; bindViews adds it as this view's child as its last
            // step.
            rootView = LayoutInflater.from(themeContext).inflate(R.layout.reader_layout, this, false);
            // bindViews must run before setupAccessibility, LayoutUpdater and setupListeners,
            // because all of them use the views it looks up.
            bindViews(rootView);
            setupAccessibility();
            layoutUpdater = new LayoutUpdater(getContext(), rootView);
            setupListeners();
        }
        // 确保布局是最新的
        layoutUpdater.updateLayouts();

        // 设置bottomSheet状态
        if (bottomSheet == null) {
            VaLog.info(TAG, "hwBottomSheet is null");
            return;
        }
        if (isLandscape()) {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        } else {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        }
        // The sheet's own indicator is suppressed and its height set to 0; updatePadding adds
        // getSheetHeight to the list's bottom padding.
        bottomSheet.setForceShowIndicateEnabled(false);
        bottomSheet.setSheetHeight(0);
    }

    /**
     * 绑定并初始化视图
     */
    private void bindViews(View root) {
        // Looks up the views, wires the adapter and layout manager, and adds root to this view at
        // the end. dataList is normally still null here, so rows arrive later through
        // adapter.setItems.
        bottomSheet = root.findViewById(R.id.sliding_layout);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        dragContent = root.findViewById(R.id.drag_content);
        // For accessibility services, a double tap on the drag area does nothing: the click action
        // is removed and the node is reported as not clickable.
        ViewCompat.setAccessibilityDelegate(dragContent, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (info == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                // 禁用双击事件
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
            }
        });
        loadingLayout = root.findViewById(R.id.loading_layout);
        identifyLayout = root.findViewById(R.id.identify_layout);
        identifyResult = root.findViewById(R.id.identify_result);
        identifyTypeContent = root.findViewById(R.id.identify_type_content);
        VaUtils.addButtonAccessibility(identifyTypeContent);
        identifyTypeContent.setOnClickListener(this);
        // Hides the identify row when OCR is unavailable; otherwise it fills the row's texts and
        // shows it.
        updateIdentifyLayout();

        contentRecyclerView = root.findViewById(R.id.rv_content);
        adapter = new ReaderAdapter(context, dataList, this);
        contentRecyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context);
        contentRecyclerView.setLayoutManager(layoutManager);

        seekBar = root.findViewById(R.id.reader_seek_bar);
        // 添加空出有效区域的工具
        contentRecyclerView.addItemDecoration(new SpacesItemDecoration(ScreenSizeUtil.dpToPx(8F, context)));
        // bottomLayout布局完成后设置RecyclerView的padding
        bottomLayout.post(this::updatePadding);
        // Taps on the area outside the sheet reach onClick and only hide the window.
        FrameLayout mainContent = root.findViewById(R.id.main_content);
        mainContent.setOnClickListener(this);

        RelativeLayout layout = root.findViewById(R.id.rl_layout);
        layout.setOnClickListener(this);
        // Same view as layout above; it also hosts the tone picker when one is shown.
        toneContainer = root.findViewById(R.id.rl_layout);
        toneContainer.setOnClickListener(this);
        setupToneButton(toneContainer);
        statusText = root.findViewById(R.id.reader_status);
        bindControlViews(root);
        setupBallBackground(root);
        this.addView(root);
    }

    private void setupAccessibility() {
        // Replaces the sliding layout's accessibility children with a fixed list, so screen
        // readers visit indicator, status, refresh, close, identify texts and then the list, in
        // that order.
        View slidingView = rootView.findViewById(R.id.sliding_layout);
        if (slidingView == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(slidingView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityUtils.removeNodeTree(host, info);
                info.addChild(host.findViewById(R.id.sheet_indicate));
                info.addChild(host.findViewById(R.id.reader_status));
                info.addChild(host.findViewById(R.id.refresh));
                info.addChild(host.findViewById(R.id.close));
                info.addChild(host.findViewById(R.id.identify_result));
                info.addChild(host.findViewById(R.id.identify_type_content));
                info.addChild(host.findViewById(R.id.rv_content));
            }
        });
    }

    private void setupBallBackground(View root) {
        View ballView = root.findViewById(R.id.ball);
        // Honor brand devices get a different ball drawable.
        if (PropertyUtil.isHonorBrand()) {
            ballView.setBackground(getResources().getDrawable(R.drawable.ic_yoyo01_dialog,null));
        } else {
            ballView.setBackground(getResources().getDrawable(R.drawable.ic_ball,null));
        }
    }

    /**
     * The previous button starts dimmed and reported disabled, since reading starts at index 0.
     */
    private void bindControlViews(View root) {
        speedButton = root.findViewById(R.id.speed);
        speedButton.setOnClickListener(this);
        closeButton = root.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        refreshButton = root.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);

        lastButton = root.findViewById(R.id.last);
        lastButton.setOnClickListener(this);
        lastButton.setAlpha(DISABLED_ALPHA);
        setButtonEnabled(lastButton, false);

        playButton = root.findViewById(R.id.play);
        playButton.setOnClickListener(this);

        nextButton = root.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        sheetIndicateContainer = root.findViewById(R.id.sheet_indicate_container);
    }

    private void setupToneButton(ViewGroup container) {
        // The tone picker is only built when this button is tapped.
        ImageView audioButton = container.findViewById(R.id.iv_choose_tone);
        audioButton.setOnClickListener(view -> showToneSelect(container, view));
    }

    private WindowManager.LayoutParams createWindowParams() {
        // Full-screen application overlay that does not take focus at first; it lays out under the
        // display cutout and, through EmuiService, on the display sides. updateViewLayout later
        // toggles the focus flag.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        EmuiService service = VoiceRouter.createService(EmuiService.class);
        service.setDisplaySideMode(params, DisplaySideMode.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        return params;
    }

    private void setupListeners() {
        setupBottomSheetListener();
        setupSeekBarListener();
        setupScrollListener();
    }

    private void setupBottomSheetListener() {
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View sheet, float slideOffset) {
                float alpha;
                // Fades the control bar with the sheet: an anchor point of 0.5 and a slideOffset
                // of 0.25 give an alpha of 0.5. An anchor point of 0 gives alpha 0 instead of
                // dividing by zero.
                if (Float.compare(bottomSheet.getAnchorPoint(), ANCHOR_STATE_RATIO) != 0) {
                    alpha = slideOffset / bottomSheet.getAnchorPoint();
                } else {
                    alpha = 0.0f;
                }
                bottomLayout.setAlpha(alpha);

                // While the sheet is being dragged, the list stops nested scrolling so the gesture
                // moves the sheet; any other state turns it back on.
                if (bottomSheet.getSheetState() == HwBottomSheet.SheetState.DRAGGING) {
                    contentRecyclerView.setNestedScrollingEnabled(false);
                }
            }

            @Override
            public void onSheetStateChanged(
                    View sheet,
                    HwBottomSheet.SheetState previousState,
                    HwBottomSheet.SheetState newState) {

                VaLog.info(TAG, "previousState:{} newState: {}", previousState, newState);
                if (newState != HwBottomSheet.SheetState.DRAGGING) {
                    contentRecyclerView.setNestedScrollingEnabled(true);
                }

                // Hidden or collapsed ends the window: the view empties itself, is removed from
                // the window manager and posts EXIT_READER_VIEW. closeWindow and onSwitch only
                // hide the sheet and rely on this branch.
                if (newState == HwBottomSheet.SheetState.HIDDEN ||
                        newState == HwBottomSheet.SheetState.COLLAPSED) {
                    VaLog.debug(TAG, "remove views ");
                    if (isAttachedToWindow()) {
                        try {
                            ReaderView.this.removeAllViews();
                            windowManager.removeViewImmediate(ReaderView.this);
                            VaMessageBus.postEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
                        } catch (IllegalArgumentException e) {
                            VaLog.error(TAG, "remove exception");
                        }
                    }
                    // A pending source switch is posted only after the removal step, even if the
                    // view was not attached.
                    if (switchPending) {
                       switchPending = false;
                        VaMessageBus.post(PhoneUnitName.READER,
                            new VaMessage(ReaderEvent.SWITCH_SOURCE, switchTarget));
                    }
                }
                // Reports the sheet state code after every state change, including drags.
                ReportUtils.reportCustom(
                        66044,
                        "height",
                        ReaderReportUtils.getSheetStateCode(bottomSheet));
                // 底部抽屉高度变化
                ReaderReportUtils.reportMotionEvent("1", "13", "", "0", "1");
            }
        });
    }

    private void setupSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(com.huawei.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
                    boolean fromUser) {
                VaLog.info(TAG, "onProgressChanged");
                // fromUser is not checked, so every progress change moves currentIndex and scrolls
                // the list; the engine is only asked to seek when a touch ends.
                currentIndex = progress;
                scrollReaderToPosition(ReaderView.this, currentIndex);
            }

            @Override
            public void onStartTrackingTouch(com.huawei.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                if (seekBar != null) {
                    VaLog.info(TAG, "onStartTrackingTouch:{}", seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(com.huawei.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                if (seekBar == null) {
                    return;
                }
                VaLog.info(TAG, "onStopTrackingTouch:{}", seekBar.getProgress());
                // 更新当前索引
                currentIndex = seekBar.getProgress();
                // The engine seeks to the index where the thumb was released.
                VaMessageBus.ask(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_UI_CLICK_SEEK_TO, currentIndex));
                ReportUtils.reportCustom(66044, "progress", String.valueOf(currentIndex));
                // 更新进度条上报
                ReaderReportUtils.reportMotionEvent("1", "10", "0", "0", "1");
            }
        });
    }

    private Optional<View> getToneSelectView() {
        // Builds ToneSelectView(Context, String) with the key "readerTone" through reflection and
        // sets removeToneView as its close listener. Any of the four caught reflection failures is
        // logged and returns an empty Optional, so no picker appears.
        try {
            Class<?>[] constructorTypes = {Context.class, String.class};
            Constructor<?> constructor = ToneSelectView.class.getConstructor(constructorTypes);
            Object instance = constructor.newInstance(getContext(), "readerTone");

            Class<?>[] types = {View.OnClickListener.class};
            Method method = ToneSelectView.class.getDeclaredMethod("setCloseButtonClickListener", types);
            method.invoke(instance, (View.OnClickListener) this::removeToneView);
            if (instance instanceof View) {
                return Optional.of((View) instance);
            }
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, "getToneSelectView NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.error(TAG, "getToneSelectView IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.error(TAG, "getToneSelectView InvocationTargetException");
        } catch (InstantiationException e) {
            VaLog.error(TAG, "getToneSelectView InstantiationException");
        }
        return Optional.empty();
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static void scrollReaderToPosition(ReaderView readerView, int currentIndex) {
        readerView.scrollToPosition(currentIndex);
    }

    /**
     * Undoes addToneView: removes the picker and makes the content, bar and indicator visible to
     * accessibility again; it does nothing when no picker is shown.
     */
    private void removeToneView(View view) {
        if (toneView != null) {
            toneContainer.removeView(toneView);
            toneView = null;
            dragContent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            bottomLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            sheetIndicateContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    private void addToneView(ViewGroup container, View view) {
        this.toneView = view;
        container.addView(view);
        // While the picker is shown, the content, control bar and indicator are hidden from
        // accessibility together with their children, leaving the picker for screen readers.
        dragContent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        bottomLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        sheetIndicateContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ReaderReportUtils.reportMotionEvent("1", "20", "0", "0", "1");
    }

    private void showToneSelect(ViewGroup container, View clickedView) {
        // Nothing is added when reflection fails.
        getToneSelectView().ifPresent(view -> addToneView(container, view));
    }

    /**
     * 根据RecyclerView在底部控制栏顶部以下的高度设置padding，确保内容可滚动到可见位置: the list runs on behind
     * the control bar and, while the sheet stands anchored, below the window, so all of that is padding.
     */
    private void updatePadding() {
        // bottomLayout的高度
        int bottomHeight = bottomLayout.getMeasuredHeight();
        int sheetHeight = bottomSheet.getSheetHeight();
        int[] listLocation = new int[2];
        contentRecyclerView.getLocationInWindow(listLocation);
        int[] barLocation = new int[2];
        bottomLayout.getLocationInWindow(barLocation);
        // Example: list top at 200, list height 1800 and bar top at 1700 leave 300 px of list
        // below the bar top. With a bar height of 120 and a sheet height of 0, the padding is
        // max(120, 300) = 300.
        int hiddenHeight = listLocation[1] + contentRecyclerView.getHeight() - barLocation[1];
        int totalBottomPadding = Math.max(bottomHeight + sheetHeight, hiddenHeight);
        contentRecyclerView.setPadding(0, 0, 0, totalBottomPadding);
    }

    private void setupScrollListener() {
        // 添加滚动监听器
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A manual drag hands scrolling to the user. Auto scroll and the pending nudge are
                // turned off, the reset is rescheduled five seconds ahead (each new drag pushes it
                // back), and a pending auto close is cancelled.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    VaLog.info(TAG, "scroll_state_dragging");
                    // 用户开始手动滚动，设置标志位
                    autoScrollEnabled = false;
                    needSecondarySliding = false;
                    recyclerView.removeCallbacks(scrollResetTask);
                    recyclerView.postDelayed(scrollResetTask, SCROLL_RESET_DELAY);
                    closeButton.removeCallbacks(autoCloseTask);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    VaLog.info(TAG, "scroll_state_idle");
                    // Nudge after an automatic scroll: if the first visible row's text wraps, the
                    // list scrolls on by all lines but one. For example, a height of 180 and a
                    // line height of 60 scroll 120 px.
                    if (isNeedSecondarySliding()) {
                        View itemView = recyclerView.getChildAt(0); // 获取第一个可见的item视图
                        TextView text = itemView.findViewById(R.id.text); // 获取文本视图
                        if (text.getLineCount() > 1) {
                            // 文本行数大于1，说明被截断了，需要二次滑动
                            int textHeight = text.getHeight();
                            int lineHeight = text.getLineHeight();
                            // 计算只需要滑动一行高度的距离
                            int moveDistance = textHeight - lineHeight;
                            VaLog.info(TAG, "isNeedSecondarySliding height: {} lineHeight: {} moveDistance: {} : {}",
                                    textHeight, lineHeight, moveDistance, text.getText());
                            recyclerView.smoothScrollBy(0, moveDistance);
                            setNeedSecondarySliding(false);
                        }
                    }
                    // Once every line has been read, the scroll reset is dropped and the auto
                    // close is scheduled in its place.
                    if (isFinishAll()) {
                        recyclerView.removeCallbacks(scrollResetTask);
                        delayAutoClose();
                    }
                }
            }
        });
    }

    /**
     * Run by scrollResetTask: it turns auto scroll back on and returns the list to the current
     * reading line.
     */
    private void resumeScrollToCurrent() {
        // 5秒后恢复自动滚动
        autoScrollEnabled = true;
        // 滚动到当前播放位置
        needSecondarySliding = true;
        scrollToPosition(currentIndex);
    }

    private void delayAutoClose() {
        // Reschedules autoCloseTask only when playback is stopped after all lines have finished;
        // in any other state nothing is scheduled or cancelled here.
        if (!isReading && isFinishAll) {
            closeButton.removeCallbacks(autoCloseTask);
            closeButton.postDelayed(autoCloseTask, AUTO_CLOSE_DELAY);
        }
    }

    private void autoCloseIfIdle() {
        // The condition is checked again when the task fires, so a restart in the meantime keeps
        // the window. An open tone picker postpones the close by another five seconds.
        if (!isReading && isFinishAll) {
            if (toneView != null) {
                VaLog.debug(TAG, "auto close wait tone view finish");
                delayAutoClose();
            } else {
                VaLog.debug(TAG, "auto close:");
                // Hides the window without exiting the reader; on a first close this may also show
                // the one-time tip dialog.
                closeWindow(false);
            }
        }
    }

    // 更新上下首按钮样式
    private void updateNavButtons() {
        // 更新上一首
        if (currentIndex == 0) {
            lastButton.setAlpha(DISABLED_ALPHA);
            setButtonEnabled(lastButton, false);
        } else {
            lastButton.setAlpha(FULL_ALPHA);
            setButtonEnabled(lastButton, true);
        }
        // 更新下一首
        if (dataList != null && currentIndex == dataList.size() - 2) {
            // Next is dimmed on the last reading index, size - 2; with 6 items it turns off at
            // index 4. Only the alpha and the accessibility state change, and clickNext checks the
            // bound itself.
            nextButton.setAlpha(DISABLED_ALPHA);
            setButtonEnabled(nextButton, false);
        } else {
            nextButton.setAlpha(FULL_ALPHA);
            setButtonEnabled(nextButton, true);
        }
    }

    private void loadNextItem() {
        // Highlights the row for the current reading index, dataList element currentIndex + 1. It
        // returns early when that element does not exist, for example at index 4 with 5 items.
        if (dataList == null || dataList.size() <= currentIndex + 1) {
            return;
        }
        // Logs only the first three characters of the line, and only when the line is longer than
        // three.
        if (dataList.get(currentIndex + 1).getLine().length() > 3) {
            VaLog.info(TAG, "updateAdapter:{} data is:{}", currentIndex,
                    dataList.get(currentIndex + 1).getLine().substring(0, 3));
        }
        adapter.selectItem(dataList.get(currentIndex + 1));
        updateNavButtons();
    }

    // 更新 UI 显示
    private void updatePlayDescription() {
        // The description names the action the button will perform: pause while reading, start
        // otherwise.
        if (isReading) {
            playButton.setContentDescription(context.getString(R.string.reader_pause_desc));
        } else {
            playButton.setContentDescription(context.getString(R.string.reader_start_desc));
        }
    }

    private void syncSeekBarProgress() {
        if (seekBar == null) {
            return;
        }
        // Clamps to the bar's maximum: with a max of 4, index 6 is shown as 4.
        if (currentIndex <= seekBar.getMax()) {
            seekBar.setProgress(currentIndex);
        } else {
            seekBar.setProgress(seekBar.getMax());
        }
    }

    private void switchSpeed() {
        // Advances speed one step in the cycle and reports its label; an unrecognised speed is
        // left unchanged and reported as "0".
        String speedStr = "0";
        if (speed == SPEED_1X) {
            speed = SPEED_1_25X;
            speedStr = "1.25x";
        } else if (speed == SPEED_1_25X) {
            speed = SPEED_1_5X;
            speedStr = "1.5x";
        } else if (speed == SPEED_1_5X) {
            speed = SPEED_0_75X;
            speedStr = "0.75x";
        } else if (speed == SPEED_0_75X) {
            speed = SPEED_1X;
            speedStr = "1x";
        } else {
            VaLog.info(TAG, "do nothing");
        }
        updateSpeedIcon();
        ReportUtils.reportCustom(66044, "speed", speedStr);
        ReaderReportUtils.setSpeed(speedStr);
    }

    private void seekTo(int index) {
        // A tap inside the rapid-click window is dropped, and currentIndex goes back to the seek
        // bar position, undoing the step clickLast or clickNext already made. Otherwise the row is
        // highlighted, the engine is asked to seek and the bar follows.
        if (IaUtils.isRapidClickWithin(LONG_CLICK_TIMEOUT)) {
            VaLog.debug(TAG, "fast click");
            currentIndex = seekBar.getProgress();
            return;
        }
        if (dataList != null && dataList.size() > currentIndex + 1) {
            loadNextItem();
        }
        VaMessageBus.ask(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_UI_CLICK_SEEK_TO, index));
        syncSeekBarProgress();
    }

    private void updateSeekBarRange() {
        // The seek bar covers reading indices 0 to size - 2, with a max of at least 1: 6 items
        // give max 4 and 2 items give max 1. With fewer than 2 items the bar is disabled.
        if (dataList != null && dataList.size() > 1) {
            seekBar.setEnabled(true);
            int seekbarMax = dataList.size() - 2;
            seekBar.setMax(Math.max(seekbarMax, 1));
        } else {
            seekBar.setEnabled(false);
        }
    }

    private void updatePlayIcons(boolean isPlay) {
        // Picks day or night drawables for the buttons, with isPlay choosing the pause or play
        // icon, then refreshes the speed icon and the play description.
        if (IaUtils.isDarkTheme2(context)) {
            lastButton.setBackground(context.getDrawable(R.drawable.ic_play_last_night));
            nextButton.setBackground(context.getDrawable(R.drawable.ic_play_next_night));
            if (isPlay) {
                playButton.setBackground(context.getDrawable(R.drawable.ic_pause_night));
            } else {
                playButton.setBackground(context.getDrawable(R.drawable.ic_play_night));
            }
            closeButton.setBackground(context.getDrawable(R.drawable.hwbottomsheet_close_button_dark));
        } else {
            lastButton.setBackground(context.getDrawable(R.drawable.ic_play_last));
            nextButton.setBackground(context.getDrawable(R.drawable.ic_play_next));
            closeButton.setBackground(context.getDrawable(R.drawable.hwbottomsheet_close_button));
            if (isPlay) {
                playButton.setBackground(context.getDrawable(R.drawable.ic_pause));
            } else {
                playButton.setBackground(context.getDrawable(R.drawable.ic_play));
            }
        }
        updateSpeedIcon();
        updatePlayDescription();
    }

    private void updateIdentifyTexts() {
        // Source type "accessibility" labels the result as screen-reader text and offers OCR; any
        // other type shows the OCR result and offers the screen-reader source.
        if ("accessibility".equals(CacheManager.getInstance().getSrcType())) {
            identifyResult.setText(context.getString(R.string.read_talkback_result));
            identifyTypeContent.setText(context.getString(R.string.read_ocr_text_button));
        } else {
            identifyResult.setText(context.getString(R.string.read_ocr_result));
            identifyTypeContent.setText(context.getString(R.string.read_talkback_text_button));
        }
        identifyLayout.setVisibility(VISIBLE);
    }

    private void toggleIdentifyMode() {
        // Asks for the other source: onSwitch hides the sheet, and the switch is posted once the
        // sheet listener has removed the view.
        if ("accessibility".equals(CacheManager.getInstance().getSrcType())) {
            identifyResult.setText(context.getString(R.string.read_talkback_result));
            identifyTypeContent.setText(context.getString(R.string.read_ocr_text_button));
            onSwitch("focusOcr");
        } else {
            identifyResult.setText(context.getString(R.string.read_ocr_result));
            identifyTypeContent.setText(context.getString(R.string.read_talkback_text_button));
            onSwitch("accessibility");
        }
    }

    private void updateIdentifyLayout() {
        if (!FocusOcrUtil.isOcrAvailable()) {
            identifyLayout.setVisibility(GONE);
            return;
        }
        updateIdentifyTexts();
    }

    private void updateSpeedIcon() {
        // The description appends the numeric speed; the drawable is chosen by speed and theme,
        // and an unrecognised speed keeps the current drawable.
        speedButton.setContentDescription(context.getString(R.string.reader_speed_desc) + speed);
        if (speed == SPEED_1X) {
            if (IaUtils.isDarkTheme2(context)) {
                speedButton.setBackground(context.getDrawable(R.drawable.ic_speed_normal_night));
            } else {
                speedButton.setBackground(context.getDrawable(R.drawable.ic_speed_normal));
            }
        } else if (speed == SPEED_1_25X) {
            if (IaUtils.isDarkTheme2(context)) {
                speedButton.setBackground(context.getDrawable(R.drawable.ic_speed_high_night));
            } else {
                speedButton.setBackground(context.getDrawable(R.drawable.ic_speed_high));
            }
        } else if (speed == SPEED_1_5X) {
            if (IaUtils.isDarkTheme2(context)) {
                speedButton.setBackground(context.getDrawable(R.drawable.ic_speed_max_night));
            } else {
                speedButton.setBackground(context.getDrawable(R.drawable.ic_speed_max));
            }
        } else if (speed == SPEED_0_75X) {
            if (IaUtils.isDarkTheme2(context)) {
                speedButton.setBackground(context.getDrawable(R.drawable.ic_speed_low_night));
            } else {
                speedButton.setBackground(context.getDrawable(R.drawable.ic_speed_low));
            }
        } else {
            VaLog.info(TAG, "do nothing");
        }
    }

    private void setButtonEnabled(View view, boolean enabled) {
        // Only changes what accessibility services report; clicks still reach the view. Each call
        // installs a new delegate in place of the previous one.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setEnabled(enabled);
            }
        });
    }

    private void applySafeInsets() {
        if (safeInsets == null || bottomLayout == null) {
            return;
        }
        // Only the left and right padding come from the display safe insets; the top and bottom
        // padding are kept as they are.
        Rect insets = safeInsets.getDisplaySafeInsets(bottomLayout);
        bottomLayout.setPadding(insets.left, bottomLayout.getPaddingTop(), insets.right,
                bottomLayout.getPaddingBottom());
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        safeInsets.updateWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        VaLog.info(TAG, "dispatchKeyEvent {} ", event.getKeyCode());
        // 处理返回键事件
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (toneView != null) {
                // 移除toneSelectView
                VaLog.info(TAG, "dispatchKeyEvent remove toneSelectView");
                toneContainer.removeView(toneView);
                toneView = null;
                dragContent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                bottomLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                sheetIndicateContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                return true;
            } else {
                closeWindow(false);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void onSpeedClick() {
        // Fast repeat taps are ignored. Otherwise the new speed is sent to the engine, and the
        // auto close restarts if reading has finished.
        if (IaUtils.isRapidClickWithin(LONG_CLICK_TIMEOUT)) {
            VaLog.debug(TAG, "ignore fast click");
            return;
        }
        switchSpeed();
        VaLog.debug(TAG, "currentSpeed: {}", speed);
        VaMessageBus.ask(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_UI_CLICK_SPEED, speed));
        delayAutoClose();
        // 更新倍速上报
        ReaderReportUtils.reportMotionEvent("1", "8", "0", "", "1");
    }

    @Override
    public void backToBackground(boolean isPlay) {
        // Pauses the engine only when it was playing, then hides the window without exiting the
        // reader.
        if (isPlay) {
            VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_PAUSE);
        }
        closeWindow(false);
    }

    @Override
    public void clickLast() {
        // At index 0 nothing moves, but the click is still reported.
        if (currentIndex > 0) {
            currentIndex--;
            VaLog.debug(TAG, "clickLast: {}", currentIndex);
            seekTo(currentIndex);
        }
        // 上一首上报
        ReaderReportUtils.reportMotionEvent("1", "4", "0", "0", "1");
    }

    @Override
    public void clickNext() {
        VaLog.debug(TAG, "clickNext: {}", currentIndex);
        // Moves only while below the last reading index, size - 2; nothing moves before data
        // arrives.
        if (dataList != null && currentIndex < dataList.size() - 2) {
            currentIndex++;
            VaLog.info(TAG, "clickNext:{}", currentIndex);
            seekTo(currentIndex);
        }
        // 下一首上报
        ReaderReportUtils.reportMotionEvent("1", "5", "0", "0", "1");
    }

    @Override
    public void clickPause() {
        if (IaUtils.isRapidClickWithin(LONG_CLICK_TIMEOUT)) {
            VaLog.debug(TAG, "ignore fast click");
            return;
        }
        VaLog.info(TAG, "clickPause isReading:{}, errorCode:{}, isFinishAll:{}", isReading, errorCode, isFinishAll);
        // The state and icon switch at once, without waiting for the engine's onPause.
        isReading = false;
        updatePlayIcons(isReading);
        VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_PAUSE);
        // 朗读控制（暂停）上报
        ReaderReportUtils.reportMotionEvent("1", "2", "0", "0", "1");
    }

    @Override
    public void clickPlay() {
        if (IaUtils.isRapidClickWithin(LONG_CLICK_TIMEOUT)) {
            VaLog.debug(TAG, "ignore fast click");
            return;
        }
        VaLog.info(TAG, "clickPlay isReading:{}, errorCode:{}, isFinishAll:{}", isReading, errorCode, isFinishAll);
        isReading = true;
        updatePlayIcons(isReading);
        // 停止后再次击播放直接开始
        if (isFinishAll || (errorCode != 0)) {
            VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_START);
        } else {
            VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_RESUME);
        }
        // 朗读控制（开始）上报
        ReaderReportUtils.reportMotionEvent("1", "3", "0", "0", "1");
    }

    @Override
    public void closeWindow(boolean isNeedExit) {
        // Hiding the sheet is what removes the window, through the sheet listener. With
        // isNeedExit, the reader is told to exit and the stored status keys are dropped; without
        // it, the one-time close tip appears if it has never been shown.
        if (bottomSheet == null) {
            VaLog.info(TAG, "hwBottomSheet or windowManager is null");
            return;
        }
        bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        if (isNeedExit) {
            VaMessageBus.postEvent(PhoneUnitName.READER, ReaderEvent.READER_EXIT);
            // 主动关闭上报
            ReportUtils.reportCustom(66045, "endType", "4");
            ReaderReportUtils.setMotion("2");
            ReaderReportUtils.reportStart();
            MemoryCache.remove("readerStatus");
            MemoryCache.remove("isForeground");
        } else {
            // 判断本地有没有存储
            if (!AppManager.BaseStorage.appShareKvSecondary.getBoolean("reader_has_show", false)) {
                showFirstCloseDialog();
            }
        }
    }

    private void scrollToPosition(int readerIndex) {
        // 滚动到当前播放的行数
        VaLog.debug(TAG, "Scroll target: {}", readerIndex);
        // Smoothly scrolls adapter position readerIndex to the top and arms the nudge. Nothing
        // scrolls when the data is missing, the index is at or past size - 1, or auto scroll is
        // off after a manual drag.
        needSecondarySliding = true;
        if (dataList == null || readerIndex >= dataList.size() - 1 || layoutManager == null) {
            return;
        }
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int getVerticalSnapPreference() {
                // -1 for snap to start, 1 for snap to end
                return -1;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return layoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };
        if (autoScrollEnabled) {
            smoothScroller.setTargetPosition(readerIndex);
            layoutManager.startSmoothScroll(smoothScroller);
            VaLog.debug(TAG, "scroll over {}", readerIndex);
        }
    }

    @Override
    public boolean isPlaying() {
        return isReading;
    }

    @Override
    public boolean isAttached() {
        return isAttached;
    }

    private void showFirstCloseDialog() {
        // The dialog window type is set to TYPE_SYSTEM_DIALOG before showing it. The stored flag
        // is set right after showing, so the tip appears only once.
        AlertDialog.Builder builder = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert);
        builder.setMessage(context.getString(R.string.reader_first_close_tips));
        builder.setPositiveButton(context.getString(R.string.reader_tips_positive_button_text), (dialog, which) -> dismissDialog(dialog, which));
        Dialog first = builder.create();
        Window window = first.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }

        first.show();
        AppManager.BaseStorage.appShareKvSecondary.set("reader_has_show", true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes onAttachedToWindow: the foreground flag becomes false, the keep-screen-on hold is
        // released and jlogHide is called.
        if (modeChanged) {
            VaMessageBus.askEvent(PhoneUnitName.READER,
                ReaderEvent.NOTIFICATION_CLICK_CONTENT);
            modeChanged = false;
        }
        isAttached = false;
        MemoryCache.put("readerIsForeground", false);
        ScreenUtil.releaseKeepScreenOn();
        VoiceRouter.createService(EmuiService.class).jlogHide();
        VaLog.debug(TAG, "onDetachedFromWindow");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While attached, the screen is kept on and the foreground flag in MemoryCache is true.
        isAttached = true;
        MemoryCache.put("readerIsForeground", true);
        ScreenUtil.acquireKeepScreenOn(0L, "ReaderView onAttachedToWindow");
        VoiceRouter.createService(EmuiService.class).jlogShow();
        VaLog.debug(TAG, "onAttachedToWindow");
    }

    /**
     * Dismiss_dialog.
     *
     * @param dialog dialog
     * @param which  which
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        // A null dialog is ignored.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The close button exits the reader entirely, while tapping outside the sheet
        // (main_content or rl_layout) only hides the window.
        if (v.getId() == R.id.speed) {
            onSpeedClick();
        } else if (v.getId() == R.id.close) {
            closeWindow(true);
            // 点击关闭按钮退出
            ReaderReportUtils.reportMotionEvent("1", "12", "0", "0", "1");
            ReaderReportUtils.reportPosition("1");
        } else if (v.getId() == R.id.refresh) {
            onRefreshClick();
        } else if (v.getId() == R.id.last) {
            clickLast();
        } else if (v.getId() == R.id.play) {
            if (isReading) {
                clickPause();
            } else {
                clickPlay();
            }
        } else if (v.getId() == R.id.next) {
            clickNext();
        } else if (v.getId() == R.id.main_content || v.getId() == R.id.rl_layout) {
            // 空白处点击关闭
            closeWindow(false);
            ReaderReportUtils.reportMotionEvent("1", "14", "0", "0", "1");
        } else if (v.getId() == R.id.identify_type_content) {
            toggleIdentifyMode();
        } else {
            VaLog.info(TAG, "no need to do");
        }
    }

    private void onRefreshClick() {
        // Makes the window non-focusable, shows the loading layout and asks for recognition again.
        // refreshPending lets the next onPlayStart report the refresh as successful.
        if (IaUtils.isRapidClickWithin(LONG_CLICK_TIMEOUT)) {
            VaLog.debug(TAG, "fast click");
            return;
        }
        // 重新识别UI点击
        updateViewLayout(false);
        loadingLayout.setVisibility(VISIBLE);
        VaMessageBus.ask(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_UI_CLICK_REFRESH));
        ReportUtils.reportCustom(66044, "motion", "1");
        // 设置点击重新识别的标志位
        refreshPending = true;
        // 重新阅读：手动关闭上报
        ReportUtils.reportCustom(66045, "endType", "2");
        ReaderReportUtils.setMotion("2");
        //手动点击重新识别上报
        ReaderReportUtils.setStartType("2");
        ReaderReportUtils.reportStart();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Safe insets are applied again after every layout pass.
        applySafeInsets();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layouts are refreshed on every configuration change. A night-mode change also hides the
        // window and marks modeChanged, so onDetachedFromWindow asks for
        // NOTIFICATION_CLICK_CONTENT.
        super.onConfigurationChanged(newConfig);
        // 更新布局
        layoutUpdater.updateLayouts();
        int newMode = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        // 根据主题更新UI
        if (uiMode != newMode) {
            uiMode = newMode;
            modeChanged = true;
            VaLog.info(TAG, "mode change");
            closeWindow(false);
        }
    }

    @Override
    public void onError(int responseErrorCode) {
        // Always hides the loading and identify rows, stops playing, refreshes the icons, reports
        // the failure and makes the window focusable. Codes 1 and 2 also disable every control and
        // show the error in the list. Code -1000 shows a network message only when no network is
        // available, and other codes change nothing more.
        loadingLayout.setVisibility(GONE);
        identifyLayout.setVisibility(GONE);
        isReading = false;
        errorCode = responseErrorCode;
        switch (responseErrorCode) {
            case 1:
            case 2:
                statusText.setText(getReaderBrandTitle());
                dragContent.setContentDescription(context.getString(R.string.reader_title));
                lastButton.setClickable(false);
                lastButton.setAlpha(DISABLED_ALPHA);
                setButtonEnabled(lastButton, false);
                nextButton.setClickable(false);
                nextButton.setAlpha(DISABLED_ALPHA);
                setButtonEnabled(nextButton, false);
                playButton.setClickable(false);
                playButton.setAlpha(DISABLED_ALPHA);
                speedButton.setClickable(false);
                speedButton.setAlpha(DISABLED_ALPHA);
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                adapter.showErrorState(responseErrorCode);
                // 重新阅读失败
                ReportUtils.reportCustom(66044, "refreshResult", "0");
                break;
            case -1000:
                // 判断网络
                if (!VaNetWorkUtil.queryNetworkAvailable()) {
                    statusText.setText(context.getString(R.string.reader_net_error));
                    dragContent.setContentDescription(context.getString(R.string.reader_net_error));
                    // 重新阅读失败
                    ReportUtils.reportCustom(66044, "refreshResult", "2");
                } else {
                    VaLog.info(TAG, "error code no need deal");
                }
                break;
            default:
                VaLog.info(TAG, "error code no need deal");
                break;
        }
        updatePlayIcons(isReading);
        // 更新失败的上报
        ReaderReportUtils.reportMotionEvent("1", "", "0", "0", "1");
        // 更新失败上报（上报埋点）
        ReportUtils.reportCustom(66045, "endType", "3");
        ReaderReportUtils.setMotion("2");
        ReaderReportUtils.reportStart();
        updateViewLayout(true);
    }

    @Override
    public void onItemClick(int position) {
        // Adapter position p maps to reading index p - 1: tapping row 3 seeks to index 2, and
        // loadNextItem then highlights dataList element 3, the tapped row. Auto scroll is turned
        // back on at once.
        contentRecyclerView.removeCallbacks(scrollResetTask);
        autoScrollEnabled = true;
        currentIndex = position - 1;
        VaLog.debug(TAG, "click index: {}", currentIndex);
        seekTo(currentIndex);
        // 点击每一行上报
        ReaderReportUtils.reportMotionEvent("1", "9", "0", "0", "1");
    }

    @Override
    public void onPause() {
        // Engine callback: the status and play icon show the paused state.
        statusText.setText(context.getString(R.string.reader_pause));
        dragContent.setContentDescription(context.getString(R.string.reader_pause));
        isReading = false;
        VaLog.info(TAG, "ReaderPlayer:onPause");
        updatePlayIcons(isReading);
    }

    @Override
    public void onPlayComplete(boolean isAllFinish) {
        VaLog.debug(TAG, "ReaderPlayer: isAllFinish: {}", isAllFinish);
        // With isAllFinish, the bar jumps to its end, the icons show stopped, and the auto close
        // is armed. A single finished line only reports.
        isFinishAll = isAllFinish;
        if (isAllFinish) {
            isReading = false;
            statusText.setText(context.getString(R.string.reader_complete));
            dragContent.setContentDescription(context.getString(R.string.reader_complete));
            updatePlayIcons(isReading);
            seekBar.setProgress(seekBar.getMax());
            // 朗读完成 natural标识完成
            delayAutoClose();
            ReportUtils.reportCustom(66045, "endType", "1");
            ReportUtils.reportCustom(66045, "isTtsFinished", "1");
            ReaderReportUtils.setMotion("2");
            ReaderReportUtils.reportStart();
        } else {
            // 阅读播放连续上报
            ReportUtils.reportCustom(66045, "isTtsFinished", "0");
        }
    }

    @Override
    public void onPlayStart(int index) {
        // The engine reports which index started, and the UI follows it. At index 0, accessibility
        // focus moves to the status text. A pending refresh is reported once and cleared.
        isFinishAll = false;
        isReading = true;
        statusText.setText(context.getString(R.string.reader_start));
        dragContent.setContentDescription(context.getString(R.string.reader_start));
        currentIndex = index;
        updatePlayIcons(isReading);
        VaLog.info(TAG, "onPlayStart:{}", isReading);
        //开始播放的时候，更新recycleView加载下一个数据
        loadNextItem();
        syncSeekBarProgress();
        if (currentIndex == 0) {
            statusText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, new Bundle());
        }
        if (refreshPending) {
            // 重新识别的上报埋点
            ReportUtils.reportCustom(66044, "refreshResult", "1");
            ReaderReportUtils.reportMotionEvent("1", "", "0", "0", "1");
            refreshPending = false;
        }
    }

    @Override
    public void onResume() {
        statusText.setText(context.getString(R.string.reader_start));
        dragContent.setContentDescription(context.getString(R.string.reader_start));
        isReading = true;
        VaLog.info(TAG, "ReaderPlayer:onResume");
        // The icons are only refreshed once the views are bound.
        if (playButton == null) {
            return;
        }
        updatePlayIcons(isReading);
    }

    @Override
    public void onSwitch(String srcType) {
        // Defers the source switch until the sheet is hidden and the view removed; without a sheet
        // nothing happens.
        if (bottomSheet == null) {
            VaLog.info(TAG, "hwBottomSheet or windowManager is null");
            return;
        }
        switchPending = true;
        switchTarget = srcType;
        bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
    }

    @Override
    public void recoveryData(int artIndex, int index, boolean isAllFinish, float currentSpeed) {
        VaLog.info(TAG, "articleIndex: {}", artIndex);
        this.articleIndex = artIndex;
        this.currentIndex = index;
        this.isFinishAll = isAllFinish;
        this.speed = currentSpeed;
        updateSpeedIcon();
    }

    @Override
    public void refreshSeekBar(int seekBarID) {
        // Moves to the given index through seekTo, which also applies the rapid-click check.
        currentIndex = seekBarID;
        seekTo(seekBarID);
    }

    @Override
    public void setDataSource(List<ReaderItem> dataSource) {
        // Null input leaves everything unchanged. Two items mean a single reading index, so
        // previous and next are dimmed; otherwise both are lit until updateNavButtons runs.
        // Clearing errorCode stops clickPlay from treating an earlier error as a reason to start
        // over.
        if (dataSource == null) {
            VaLog.error(TAG, "dataSource is null");
            return;
        }
        loadingLayout.setVisibility(GONE);
        updateIdentifyLayout();
        dataList = dataSource;
        lastButton.setClickable(true);
        nextButton.setClickable(true);
        if (dataSource.size() == 2) {
            lastButton.setAlpha(DISABLED_ALPHA);
            nextButton.setAlpha(DISABLED_ALPHA);
            setButtonEnabled(lastButton, false);
            setButtonEnabled(nextButton, false);
        } else {
            lastButton.setAlpha(FULL_ALPHA);
            nextButton.setAlpha(FULL_ALPHA);
            setButtonEnabled(lastButton, true);
            setButtonEnabled(nextButton, true);
        }
        playButton.setAlpha(FULL_ALPHA);
        playButton.setClickable(true);
        speedButton.setAlpha(FULL_ALPHA);
        speedButton.setClickable(true);
        adapter.setItems(dataList);
        updateSeekBarRange();
        errorCode = 0;
    }

    @Override
    public void showIdentifyView() {
        updateIdentifyTexts();
    }

    @Override
    public void showReaderWindow(boolean needSeek, int errorCode, String state) {
        // Asks the voice UI to leave full screen or float view, updates status and icons, and adds
        // this view to the window manager if it is not attached; the window params are rebuilt for
        // each add.
        VaMessageBus.askEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FULL_SCREEN_OR_FLOAT_VIEW);
        if (needSeek) {
            VaLog.info(TAG, "restore data: {} isPlaying: {}, currentArtIndex: {}", currentIndex, isReading, articleIndex);
            loadNextItem();
            // The seek bar sync runs 100 ms later on the list's message queue.
            contentRecyclerView.postDelayed(()->syncSeekBarProgress(),100);
        }
        // Status text priority: state "start" first, then a finished run, then "pause", otherwise
        // the brand title.
        if ("start".equals(state)) {
            isReading = true;
            statusText.setText(context.getString(R.string.reader_start));
        } else if (isFinishAll) {
            statusText.setText(context.getString(R.string.reader_complete));
        } else if ("pause".equals(state)) {
            statusText.setText(context.getString(R.string.reader_pause));
        } else {
            statusText.setText(getReaderBrandTitle());
        }
        updatePlayIcons(isReading);
        // A non-zero error replays onError, which also makes the window focusable.
        if (errorCode != 0) {
            onError(errorCode);
        }
        try {
            if (!isAttachedToWindow()) {
                windowParams = createWindowParams();
                windowManager.addView(this, windowParams);
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "add window error");
        }
    }

    @Override
    public void updateViewLayout(boolean focusable) {
        VaLog.info(TAG, "isFocusable:{}", focusable);
        // Toggles only FLAG_NOT_FOCUSABLE on the stored params; before the first showReaderWindow
        // the params are null and nothing happens.
        if (windowParams != null && windowManager != null) {
            if (focusable) {
                windowParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            } else {
                windowParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            try {
                windowManager.updateViewLayout(this, windowParams);
            } catch (IllegalArgumentException e) {
                // 当预期不是 ViewGroup.LayoutParams 的类型，会抛出IllegalArgumentException
                VaLog.error(TAG, "updateViewLayout exception");
            }
        }
    }

    private String getReaderBrandTitle() {
        // Honor brand devices use their own reader title.
        return PropertyUtil.isHonorBrand() ? context.getString(R.string.reader_title_honor) : context.getString(R.string.reader_title);
    }

    private boolean isNeedSecondarySliding() {
        return needSecondarySliding;
    }

    private void setNeedSecondarySliding(boolean needSecondarySliding) {
        this.needSecondarySliding = needSecondarySliding;
    }
    private boolean isFinishAll() {
        return isFinishAll;
    }
    /**
     * Kept as fields so postDelayed and removeCallbacks get the same Runnable instances; a fresh
     * method reference each time would not be removed.
     */
    private Runnable scrollResetTask = this::resumeScrollToCurrent;
    private Runnable autoCloseTask = this::autoCloseIfIdle;
}
