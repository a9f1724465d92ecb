/*
 * Floating voice-assistant window built on a RelativeLayout. The constructor inflates the layout
 * chosen by the manager's configuration decorator and wires up the mic manager, voice ball, chips
 * list, ASR text, bottom buttons and a FloatPresenter, then registers touch, layout and inset
 * listeners. Touches on the root layout are sorted into ball or chips clicks, ball drags, taps on
 * the content holder and taps on the background, while a computed touchable rectangle tells the
 * system which part of the window takes input. Chips, ASR text, the full-screen arrow and banner
 * cards swap through fade animators; the isStart flag defers any animator built before start()
 * until start() runs. Soft-keyboard changes switch the layout between typing and voice states, a
 * half-screen content view pre-built in an idle handler is added or hidden on demand, and
 * destroy() tears listeners, animators and collaborators down.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwwidgetsafeinsets.widget.HwWidgetSafeInsets;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.TouchUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.RecognizeProxy;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AcquireViewContentServiceManage;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.CenterAutoTextLayout;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenFrameLayoutBackgroundView;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenLinearLayoutBackgroundView;
import com.huawei.vassistant.platform.ui.floatview.FloatContentView;
import com.huawei.vassistant.platform.ui.mainui.fragment.FloatViewSoftInputChangeManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.floatmic.FloatContract;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.ChipsViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.HelpTipsUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;
import com.huawei.vassistant.voiceui.util.FloatBallMover;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class BaseFloatWindowView extends RelativeLayout implements FloatContract.View {
    /**
     * Full opacity (1.0). It is the end value of the fade-ins and the value chips, cards and the
     * chips/ASR area are reset to after a fade-out or an interrupted fade-in.
     */
    protected static final float MUDDY_VALUE = 1.0f;

    /**
     * lottie动画的最小帧
     */
    private static final int MIN_FRAME = 120;

    /**
     * 透明度动画时长（ms）
     */
    private static final int ALPHA_TIME = 250;
    /**
     * Start delay in ms for the arrow fade-in in doCommonFadeIn when isChinaFadeIn() is false;
     * otherwise the delay comes from the configuration decorator.
     */
    private static final int ENTERTIP_DELAY_TIME = 1500;
    /**
     * 延迟显示动画（ms）
     */
    private static final int FLOAT_BACKGROUND_DELAY = 1000;
    /**
     * 渐显动画时长（ms）
     */
    private static final int FLOAT_BACKGROUND_ALPHA_DURATION = 500;
    /**
     * 上升动画时长（ms）
     */
    private static final int FLOAT_BACKGROUND_TRANSLATE_DURATION = 1000;

    /**
     * Control points (x1, y1, x2, y2) of the cubic-bezier curve passed to
     * PathInterpolatorCompat.create for the arrow alpha fades. startTipFadeOut passes the same
     * first three values with a literal 1f as the last one.
     */
    private static final float BEZIER_BEGIN_POINT_POSITION_X = 0.33f;
    private static final float BEZIER_BEGIN_POINT_POSITION_Y = 0.0f;
    private static final float BEZIER_END_POINT_POSITION_X = 0.67f;
    private static final float BEZIER_END_POINT_POSITION_Y = 1.0f;
    /**
     * Property names that ObjectAnimator turns into setter calls on the target (setTranslationY,
     * setAlpha, setImageAlpha). A wrong string fails at runtime, not at compile time.
     */
    private static final String ANIM_TRANSLATIONY = "translationY";
    private static final String ANIM_ALPHA = "alpha";
    private static final String ANIM_IMAGE_ALPHA = "imageAlpha";

    private final static String TAG = BaseFloatWindowView.class.getSimpleName();

    /**
     * Y偏移距离
     */
    private static final int TRANSLATION_Y = 12;
    /**
     * Used as an index, not a size: in setButtonColor it picks the blue entry (index 2) of the
     * {red, green, blue} array.
     */
    private static final int DEFAULT_CAPACITY = 2;

    /**
     * Length of the {x, y} arrays filled by getLocationOnScreen and getLocationInWindow.
     */
    private static final int DOUBLE = 2;

    /**
     * In dp. It is subtracted from the bottom holder height when the content margin is set, so the
     * content overlaps the holder by 1 dp.
     */
    private static final int MARGIN_OFFSET = 1;

    /**
     * 位移动画时长（ms）
     */
    private static final int TRANSLATION_TIME = 1350;
    /**
     * 日间模式亮度黑/白切换阈值
     */
    private static final int BRIGHTNESS = 192;
    /**
     * YUV格式系数
     */
    private static final double YUV_R = 0.299;
    private static final double YUV_G = 0.578;
    private static final double YUV_B = 0.114;

    /**
     * 点击时间间隔
     */
    private static final int CLICK_INTERVAL = 300;
    /**
     * 未点击
     */
    private static final long INVALID_CLICK_TIME = -1;

    private static final int DIVIDER_SCALE = 2;

    /**
     * Float zero, used as start alpha, end translation and as a bezier coordinate.
     */
    private static final float TRANSPARENT_VALUE = 0.0f;

    /**
     * Int zero, used for image alpha, padding, margins and outline offsets.
     */
    private static final int TRANSPARENT_INT_VALUE = 0;

    /**
     * ImageView image alpha runs from 0 to 255, so the arrow fades in to 153/255, about 60 %
     * opacity, not to full.
     */
    private static final int IMAGE_INT_VALUE = 153;

    /**
     * chips透明度超过该值后可点击
     */
    private static final float CHIPS_CLICK_ALPHA_THRESHOLD = 0.8f;

    /**
     * Pixels cut from the bottom edge of the touchable rectangle in updateTouchableRect.
     */
    private static final int UP_SLOP = 10;

    /**
     * 超过2s不移动计数为长按
     */
    private final static long LONG_CLICK_LIMIT = 2000;
    /**
     * 按下到抬起小于该时长视为点击
     */
    private static final long CLICK_LIMIT = 200;

    /**
     * Fraction passed to the bottom sheet as its anchor in setRefQaModelHeight.
     */
    private static final float HALF_SCREEN_REFQA_MODEL_HEIGHT = 0.5f;

    protected IassistantMicManager micManager;
    protected FloatContract.Presenter floatPresenter;
    protected VoiceBallAnimationManager voiceBallAnimationMgt;
    protected FloatAnimationView floatAnimationView;
    protected CenterAutoTextLayout asrTextView;
    protected InputView inputBox;
    protected ImageView ivBtnInput;
    protected ImageView ivBtnMore;
    /**
     * Built in doChipsFadeIn. It is cancelled by touch-down, reset, error display and hiding, and
     * started either at build time (once started) or by start().
     */
    protected AnimatorSet chipsFadeInAnimators;
    protected AnimatorSet fadeInAnimatorSet;
    protected AnimatorSet fadeOutAnimatorSet;
    protected Animator chipsFadeOutAnimator;
    protected FrameLayout chipsAsrLayout;
    /**
     * Empty when the layout has no recycler_view. Every use checks isPresent or uses ifPresent.
     */
    protected Optional<RecyclerView> chipsDetail;
    protected View tipLayout;
    protected ViewGroup chipsLayout;
    protected FrameLayout viewPagerLayout;
    protected AnimatorSet chipsCardFadeInAnimators;
    protected Animator chipsCardFadeOutAnimators;
    /**
     * Guards doChipsFadeOutAsrIn: cleared while a chips fade-out runs and set again in its end
     * listener, so a second call cannot start another fade-out on the same view.
     */
    protected boolean isChipFadeOutAsrInEnd = true;
    /**
     * Set to true by resetChipsAndAsr when ASR is shown. Nothing in this class clears it.
     */
    protected boolean isNeedShowContentByAiText = false;
    protected View subClassCardView;
    /**
     * When true, the touchable area shrinks to the voice ball, a press on content lets the ball be
     * dragged, and setEnterButtonVisiable does nothing.
     */
    protected boolean isIntentionHandle;
    protected HalfScreenLinearLayoutBackgroundView halfScreenParentView;
    protected ViewGroup contentParentView;
    protected FloatContentView floatContentView;
    protected View voiceBallBg;
    protected LinearLayout bottomHolder;
    /**
     * Bottom-margin slide-in for the top view in isXiaoyiApp builds. Cancelled on touch-down and
     * destroy.
     */
    protected ValueAnimator slideAnimate;
    protected HalfScreenFrameLayoutBackgroundView bottomHolderBg;
    private ImageView mainPage;
    protected ImageView touchFullscreenLayout;
    protected Context context;
    protected FloatTouchLayout floatRootViewLandLayout;
    protected LottieAnimationView lottieView;
    protected View topRootView;
    protected List<FloatBannerCard> bannerCardList;
    protected FloatViewSoftInputChangeManager softInputChangeManager;
    /**
     * Kept so destroy can remove the same instance from the view tree observer. It refreshes the
     * touchable rect, the content max height and the background alpha split on every layout pass.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ImageView translation;
    private ViewStub inputViewSub;
    /**
     * Last seen dark-theme state; checkNightModeIsChange compares against it to decide whether to
     * redraw.
     */
    private boolean isNightMode;
    /**
     * 记录显示的时间
     */
    private long shownTime;

    /**
     * 移动位置
     */
    private FloatBallMover floatBallMover = new FloatBallMover();
    /**
     * Set by the delayed check in postLongTouchStateDelayed and cleared on every up or cancel.
     * While set, an up is never treated as a click.
     */
    private boolean isLongTouch;

    /**
     * False until start(). Animator builders only start their sets when it is true; before that,
     * start() starts whatever was already built.
     */
    private boolean isStart = false;

    /**
     * In isXiaoyiApp builds, a COLLAPSED sheet state does not close the window while this is true.
     * An ANCHORED or EXPANDED state clears it.
     */
    private boolean isFloatToFull;

    /**
     * Reset at the start of every touch and set only for a click-length ACTION_UP outside content
     * and content-holder areas.
     */
    private boolean isClickOnBackground;

    /**
     * Idle-time factory for the half-screen FloatContentView, so creating that view later can
     * reuse a ready instance.
     */
    private IdleLoadTask idleLoadTask = new IdleLoadTask();
    /**
     * Previous "asr" payload. Its content is the start text for the next ASR animation.
     */
    private DisplayAsrPayload lastAsrPayload;
    /**
     * Reused output buffer for getLocationInWindow in updateTouchableRect, so no array is
     * allocated per layout pass.
     */
    private int[] touchableViewPositions = new int[DOUBLE];
    private long lastDownTime;
    /**
     * Time of the last accepted click, or INVALID_CLICK_TIME before any click is accepted.
     */
    private long lastClickTime = INVALID_CLICK_TIME;
    /**
     * Set by setStartMode. Value 2 makes content clicks do nothing (see processClickOnContent).
     */
    private int startModel = 0;
    /**
     * 可触摸区域
     */
    private Rect touchableRects = new Rect();
    /**
     * Cloud/local operate chips keyed by string, merged into help-tip entries. setCloudChips
     * replaces the whole map.
     */
    private Map<String, List<OperateChips>> operateChipsMap = new ArrayMap<>();
    /**
     * True from ACTION_DOWN until the mover reports a real move or the gesture ends. The
     * long-press check needs it to still be true.
     */
    private boolean isTouchingWithOutMove;
    private View floatLayout;
    /**
     * Token returned by TouchUtil.registerInsetsListener, passed back to unregisterInsetsListener
     * in reset. It stays null if registration returned nothing.
     */
    private Object onComputeInternalInsetsLisener;

    /**
     * When true, dispatchKeyEvent returns false for the back key without closing the window or
     * passing the event to super.
     */
    private boolean isIgnoreBackEvent = false;
    /**
     * While true, the insets callback replaces touchableRects with an empty Rect, so the window
     * reports no touchable area.
     */
    private boolean isIgnoreTouchEvent = false;
    /**
     * When false, doChipsandAsrStateChange will not make the full-screen arrow visible again.
     */
    private boolean isShowTouchFullscreenLayout = true;

    /**
     * Lifecycle of this view: moved to STARTED in start() and to DESTROYED in destroy().
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Fed from the window-insets listener so safe-area padding follows the current insets. It is
     * created in the constructor before that listener is installed.
     */
    private final HwWidgetSafeInsets hwWidgetSafeInsets;
    /**
     * 浮窗根布局的触摸监听器
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A null event is not consumed, so the view system can handle it elsewhere.
            if (motionEvent == null) {
                return false;
            }
            // The background-click flag is per gesture; clearing it here stops a previous up from
            // triggering a background click on this event.
            isClickOnBackground = false;
            boolean isTouchOnContentArea = isTouchOnContentArea(motionEvent);
            // Masking with 0xff strips the pointer-index bits, leaving the bare action code (the
            // same value getActionMasked returns).
            int action = motionEvent.getAction() & 0xff;
            VaLog.debug(TAG, "onTouch {} start isTouchOnContentArea {}", action, isTouchOnContentArea);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Only in intention-handle mode can a press that starts on the ball or chips
                    // drag the ball. In other modes the mover records the down but does not move.
                    if (isTouchOnContentArea && isIntentionHandle) {
                        floatBallMover.setNeedMoving(true);
                    }
                    lastDownTime = System.currentTimeMillis();
                    floatBallMover.recordTouchDown(motionEvent);
                    isTouchingWithOutMove = true;
                    // Posts a check 2000 ms ahead. It marks a long press only if the finger is
                    // still down without having moved at that moment.
                    postLongTouchStateDelayed(LONG_CLICK_LIMIT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The mover returns true once the motion counts as a move. That ends the
                    // "touching without move" state, so no long press can be marked afterwards.
                    if (floatBallMover.processTouchMoveEvent(motionEvent)) {
                        isTouchingWithOutMove = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel shares the up path so gesture state is always reset. It cannot cause a
                // background click, because that flag is set only for ACTION_UP.
                case MotionEvent.ACTION_UP:
                    // A click needs no long press and less than 200 ms between down and up. The
                    // 300 ms spacing check then drops rapid repeats; for example, ups at 1000 ms
                    // and 1250 ms accept only the first.
                    if (!isLongTouch && isClick(motionEvent)) {
                        if (isClickTimeValid(System.currentTimeMillis())) {
                            if (isTouchOnContentArea) {
                                processClickOnContent();
                            } else if (isTouchOnContentHolderArea(motionEvent)) {
                                VaLog.debug(TAG, "touch bottom blank area");
                            } else {
                                // Tap outside the ball, chips and content holder. It is handled
                                // after the switch by processClickOnBackground.
                                isClickOnBackground = action == MotionEvent.ACTION_UP;
                            }
                        }
                        // Both branches reset drag and long-press state and recompute the
                        // touchable rect, since a drag may have moved the ball.
                        resetStateWithActionUp();
                        updateTouchableRect();
                    } else {
                        resetStateWithActionUp();
                        updateTouchableRect();
                    }
                    break;
                default:
            }
            // Runs after the switch so it sees the final flag for this event.
            if (isClickOnBackground) {
                processClickOnBackground(motionEvent);
            }
            VaLog.debug(TAG, "onTouch {} end", action);
            // Every non-null event is consumed, including moves and unknown actions.
            return true;
        }
    };
    /**
     * 监听mic按钮的点击和状态切换
     */
    private final IassistantMicManager.MicBtnStateListener btnStateListener =
            new IassistantMicManager.MicBtnStateListener() {
                @Override
                public void onStateChange(int newState) {
                    BaseFloatWindowView.this.onMicStateChange(newState);
                }

                @Override
                public void onClick() {
                    // Any mic click restarts the auto-remove countdown with its default delay,
                    // keeping the window open while the user interacts.
                    FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(TAG + " mic click");
                }
            };

    /**
     * 构造方法
     *
     * @param context                  当前上下文
     * @param isEnterStateDirectly 是否直接进入输入状态
     */
    public BaseFloatWindowView(final Context context, final boolean isEnterStateDirectly) {
        super(context);
        VaLog.d(TAG, "new FloatWindowView before");
        // log开关
        VoiceRouter.createService(EmuiService.class).jlogShow();
        this.context = context;
        isIntentionHandle = false;
        // Marks the default agent as the front agent and moves it to the SDK foreground before any
        // view or presenter is built. destroy() reverses this unless the unlock-screen flag is
        // set.
        BusinessSession.setFrontAgent(AgentInfo.XIAOYI_AGENT);
        AppManager.SDK.agentToForeground(AgentInfo.XIAOYI_AGENT.getId());
        // Must run first: it creates micManager, chipsAsrLayout and the other views that the
        // listener registration and the presenter below use.
        initView(isEnterStateDirectly);
        addChipsAsrLayoutListener();
        AppManager.RECOGNIZE.setSoftInputShow(false);
        // The presenter receives the mic manager set up in initView. With the main activity on
        // top, that manager was fetched but initState was skipped.
        floatPresenter = new FloatPresenter(this, micManager);
        makeWindowStable();
        // Registers the callback that reports touchableRects to the system. touchableRects stays
        // empty until the first layout pass calls updateTouchableRect.
        setComputeInternalInsetsLisener();
        softInputChangeManager = new FloatViewSoftInputChangeManager();
        // Created before setOnApplyWindowInsetsListener, whose lambda dereferences it.
        hwWidgetSafeInsets = new HwWidgetSafeInsets(this);
        setOnApplyWindowInsetsListener();
        VaLog.d(TAG, "new FloatWindowView end");
    }

    /**
     * Picks the phone or non-phone column-width rules from the current screen layout. It is called
     * again on configuration change and theme redraw, so widths follow rotation and resizing.
     */
    private void adaptHwColumn() {
        if (IaUtils.isPhoneScreenLayout()) {
            adaptHwColumnPhone();
        } else {
            adaptHwColumnNoPhone();
        }
    }

    /**
     * Keeps the content view's bottom margin equal to the chips/ASR strip height: the strip's
     * height when VISIBLE, otherwise 0. For example, a 96 px visible strip gives a 96 px margin,
     * and an INVISIBLE one gives 0 even though it still takes space.
     */
    private void addChipsAsrLayoutListener() {
        View chipsAsrLayoutTmp = chipsAsrLayout;
        if (chipsAsrLayoutTmp == null) {
            return;
        }
        // The lambda captures the local view, not the field, so it keeps watching the original
        // strip.
        chipsAsrLayoutTmp.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (this.floatContentView != null) {
                int chipHeight = chipsAsrLayoutTmp.getVisibility() == VISIBLE ? chipsAsrLayoutTmp.getHeight() : TRANSPARENT_INT_VALUE;
                this.floatContentView.setBottomMargin(chipHeight);
            }
        });
    }

    /**
     * After this, keyboard show and hide first drive the full soft-status handling, then re-lay
     * the chips margins for the new state.
     */
    private void addSoftInputChangeListener() {
        FloatViewSoftInputChangeManager softInputChangeManager = this.softInputChangeManager;
        if (softInputChangeManager == null) {
            return;
        }
        softInputChangeManager.startListen(this, (softInputShowing, height) -> {
            onSoftStatusChange(softInputShowing, height);
            adjustChipsMarginWhenSoftInputChange(softInputShowing);
        });
    }

    /**
     * Chips margins depend on keyboard state: with the keyboard up in phone landscape, the top
     * margin is 0 and the bottom margin is the extra-small margin; in all other cases both use the
     * large element spacing. With the keyboard up, the strip also gets bottom padding equal to the
     * input box height.
     */
    private void adjustChipsMarginWhenSoftInputChange(boolean softInputShowing) {
        if (inputBox == null) {
            VaLog.i(TAG, "inputBox null");
            return;
        }

        // Posted to the input box so the change runs on a later pass of the main loop, after the
        // current layout work, when the input box's measured height has been taken.
        inputBox.post(() -> {
            if (!chipsDetail.isPresent()) {
                return;
            }
            ViewGroup.LayoutParams layoutParam = chipsDetail.get().getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = null;
            if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParam;
            }
            if (marginLayoutParams == null) {
                return;
            }
            // Only MarginLayoutParams can carry these margins. Any other params type leaves the
            // chips untouched.
            if (softInputShowing) {
                if (VaUtils.isPhoneLandscape()) {
                    marginLayoutParams.topMargin = TRANSPARENT_INT_VALUE;
                    marginLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_xs);
                } else {
                    marginLayoutParams.topMargin =
                            getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_horizontal_large);
                    marginLayoutParams.bottomMargin =
                            getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_horizontal_large);
                }
                chipsDetail.get().setLayoutParams(marginLayoutParams);
                if (chipsAsrLayout != null) {
                    chipsAsrLayout.setPadding(chipsAsrLayout.getPaddingLeft(), chipsAsrLayout.getPaddingTop(),
                            chipsAsrLayout.getPaddingRight(), inputBox.getMeasuredHeight());
                }
            } else {
                if (chipsAsrLayout != null) {
                    chipsAsrLayout.setPadding(chipsAsrLayout.getPaddingLeft(), chipsAsrLayout.getPaddingTop(),
                            chipsAsrLayout.getPaddingRight(), TRANSPARENT_INT_VALUE);
                }
                marginLayoutParams.topMargin = getResources().getDimensionPixelOffset(
                        R.dimen.emui_dimens_element_horizontal_large);
                marginLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(
                        R.dimen.emui_dimens_element_horizontal_large);
                chipsDetail.get().setLayoutParams(marginLayoutParams);
            }

        });
    }

    /**
     * Returns the window to voice mode after the keyboard hides. It restores the ball (reshowing
     * it if listening), hides the input box, shows the bottom bar and restarts the auto-remove
     * timer.
     */
    private void changeViewStatusWhenKeyBoardHidden(boolean isFloatShowing) {
        // Skipped only when the float is not showing and the keyboard is not recorded as shown.
        // Either condition alone is enough to run the restore.
        if (!isFloatShowing && !AppManager.RECOGNIZE.isSoftInputShow()) {
            return;
        }
        VaLog.debug(TAG, "changeViewStatusWhenKeyBoardHidden");
        toggleKeyBoard(false);
        makeWindowStable();
        AppManager.RECOGNIZE.setSoftInputShow(false);
        FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(TAG + " boardHidden");
        VoiceBallAnimationManager voiceBallAnimationManager = this.voiceBallAnimationMgt;
        if (voiceBallAnimationManager != null) {
            if (voiceBallAnimationManager.isListening()) {
                voiceBallAnimationMgt.reShowVoiceBall();
            } else {
                voiceBallAnimationMgt.showVoiceBall();
            }
        }
        if (inputBox != null) {
            inputBox.setVisibility(GONE);
        }
        if (bottomHolder != null) {
            bottomHolder.setVisibility(View.VISIBLE);
        }
        if (bottomHolderBg != null) {
            bottomHolderBg.setClipToOutline(true);
        }
        setContentViewMarginBottom(true);
        if (floatContentView != null) {
            floatContentView.setSlideUpTips(false);
        }
    }

    /**
     * The cached night flag is updated after the comparison, so each theme switch triggers exactly
     * one redraw per check.
     */
    private void checkNightModeIsChange() {
        boolean mIsNightModeChange = IaUtils.isDarkTheme2(context);
        if (isNightMode != mIsNightModeChange) {
            drawLayoutAgain();
        }
        isNightMode = mIsNightModeChange;
    }

    /**
     * Uses the instance pre-built by idleLoadTask (getPreContentView builds one on the spot if the
     * idle run has not happened yet), then anchors it to the bottom of contentParentView.
     */
    private void createFloatContentView() {
        floatContentView = idleLoadTask.getPreContentView();
        if (floatContentView == null) {
            VaLog.d(TAG, "Pre create FloatContentView not complete");
            floatContentView = new FloatContentView(getContext(), null);
        }
        final FrameLayout.LayoutParams floatContentViewParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        floatContentViewParam.gravity = Gravity.BOTTOM;
        floatContentView.setLayoutParams(floatContentViewParam);
        // Inserted at index 0, so it sits first in z-order and any child added later, such as the
        // to-bottom button below, draws above it.
        contentParentView.addView(floatContentView, 0);
        if (FeatureCustUtil.isXiaoyiApp) {
            bottomHolderBg.setDrawBackground(true);
            VoiceRouter.createService(EmuiService.class).setBlurEnabled(bottomHolderBg, true);
            floatContentView.showBackground();

            // In isXiaoyiApp builds, a to-bottom button is added to the bottom-end corner with 12
            // dp bottom and end margins, and is handed to the content view.
            View closeButton = LayoutInflater.from(getContext()).inflate(R.layout.to_bottom_button,
                    contentParentView, false);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            param.bottomMargin = VaUtils.dp2px(AppConfig.getAppContext(), TRANSLATION_Y);
            param.setMarginEnd(param.bottomMargin);
            param.gravity = Gravity.BOTTOM | Gravity.END;
            closeButton.setLayoutParams(param);
            contentParentView.addView(closeButton);
            floatContentView.setToBottomButton(closeButton);
        }
        halfScreenParentView = floatContentView.getDragContentView();
        final int cornerRadius = (int) getResources().getDimension(R.dimen.emui_corner_radius_dialog);
        // Only the top corners look rounded: the outline extends cornerRadius below the view's
        // bottom edge, so the lower corners fall outside the view. For example, a 1000 px tall
        // view with a 24 px radius gets a rect from 0 to 1024.
        halfScreenParentView.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                if (FeatureCustUtil.isXiaoyiApp) {
                    view.setClipToOutline(true);
                }
                outline.setRoundRect(TRANSPARENT_INT_VALUE, TRANSPARENT_INT_VALUE, view.getWidth(),
                        view.getHeight() + cornerRadius, cornerRadius);
            }
        });
        // Sheet state drives the window's life. Sliding the sheet to COLLAPSED closes the whole
        // float window and exits the app flow.
        floatContentView.setSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View view, float v) {

            }

            @Override
            public void onSheetStateChanged(View view, HwBottomSheet.SheetState previousState,
                HwBottomSheet.SheetState newState) {
                VaLog.debug(TAG, "previousState:{} newState: {}", previousState, newState);
                if (FeatureCustUtil.isXiaoyiApp) {
                    // ANCHORED or EXPANDED means the user is still in the sheet, so a pending
                    // float-to-full handoff is cancelled.
                    if (newState == HwBottomSheet.SheetState.ANCHORED ||
                        newState == HwBottomSheet.SheetState.EXPANDED) {
                        setFloatToFull(false);
                    } else if (newState == HwBottomSheet.SheetState.COLLAPSED) {
                        // While a float-to-full handoff is in progress, a collapse does not close
                        // the window.
                        if (isFloatToFull()) {
                            VaLog.d(TAG, "isFloatToFull, not removeFloatWindowViewWithAppExit");
                            return;
                        }
                        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit(
                                "hwBottomSheet " + newState);
                    } else {
                        VaLog.d(TAG, "not handle:{}", newState);
                    }
                } else {
                    if (newState != HwBottomSheet.SheetState.COLLAPSED) {
                        return;
                    }
                    BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("hwBottomSheet");
                }
            }
        });
    }

    /**
     * Makes the full-screen arrow visible, then swaps chips and ASR in the direction asked for.
     * Used when the configuration does not hide the arrow.
     */
    private void doAsrStateChange(boolean isShowAsr) {
        touchFullscreenLayout.setVisibility(View.VISIBLE);
        if (isShowAsr) {
            doChipsFadeOutAsrIn();
        } else {
            doChipsFadeInAsrOut();
        }
    }

    /**
     * chips渐变显示asr消失
     */
    private void doChipsFadeInAsrOut() {
        // Acts only when chips are hidden and ASR is showing. In any other state it does nothing,
        // so repeated calls are harmless.
        if (!chipsDetail.isPresent()) {
            return;
        }
        // The ASR text is cleared and GONE before the chips fade in, so the two never show
        // together.
        if (chipsDetail.get().getVisibility() != VISIBLE && asrTextView.getVisibility() == VISIBLE) {
            VaLog.debug(TAG, "doChipsFadeInAsrOut");
            hideAsr();
            chipsDetail.get().setVisibility(VISIBLE);
            doChipsFadeIn();
        }
    }

    /**
     * chips、asr是否同时展示
     *
     * @param isShowAsr show asr
     */
    private void doChipsandAsrStateChange(boolean isShowAsr) {
        // Variant for configurations that hide the arrow during ASR. Showing ASR also fades the
        // arrow out unless it is GONE; hiding ASR fades the arrow back in, clears the text and
        // brings the chips back.
        if (touchFullscreenLayout == null) {
            return;
        }
        if (isShowAsr) {
            doChipsFadeOutAsrIn();
            if (touchFullscreenLayout.getVisibility() != View.GONE) {
                startTipFadeOut();
            }
        } else {
            if (touchFullscreenLayout.getVisibility() != View.VISIBLE) {
                startTipFadeIn();
            }
            // In half screen, or when setShowTouchFullscreenLayout(false) was called, the arrow
            // stays hidden.
            if (!VoiceSession.isHalfScreenActive() && isShowTouchFullscreenLayout) {
                touchFullscreenLayout.setVisibility(View.VISIBLE);
            }
            asrTextView.setText("");
            doChipsFadeInAsrOut();
        }
    }

    /**
     * 进入全屏箭头的渐显动画
     */
    private void doCommonFadeIn() {
        // The arrow rises from 24 dp below its place (cs_24_dp) to 0 over 1350 ms, while its image
        // alpha goes from 0 to 153 in 250 ms. Both start together after the start delay.
        Interpolator leftInterpolator = PathInterpolatorCompat.create(TRANSPARENT_VALUE, TRANSPARENT_VALUE,
                TRANSPARENT_VALUE, MUDDY_VALUE);
        ObjectAnimator leftAnimator =
                ObjectAnimator.ofFloat(touchFullscreenLayout, ANIM_TRANSLATIONY, AppConfig.getAppContext()
                        .getResources()
                        .getDimension(R.dimen.cs_24_dp), TRANSPARENT_VALUE);
        leftAnimator.setDuration(TRANSLATION_TIME);
        leftAnimator.setInterpolator(leftInterpolator);

        Interpolator alphaInterpolator = PathInterpolatorCompat.create(BEZIER_BEGIN_POINT_POSITION_X,
                BEZIER_BEGIN_POINT_POSITION_Y, BEZIER_END_POINT_POSITION_X, BEZIER_END_POINT_POSITION_Y);
        ObjectAnimator alphaInAlphaAnimator =
                ObjectAnimator.ofInt(touchFullscreenLayout, ANIM_IMAGE_ALPHA, TRANSPARENT_INT_VALUE,
                        IMAGE_INT_VALUE);
        alphaInAlphaAnimator.setDuration(ALPHA_TIME);
        alphaInAlphaAnimator.setInterpolator(alphaInterpolator);

        fadeInAnimatorSet = new AnimatorSet();
        fadeInAnimatorSet.playTogether(leftAnimator, alphaInAlphaAnimator);

        // With isChinaFadeIn() true, the delay comes from the configuration decorator and the
        // subclass tips are shown at once. Otherwise the fixed 1500 ms is used. The base
        // isChinaFadeIn returns false.
        if (isChinaFadeIn()) {
            long delayTime =
                    BaseFloatWindowManager.getInstance().getConfigurationDecorator().getArrowFadeInDelayTime();
            fadeInAnimatorSet.setStartDelay(delayTime);
            doTipsShow();
        } else {
            fadeInAnimatorSet.setStartDelay(ENTERTIP_DELAY_TIME);
        }
        // Before start() the set is only built; start() later starts it if it has not started yet.
        if (isStart && !fadeInAnimatorSet.isStarted()) {
            fadeInAnimatorSet.start();
        }
    }

    /**
     * Switches to typing: reads whether the mic is listening, changes the voice ball state, stops
     * speech/recognition according to the build (see below), then shows the input view, inflating
     * it on first use.
     */
    private void doShowSoftInput() {
        boolean isListening = IassistantMicManager.getInstance().getMicState() == 5;

        VaLog.debug(TAG, "doShowSoftInput {}", isListening);
        // pause and hide all
        micManager.updateVoiceBallState(1);
        // Non-Xiaoyi builds stop both speech and recognition. Xiaoyi builds cancel recognition
        // only when the mic is not in the listening state. A voice start still queued on the
        // recognize thread is dropped with it, so it cannot take over the typed question.
        if (!FeatureCustUtil.isXiaoyiApp) {
            AppManager.SDK.cancelSpeak();
            AppManager.SDK.cancelRecognize();
            micManager.typingCount++;
        } else if (FeatureCustUtil.isXiaoyiApp && !isListening) {
            AppManager.SDK.cancelRecognize();
            micManager.typingCount++;
        }
        // getInputView inflates the ViewStub only the first time; later calls return the same
        // view.
        final InputView inputView = getInputView();
        if (inputView != null) {
            inputView.setVisibility(VISIBLE);
            inputView.addLayoutListeners();
        } else {
            VaLog.error(TAG, "input box is null");
        }
    }

    /**
     * 获取提词Entry
     *
     * @return 提词Entry
     */
    private Optional<HelpTipsEntry> getHelpTipsEntry() {
        // Empty when there is no chips list, when the adapter is not a ChipsViewAdapter, or when
        // the adapter has no entry.
        if (!chipsDetail.isPresent()) {
            return Optional.empty();
        }
        RecyclerView.Adapter adapter = chipsDetail.get().getAdapter();
        if (adapter instanceof ChipsViewAdapter) {
            return Optional.ofNullable(((ChipsViewAdapter) adapter).getHelpTipsEntry());
        }
        return Optional.empty();
    }

    /**
     * In isXiaoyiApp builds the content view is hidden, not removed. The bottom background stops
     * drawing unless the blur feature is on.
     */
    private void hideFloatContentView() {
        if (floatContentView == null || bottomHolderBg == null) {
            return;
        }
        if (!VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
            bottomHolderBg.setDrawBackground(false);
        }
        floatContentView.onHide();
    }

    private void initAnimationView() {
        VaLog.debug(TAG, "initAnimationView");
        floatAnimationView = findViewById(R.id.float_voice_animation_view);
        // isXiaoyiApp builds use their own ball size; other builds cap the width at 64 dp.
        int radius = FeatureCustUtil.isXiaoyiApp ? R.dimen.voice_ball_size_xiaoyi : R.dimen.cs_64_dp;

        floatAnimationView.setMaxWidth((int) context.getResources().getDimension(radius));
    }

    /**
     * 初始化chips
     */
    private void initChipsViews() {
        // Chips scroll horizontally and start GONE. They appear only through doChipsFadeIn or
        // doShowChips.
        chipsLayout = findViewById(R.id.chips_layout);

        chipsDetail = Optional.ofNullable(findViewById(R.id.recycler_view));
        chipsDetail.ifPresent(chipsView -> {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            chipsView.setLayoutManager(layoutManager);
            chipsView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            chipsView.setVisibility(View.GONE);
        });
    }

    /**
     * Always fetches the mic manager, but skips initState when the assistant's main activity is on
     * top, so the float does not take over the mic from it.
     */
    private void initMicManager(boolean isEnterStateDirectly) {
        VaLog.d(TAG, "init mic begin");
        micManager = IassistantMicManager.getInstance();
        if (DmVaUtils.isXiaoYiMainActivityRunTop()) {
            VaLog.d(TAG, "init mic but xiaoyi main activity top");
            return;
        }
        micManager.initState(floatAnimationView, voiceBallAnimationMgt, btnStateListener, isEnterStateDirectly,
            "float");
        VaLog.d(TAG, "init mic end");
    }

    private void initView(boolean isEnterStateDirectly) {
        VaLog.d(TAG, "initView isEnterInputStateDirectly is {}", isEnterStateDirectly);
        // Inflated without attaching (attachToRoot false) and added right after, so the layout
        // params come from this RelativeLayout.
        floatLayout = LayoutInflater.from(context)
                .inflate(BaseFloatWindowManager.getInstance().getConfigurationDecorator().getLayoutResource(), this,
                        false);
        VaLog.d(TAG, "inflate end");
        contentParentView = floatLayout.findViewById(R.id.fl_content_parent);
        floatRootViewLandLayout = floatLayout.findViewById(R.id.float_root_view);
        addView(floatLayout);
        VaLog.d(TAG, "add view end");
        setKeepScreenOn(true);

        // A touch-down on the root cancels the running fade-ins; a full-screen touch only pauses
        // the arrow fade-in.
        floatRootViewLandLayout.setFullSceenListen(new FloatTouchLayout.TouchEventListener() {
            @Override
            public void touchDown() {
                touchDownEvent();
            }

            @Override
            public void touchFullScreen() {
                pauseAnimator();
            }
        });
        initTouchMoveToMainPageView();

        asrTextView = findViewById(R.id.asr_tv_layout);
        asrTextView.updateGravity();
        chipsAsrLayout = findViewById(R.id.tips_asr_fl);
        initAnimationView();
        voiceBallAnimationMgt = new VoiceBallAnimationManager(floatAnimationView);
        initMicManager(isEnterStateDirectly);
        floatRootViewLandLayout.setOnTouchListener(onTouchListener);
        // Runs on every global layout. It recomputes the touchable rect, the content max height
        // and the background alpha split from current sizes.
        layoutListener = () -> {
            updateTouchableRect();
            updateContentMaxHeight();
            updateBackgroundAlphaRect();
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        floatBallMover.setMovableView(floatAnimationView);
        initChipsViews();
        isNightMode = IaUtils.isDarkTheme2(context);
        // INVISIBLE, not GONE, keeps the ASR slot's space so the layout does not jump when text
        // arrives.
        asrTextView.setVisibility(INVISIBLE);
        // Called before start(), so the arrow animator is only built here. isStart is still false,
        // and start() runs it later.
        startTipFadeIn();
        initBottom(floatLayout);
        lottieView = findViewById(R.id.lottieView);
        lottieView.setAnimation("vision/click_effect.json");
        VaLog.d(TAG, "initView end");
    }

    /**
     * A click on content is ignored while the ball animation runs (see processClickOnContent).
     */
    private boolean isAnimRunning() {
        return floatAnimationView != null && floatAnimationView.isAnimRunning();
    }

    /**
     * The event is only logged. Click status depends only on the time since the last ACTION_DOWN.
     */
    private boolean isClick(MotionEvent motionEvent) {
        VaLog.debug(TAG, "isClick-MotionEvent is {}", motionEvent);
        // Example: down at 1000 ms and up at 1150 ms gives 150 < 200, a click; up at 1250 ms gives
        // 250, not a click.
        return System.currentTimeMillis() - lastDownTime < CLICK_LIMIT;
    }

    /**
     * Accepts a click if none was accepted before, or if more than 300 ms passed since the last
     * accepted one. Only accepted clicks update lastClickTime, so rejected taps do not extend the
     * wait.
     */
    private boolean isClickTimeValid(long now) {
        VaLog.debug(TAG, "mLastClickTime:{} time interval {}", lastClickTime, now - lastClickTime);
        // Example: accepted at 1000, a tap at 1250 (250 ms) is rejected with the time still at
        // 1000, and a tap at 1400 (400 ms) is accepted and stored.
        boolean isClickTimeValid =
                (lastClickTime != INVALID_CLICK_TIME && now - lastClickTime > CLICK_INTERVAL)
                        || lastClickTime == INVALID_CLICK_TIME;
        if (isClickTimeValid) {
            lastClickTime = now;
        }
        return isClickTimeValid;
    }

    /**
     * In half screen, the hit area is a rectangle spanning the ball background's width, from the
     * top of the half-screen panel down to the bottom of the ball background. Elsewhere it is the
     * ball background's own bounds.
     */
    private boolean isContainAreaPoint(float rawX, float rawY) {
        if (VoiceSession.isHalfScreenActive() && halfScreenParentView != null) {
            // 半屏下判断是否属于半屏区域
            int[] intVoice = new int[DOUBLE];
            voiceBallBg.getLocationOnScreen(intVoice);
            int[] intBottom = new int[DOUBLE];
            halfScreenParentView.getLocationOnScreen(intBottom);
            // Example: ball background at (0, 2000) and 1080×200, panel top at 1200, gives the
            // rect (0, 1200)–(1080, 2200).
            RectF voiceRect = new RectF(intVoice[0],
                    intBottom[1],
                    intVoice[0] + voiceBallBg.getWidth(),
                    intVoice[1] + voiceBallBg.getHeight());
            boolean contains = voiceRect.contains(rawX, rawY);
            VaLog.debug(TAG, "containPonit, {} {}, {}). viewArea={}", contains ? " contains (" : " NOT contains (", rawX,
                    rawY, voiceRect);
            return contains;
        } else {
            return VaUtils.isContainPoint(voiceBallBg, rawX, rawY);
        }
    }

    /**
     * True only if the finger has stayed down without moving and at least 2000 ms have passed
     * since the latest down. A check posted for an earlier down therefore measures from the latest
     * down.
     */
    private boolean isLongTouch() {
        long actualLongClickLimit = System.currentTimeMillis() - lastDownTime;
        return isTouchingWithOutMove && actualLongClickLimit >= LONG_CLICK_LIMIT;
    }

    /**
     * 是否点击到chips或语音球区域
     *
     * @param motionEvent 点击事件
     * @return 是否点击到有效区域
     */
    private boolean isTouchOnContentArea(MotionEvent motionEvent) {
        // Raw screen coordinates are used because both hit tests compare against on-screen bounds.
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        boolean areaOfChip = VaUtils.isContainPoint(chipsDetail.orElse(null), rawX, rawY);
        boolean areaOfTouchView = floatAnimationView != null && floatAnimationView.isTouchInMicView(rawX, rawY);
        VaLog.debug(TAG, "mChipsDetail area={}, floatAnimationView area={}", areaOfChip, areaOfTouchView);

        return areaOfChip || areaOfTouchView;
    }

    /**
     * Checked only when the configuration asks to intercept content-holder touches. Such taps are
     * then swallowed instead of becoming background clicks.
     */
    private boolean isTouchOnContentHolderArea(MotionEvent motionEvent) {
        boolean isInterruptEvent =
                BaseFloatWindowManager.getInstance().getConfigurationDecorator().isInterruptContentHolderTouch();
        if (!isInterruptEvent) {
            return false;
        }
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        return isContainAreaPoint(rawX, rawY);
    }

    /**
     * OR-ed onto the current flags so bits set earlier are kept. It is applied again when the
     * keyboard hides.
     */
    private void makeWindowStable() {
        setSystemUiVisibility(getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Pauses the arrow fade-in instead of cancelling it, so a later resume could continue from the
     * same point.
     */
    private void pauseAnimator() {
        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.pause();
        }
    }

    /**
     * 按下后延时判断是否触发长按
     *
     * @param millis 毫秒时间
     */
    private void postLongTouchStateDelayed(long millis) {
        // One runnable per down. Each checks isLongTouch() when it runs, so only a down still
        // held, unmoved, for 2 s sets the flag.
        this.postDelayed(() -> {
            VaLog.debug(TAG, "isLongTouch {}", isLongTouch());
            if (isLongTouch()) {
                VaLog.debug(TAG, "run");
                isLongTouch = true;
            }
        }, millis);
    }

    /**
     * If the manager added a background view, the tap is reported there and the push dialog
     * starts. Otherwise the manager is asked to perform a click at the touch point, so the tap
     * reaches what lies under the window.
     */
    private void processClickOnBackground(MotionEvent motionEvent) {
        VaLog.debug(TAG, "processClickOnBackground");
        if (BaseFloatWindowManager.getInstance().isBackgroundAddedFlag()) {
            BaseFloatWindowManager.getInstance().onClickBackgroundView();
            ModeUtils.startPushDialog();
        } else {
            BaseFloatWindowManager.getInstance().performClickPoint(motionEvent);
        }
    }

    /**
     * 点击语音球或chips区域
     */
    private void processClickOnContent() {
        // Content clicks are dropped while the ball animates, so one animation cannot be
        // interrupted by a new mic request.
        if (isAnimRunning()) {
            VaLog.debug(TAG, "unuseful click because <CLICK_INTERVAL");
            return;
        }
        if (lastClickTime == -1L) {
            VaUtils.notifyHitouchExit("recognition");
        }
        // 2: 快速通话启动
        if (startModel == 2) {
            VaLog.debug(TAG, "quick call do not click");
            return;
        }
        if (micManager != null) {
            micManager.processMicClick(StartAssistantParam.create().stopAllBusiness(isIntentionHandle));
        }
    }

    /**
     * Merges the cloud/local chips into an entry already on screen, stamps each chip with the
     * current time as display time, refreshes the adapter and reports the list. It stops early
     * when the entry already holds such chips.
     */
    private void refreshChips(String source, HelpTipsEntry entry) {
        if (!chipsDetail.isPresent()) {
            return;
        }
        if (!(chipsDetail.get().getAdapter() instanceof ChipsViewAdapter)) {
            return;
        }
        if (entry == null) {
            return;
        }
        ChipsViewAdapter chipsViewAdapter = (ChipsViewAdapter) chipsDetail.get().getAdapter();
        if (HelpTipsUtil.isContainCloudOrLocalChip(entry, operateChipsMap)) {
            return;
        }
        HelpTipsUtil.compositeData(entry, operateChipsMap);
        List<OperateChips> chips = entry.getNeedShowString();
        if (!(chips == null) && !chips.isEmpty()) {
            chips.forEach(operateChips -> operateChips.setDisplayTime(System.currentTimeMillis()));
        }
        processAdapterNotifyData(entry, chipsViewAdapter);

        String sceneType;
        // The "dialog" source reports scene type "2"; any other source, including null, reports
        // "1".
        if ("dialog".equals(source)) {
            sceneType = "2";
        } else {
            sceneType = "1";
        }
        CommonOperationReport.reportChipsList(entry.getNeedShowString(), sceneType);
    }

    /**
     * 重置底部按钮
     */
    private void resetBottomButton() {
        // Re-applies the icons and, in isXiaoyiApp builds, the selector backgrounds, so a redraw
        // after a theme change loads resources for the current theme.
        setImageViewResource(mainPage, R.drawable.ic_home);
        setImageViewResource(ivBtnInput, R.drawable.ic_float_keyboard);
        setImageViewResource(translation, R.drawable.ic_scan);
        setImageViewResource(ivBtnMore, BaseFloatWindowManager.getInstance()
                .getConfigurationDecorator()
                .getBottomEndViewIconResource());
        if (FeatureCustUtil.isXiaoyiApp) {
            setImageViewBackground(mainPage, R.drawable.item_selector_background);
            setImageViewBackground(ivBtnInput, R.drawable.item_selector_background);
            setImageViewBackground(translation, R.drawable.item_selector_background);
            setImageViewBackground(ivBtnMore, R.drawable.item_selector_background);
        }
    }

    /**
     *抬起的时候重置mic的移动和长按状态
     */
    private void resetStateWithActionUp() {
        // Ends the ball drag and long-press state for the next gesture.
        isTouchingWithOutMove = false;
        isLongTouch = false;
        floatBallMover.setNeedMoving(false);
    }

    /**
     * 注册可触摸区域的回调
     */
    private void setComputeInternalInsetsLisener() {
        // Each call also clears the ignore flag, so touches are accepted again after registration.
        isIgnoreTouchEvent = false;
        Optional<Object> optional =
                TouchUtil.registerInsetsListener(this, new TouchUtil.HandlerAdapter() {
                    @Override
                    public Rect getTouchableRect() {
                        // Replaces the field with a new empty Rect. updateTouchableRect then fills
                        // that new object on the next layout, but while the flag stays set each
                        // callback empties it again.
                        if (isIgnoreTouchEvent) {
                            touchableRects = new Rect();
                        }
                        return touchableRects;
                    }
                });
        if (optional.isPresent()) {
            onComputeInternalInsetsLisener = optional.get();
        }
    }

    /**
     * Passes each WindowInsets on unchanged after recording it, so children still receive the
     * insets.
     */
    private void setOnApplyWindowInsetsListener() {
        setOnApplyWindowInsetsListener((view, windowInsets) -> {
            hwWidgetSafeInsets.updateWindowInsets(windowInsets);
            return windowInsets;
        });
    }

    /**
     * 浮窗漫上去的动画
     *
     */
    private void startSlideFromBottomAnimate() {
        // Used only in isXiaoyiApp builds. It measures the anchor, tip and bottom background
        // without constraints, sets the sheet anchor as the tips' share of the usable height, and
        // slides the top view up from just below the screen.
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        final View topParentView = findViewById(R.id.anchor_layout);
        topParentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bottomHolderBg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = bottomHolderBg.getMeasuredHeight();
        int navigationBarHeight = 0;
        if (!IaUtils.isNavigationBarHidden() && !VaUtils.isPhoneLandscape()) {
            navigationBarHeight = ScreenSizeUtil.getNavigationBarHeight();
        }
        int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(AppConfig.getAppContext());
        int screenHeight = IaUtils.getScreenHeight();
        if (VaUtils.isPhoneLandscape()) {
            screenHeight = IaUtils.getLandscapeScreenHeight();
        }
        // Usable height: screen (landscape height in phone landscape) minus the visible navigation
        // bar (not counted in phone landscape) minus the status bar minus the bottom background.
        // Example: 2400 − 120 − 100 − 400 = 1780.
        int final_stop_height = screenHeight - navigationBarHeight - statusBarHeight - height;
        floatContentView.setSlideUpTips(false);
        TextView tipViewBottom = findViewById(R.id.tv_ai_tips);
        tipViewBottom.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int tipsHeight = topParentView.getMeasuredHeight() + tipViewBottom.getMeasuredHeight();
        BigDecimal tipsDecimal = BigDecimal.valueOf(tipsHeight);
        BigDecimal windowDecimal = BigDecimal.valueOf(final_stop_height);
        // Four decimals rounded up. Example: tips 300 px over 1780 px = 0.16853… gives anchor
        // 0.1686.
        float anchorHeight = tipsDecimal.divide(windowDecimal, 4, RoundingMode.CEILING).floatValue();
        floatContentView.setAnchorPoint(anchorHeight);
        final LinearLayout topView = findViewById(R.id.rl_top_view);
        // Starts fully below by bottom height plus tips height. Example: −(400 + 300) = −700,
        // animated to 0 over 500 ms.
        int begin_position = -(height + tipsHeight);
        slideAnimate = ValueAnimator.ofFloat(begin_position, TRANSPARENT_VALUE);
        slideAnimate.setInterpolator(AnimatorConstants.SLIDE_INTERPOLATOR);
        slideAnimate.setDuration(500);
        RelativeLayout.LayoutParams topLayoutParam =
                (RelativeLayout.LayoutParams) topView.getLayoutParams();
        topLayoutParam.bottomMargin = begin_position;
        topView.setLayoutParams(topLayoutParam);
        // Every frame writes the float value, truncated to int, into the same params object and
        // sets it again to trigger a layout.
        slideAnimate.addUpdateListener(animation -> {
            topLayoutParam.bottomMargin =
                    (int) (float) animation.getAnimatedValue();
            topView.setLayoutParams(topLayoutParam);
        });
        slideAnimate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                VaLog.debug(TAG, "slideAnimate:onAnimationEnd");
                // In isXiaoyiApp builds the keyboard listener is attached only after the slide
                // ends; other builds attach it in start().
                addSoftInputChangeListener();
            }
        });
        slideAnimate.start();
    }

    /**
     * 开始进入全屏箭头的渐显动画
     */
    private void startTipFadeIn() {
        // Cancels any running fade-out first, so it cannot hide the arrow after it fades back in.
        // Nothing is built while a full-screen activity is on top.
        VaLog.debug(TAG, "startTipFadeIn: {}", isChinaFadeIn());
        if (fadeOutAnimatorSet != null) {
            fadeOutAnimatorSet.cancel();
        }
        if (VaUtils.isFullActivityRunTop()) {
            return;
        }
        doCommonFadeIn();
    }

    /**
     * Does nothing if a fade-out is already running, and cancels the fade-in so both do not run
     * together.
     */
    private void startTipFadeOut() {
        if (fadeOutAnimatorSet != null && fadeOutAnimatorSet.isRunning()) {
            VaLog.debug(TAG, "mFadeOutAnimatorSet is running");
            return;
        }
        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.cancel();
        }
        // Image alpha goes from 153 to 0 over 250 ms after a 250 ms delay.
        Interpolator alphaInterpolator = PathInterpolatorCompat.create(BEZIER_BEGIN_POINT_POSITION_X,
                BEZIER_BEGIN_POINT_POSITION_Y, BEZIER_END_POINT_POSITION_X, 1f);
        ObjectAnimator alphaOutAlphaAnimator =
                ObjectAnimator.ofInt(touchFullscreenLayout, ANIM_IMAGE_ALPHA, IMAGE_INT_VALUE, 0);
        alphaOutAlphaAnimator.setDuration(ALPHA_TIME);
        alphaOutAlphaAnimator.setInterpolator(alphaInterpolator);

        fadeOutAnimatorSet = new AnimatorSet();
        fadeOutAnimatorSet.playTogether(alphaOutAlphaAnimator);
        fadeOutAnimatorSet.setStartDelay(ALPHA_TIME);
        fadeOutAnimatorSet.start();
        // The end listener sets the arrow GONE once its alpha reaches 0.
        fadeOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (touchFullscreenLayout != null) {
                    touchFullscreenLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     *按下的时候中断所有的动画
     */
    private void touchDownEvent() {
        // Any press cancels the chips, card and slide-in animations and snaps chips and card to
        // full opacity, so nothing stays half-faded under the finger.
        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.cancel();
        }
        if (chipsFadeInAnimators != null) {
            chipsFadeInAnimators.cancel();
        }
        if (chipsCardFadeInAnimators != null) {
            chipsCardFadeInAnimators.cancel();
        }
        if (slideAnimate != null) {
            slideAnimate.cancel();
        }
        chipsDetail.ifPresent(chips -> chips.setAlpha(1));
        subClassCardView.setAlpha(1);
    }

    /**
     * 更新透明度位置
     */
    private void updateBackgroundAlphaRect() {
        // Sends the fraction of the screen above the ball background. Example: 500 px over 2400 px
        // = 0.2083 rounds up to 0.21, giving 1 − 0.21 = 0.79.
        if (voiceBallBg != null) {
            int voiceBallBgHeight = voiceBallBg.getHeight();
            int screenHeight = VaUtils.getScreenHeight();
            BigDecimal voiceBallDecimal = BigDecimal.valueOf(voiceBallBgHeight);
            BigDecimal screenDecimal = BigDecimal.valueOf(screenHeight);
            float blackHeight =
                    BigDecimal.ONE.subtract(voiceBallDecimal.divide(screenDecimal, 2, RoundingMode.CEILING)).floatValue();
            VaMessage msg = new VaMessage(FloatUiEvent.UPDATE_BACKGROUND_ALPHA_END, blackHeight);
            VaMessageBus.post(VaUnitName.UI, msg);
        }
    }

    /**
     * Shows the float background and turns off clipping, drawing and blur on the half-screen panel
     * and the bottom background. updateBlurBgWhenShow reverses it.
     */
    private void updateBlurBgWhenHide() {
        VaMessageBus.postEvent(VaUnitName.UI, FloatUiEvent.SHOW_FLOAT_BACKGROUND);
        if (halfScreenParentView != null) {
            halfScreenParentView.setClipToOutline(false);
            halfScreenParentView.setDrawBackground(false);
        }
        bottomHolderBg.setDrawBackground(false);
        bottomHolderBg.setClipToOutline(false);
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        emuiService.setBlurEnabled(halfScreenParentView, false);
        emuiService.setBlurEnabled(bottomHolderBg, false);
    }

    /**
     * 更新浮窗最大高度
     */
    private void updateContentMaxHeight() {
        // The content view may be no taller than contentParentView currently is.
        if (floatContentView != null) {
            floatContentView.setMaxHeight(calcContentMaxHeight());
        }
    }

    /**
     * 更新可触碰区域
     */
    private void updateTouchableRect() {
        // Builds the window area that takes touches. Touches outside touchableRects go to windows
        // underneath.
        if (floatAnimationView == null) {
            return;
        }
        int upPositionY;
        int downPositionY;
        int startPositionX;
        int endPositionX;
        // Intention-handle mode: only the ball's window bounds, 10 px shorter at the bottom.
        // Example: ball at (400, 1800) sized 200×200 gives (400, 1800)–(600, 1990).
        if (isIntentionHandle) {
            floatAnimationView.getLocationInWindow(touchableViewPositions);
            upPositionY = touchableViewPositions[1];
            downPositionY = upPositionY + floatAnimationView.getHeight();
            startPositionX = touchableViewPositions[0];
            endPositionX = startPositionX + floatAnimationView.getWidth();
            touchableRects.set(startPositionX, upPositionY, endPositionX, downPositionY - UP_SLOP);
        } else {
            // Otherwise the whole root layout: the bottom edge is the layout height minus 10 px,
            // measured from the window top.
            floatRootViewLandLayout.getLocationInWindow(touchableViewPositions);
            upPositionY = touchableViewPositions[1];
            downPositionY = floatRootViewLandLayout.getHeight();
            startPositionX = touchableViewPositions[0];
            endPositionX = startPositionX + floatRootViewLandLayout.getWidth();
            touchableRects.set(startPositionX, upPositionY, endPositionX, downPositionY - UP_SLOP);
        }
    }

    /**
     * 非手机设备的栅格适配
     */
    public void adaptHwColumnNoPhone() {
        // On big-screen adaptations the ball background gets a column width (and no background in
        // half screen). Otherwise the chips strip gets a column width in half screen and full
        // width outside it. Content and bottom background always use columns.
        if (BaseFloatWindowManager.getInstance().getConfigurationDecorator().isAdaptBigScreen()) {
            HwColumnSystemHelper.setColumnWidth19(voiceBallBg);
            if (isInHalfScreenMode()) {
                voiceBallBg.setBackground(null);
            }
        } else {
            if (isInHalfScreenMode()) {
                HwColumnSystemHelper.setColumnWidth19(chipsAsrLayout);
            } else {
                HwColumnSystemHelper.setMatchParentWidth(chipsAsrLayout);
            }
        }
        HwColumnSystemHelper.setColumnWidth19(contentParentView);
        if (bannerCardList != null) {
            HwColumnSystemHelper.setPhoneDialogWidth(subClassCardView);
        }
        HwColumnSystemHelper.setMatchParentWidth(bottomHolder);
        HwColumnSystemHelper.setColumnWidth19(bottomHolderBg);
    }

    /**
     * 手机设备的栅格适配
     */
    public void adaptHwColumnPhone() {
        // Phones: the bottom background and the root always get full width, and the banner card
        // gets the phone dialog width once banner cards have been set.
        HwColumnSystemHelper.setMatchParentWidth(bottomHolderBg);
        HwColumnSystemHelper.setMatchParentWidth(floatRootViewLandLayout);
        if (bannerCardList != null) {
            HwColumnSystemHelper.setPhoneDialogWidth(subClassCardView);
        }
        // On wide phones, Xiaoyi builds size the ball and content to the adaptive column width, and other
        // builds put the bottom holder on the column grid. Narrow phones use match parent for all.
        if (!IaUtils.isPhoneScreenLayout()) {
            if (FeatureCustUtil.isXiaoyiApp) {
                HwColumnSystemHelper.setAdaptiveWidth(voiceBallBg);
                HwColumnSystemHelper.setAdaptiveWidth(contentParentView);
            } else {
                HwColumnSystemHelper.setColumnWidth19(bottomHolder);
            }
        } else {
            HwColumnSystemHelper.setMatchParentWidth(bottomHolder);
            HwColumnSystemHelper.setMatchParentWidth(contentParentView);
            HwColumnSystemHelper.setMatchParentWidth(voiceBallBg);
        }
    }

    /**
     * Applies only on API 31 and later and only when attached to a window with
     * WindowManager.LayoutParams. It lowers the window alpha to the configured click value, marks
     * the overlay, and pushes the params with updateViewLayout.
     */
    @Override
    public void adapterSversionClick() {
        if (!PropertyUtil.isSdkAtLeast31()) {
            return;
        }
        VaLog.d(TAG, "adapterSversionClick");
        ViewManager windowManager = BaseFloatWindowManager.getInstance().getWindowManager();
        if (windowManager == null || !(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.alpha = PropertyUtil.getSversionClickAlpha();
        VaUtils.setTrustedOverlay(params);
        windowManager.updateViewLayout(this, params);
        VaLog.d(TAG, "adapterSversionClick updateViewLayout");
    }

    /**
     * Mirror of adapterSversionClick: puts back the default window alpha. It does not change the
     * overlay marking.
     */
    @Override
    public void adapterSversionClickRevert() {
        if (!PropertyUtil.isSdkAtLeast31()) {
            return;
        }
        VaLog.d(TAG, "adapterSversionClickRevert");
        ViewManager windowManager = BaseFloatWindowManager.getInstance().getWindowManager();
        if (windowManager == null || !(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.alpha = PropertyUtil.getSversionDefaultAlpha();
        windowManager.updateViewLayout(this, params);
        VaLog.d(TAG, "adapterSversionClickRevert updateViewLayout");
    }

    /**
     * Builds the content view once, only in isXiaoyiApp builds, then re-applies column widths so
     * the new view is sized.
     */
    public void addBottomContentLayout() {
        VaLog.d(TAG, "addFloatContentLayout");
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        if (floatContentView == null) {
            createFloatContentView();
        }
        adaptHwColumn();
    }

    /**
     * 增加半屏内容进去
     */
    public void addFloatContentView() {
        // isXiaoyiApp builds reuse a single content view and only show it with the bottom blur on.
        // Other builds set the bottom margin from whether the bottom bar is visible, create the
        // view if needed, and tint the window background.
        if (FeatureCustUtil.isXiaoyiApp) {
            if (floatContentView == null) {
                addBottomContentLayout();
            }
            floatContentView.onShow();
            floatContentView.setSlideUpTips(false);
            bottomHolderBg.setDrawBackground(true);
            VoiceRouter.createService(EmuiService.class).setBlurEnabled(bottomHolderBg, true);
            return;
        }
        // The margin is applied when bottomHolder is visible and dropped to 0 when it is not.
        boolean checkRedDotVisible = bottomHolder.getVisibility() != VISIBLE;
        setContentViewMarginBottom(!checkRedDotVisible);
        if (floatContentView == null) {
            createFloatContentView();
            floatContentView.setSlideUpTips(false);
        }
        floatContentView.onShow();
        setBackgroundColor(getResources().getColor(R.color.float_content_bg, null));
        showBottomButton();
        adaptHwColumn();
    }

    /**
     * Read on every layout pass. It is 0 before contentParentView has been laid out.
     */
    public int calcContentMaxHeight() {
        return contentParentView.getHeight();
    }

    /**
     * A null view is ignored, so buttons missing from a layout are skipped.
     */
    public void changeViewVisible(View targetView, int visibility) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(visibility);
    }

    public void clickReport(String type) {
        HalfScreenReportUtil.reportVoiceState(type);
    }

    /**
     * Reports the end type to the half-screen or the float channel depending on the current mode,
     * then closes the window.
     */
    public void closeFloatWindow(String type) {
        if (VoiceSession.isHalfScreenActive()) {
            HalfScreenReportUtil.reportEndType(type);
        } else {
            HalfScreenReportUtil.reportFloatEnd(type);
        }
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("closeFloatWindow");
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Teardown order: reset first (unregisters the insets callback and hides the view), then
        // listeners, animators, presenter, mic manager and views, then agent state and reports,
        // and the lifecycle last.
        VaLog.debug(TAG, "destroy");
        // log 开关
        VoiceRouter.createService(EmuiService.class).jlogHide();
        reset();
        GlideUtils.clearCaches(AppConfig.getAppContext());
        // The same listener instance registered in initView; a different one would leave it
        // registered.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        InputMethodUtil.fixInputMethodManagerLeak(context);
        setKeepScreenOn(false);

        if (softInputChangeManager != null) {
            softInputChangeManager.stopListen();
            softInputChangeManager = null;
        }

        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.cancel();
        }

        if (floatPresenter != null) {
            floatPresenter.destroy();
            floatPresenter = null;
        }

        if (micManager != null) {
            micManager.resetState();
            micManager = null;
        }

        if (floatAnimationView != null) {
            floatAnimationView.removeAllViews();
            floatAnimationView = null;
        }
        if (slideAnimate != null) {
            slideAnimate.cancel();
            slideAnimate = null;
        }

        if (inputBox != null) {
            inputBox.hideSoftInput();
        }
        removeAllViews();
        // 手动修复输入法内存泄漏
        InputMethodUtil.fixInputMethodManagerLeak(getContext());
        HalfScreenReportUtil.reportFloatEnd("");
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        if (voiceBallAnimationMgt != null) {
            voiceBallAnimationMgt.clearCompleteListener();
        }
        VaMessageBus.postToAll(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, VaUnitName.ACTION}),
                new VaMessage(PhoneEvent.VISIBLE_RELEASE));
        // getAndRemove also clears the flag, so it affects only the destroy that follows one
        // unlock. Without the flag, the default agent goes to the background and the front agent
        // becomes EMPTY.
        if (!MemoryCache.getAndRemove("IS_UNLOCK_SCREEN", Boolean.FALSE)) {
            VaLog.d(TAG, "agentToBackground");
            AppManager.SDK.agentToBackground(AgentInfo.XIAOYI_AGENT.getId());
            BusinessSession.setFrontAgent(AgentInfo.EMPTY);
        }
        VaMessageBus.postToAll(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.XIAO_YI_APP}),
                new VaMessage(PhoneEvent.FLOAT_AGENT_TO_BACKGROUND));
        reportChipsDisplayMsg();
        // Any exception from the state change is logged and swallowed, so teardown does not throw
        // at its last step.
        try {
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        } catch (Exception err) {
            VaLog.error(TAG, "setCurrentState error");
        }
    }

    /**
     * Back key: only ACTION_UP closes the window, with exit type "14", after resetting the wake
     * time if listening. Enter: ACTION_UP is forwarded to the manager. Both, like all keys, then
     * go to super unless back is being ignored.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        VaLog.debug(TAG, "HANDLE_BACK dispatchKeyEvent, event={}", event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Returns before super, so the back event is not consumed here and the children
                // never see it.
                if (isIgnoreBackEvent) {
                    VaLog.debug(TAG, "ignore backEvent");
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    VaLog.d(TAG, "KEYCODE_BACK ACTION_UP removeFloatWindowView");
                    VaUtils.notifyHitouchExit(null);
                    CommonOperationReport.setExitType("14");
                    BaseFloatWindowManager.getInstance().resetWakeTimeIfListening();
                    BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("back");
                    ModeUtils.startPushDialog();
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                VaLog.debug(TAG, "KEYCODE_ENTER:{}", event.getKeyCode());
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    BaseFloatWindowManager.getInstance().performKeyEvent(event.getKeyCode());
                }
                break;
            default:
                break;
        }
        // The return value is what super decides, even for keys handled above.
        boolean isConsumed = super.dispatchKeyEvent(event);
        VaLog.debug(TAG, "HANDLE_BACK dispatchKeyEvent end, isConsumed={}", isConsumed);
        return isConsumed;
    }

    /**
     * Cancels the chips fades and hides the strip (INVISIBLE keeps its space), stops the arrow
     * fade-out and hides the arrow, then shows a long toast.
     */
    @Override
    public void displayErrorToast(int resId) {
        VaLog.debug(TAG, "displayErrorToast");
        if (chipsAsrLayout != null) {
            if (chipsFadeInAnimators != null) {
                chipsFadeInAnimators.cancel();
            }
            if (chipsFadeOutAnimator != null) {
                chipsFadeOutAnimator.cancel();
            }
            chipsAsrLayout.setVisibility(INVISIBLE);
        }
        if (touchFullscreenLayout != null) {
            if (fadeOutAnimatorSet != null) {
                fadeOutAnimatorSet.cancel();
            }
            touchFullscreenLayout.setVisibility(View.GONE);
        }
        ToastUtil.showToast(resId, Toast.LENGTH_LONG);
    }

    /**
     * asr纠错时调用
     *
     * @param content 文本
     * @param inputFrom 入口
     */
    public void doAsrCorrect(String content, short inputFrom) {
        // Opens the input view first (which also stops recognition in most states), then places
        // the text to correct in it.
        doShowSoftInput();
        final InputView inputView = getInputView();
        if (inputView != null) {
            inputView.onInputClick(content, inputFrom);
        }
    }

    /**
     * If the card is mid-fade (alpha not 1), it is hidden at once. If it is fully visible, it
     * fades out and then goes GONE. In both cases alpha ends at 1, so the next fade-in starts from
     * a known state.
     */
    public void doChipsCardFadeout() {
        if (chipsCardFadeInAnimators != null) {
            chipsCardFadeInAnimators.cancel();
        }
        if (subClassCardView.getAlpha() != 1) {
            subClassCardView.setVisibility(GONE);
            subClassCardView.setAlpha(1);
        } else if (subClassCardView.getVisibility() == VISIBLE) {
            VaLog.debug(TAG, "doChipsCardFadeOut");
            chipsCardFadeOutAnimators =
                    AnimatorInflater.loadAnimator(getContext(), R.animator.va_fadeout_alpha);
            chipsCardFadeOutAnimators.setTarget(subClassCardView);
            chipsCardFadeOutAnimators.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (subClassCardView != null) {
                        subClassCardView.setVisibility(GONE);
                        subClassCardView.setAlpha(1);
                    }
                }
            });
            chipsCardFadeOutAnimators.start();
        } else {
            VaLog.debug(TAG, "[doChipsCardFadeout]:no need fadeout");
        }
    }

    /**
     * chips渐变出现
     */
    public void doChipsFadeIn() {
        // Chips appear 1000 ms after the call: they slide up 12 dp over 1000 ms and go from
        // transparent to opaque over 500 ms.
        VaLog.debug(TAG, "doChipsFadeIn");
        if (!chipsDetail.isPresent()) {
            return;
        }
        if (chipsFadeOutAnimator != null) {
            chipsFadeOutAnimator.cancel();
        }
        // Made visible at alpha 0 so the chips take their place in the layout before the animation
        // shows them.
        chipsDetail.get().setAlpha(TRANSPARENT_VALUE);
        chipsDetail.get().setVisibility(View.VISIBLE);
        // 下偏移动画
        chipsFadeInAnimators = new AnimatorSet();
        final ObjectAnimator tipsFadeInTran =
                ObjectAnimator.ofFloat(chipsDetail.get(), ANIM_TRANSLATIONY,
                        VaUtils.dp2px(AppConfig.getAppContext(), TRANSLATION_Y), 0);
        tipsFadeInTran.setDuration(FLOAT_BACKGROUND_TRANSLATE_DURATION);
        tipsFadeInTran.setInterpolator(AnimatorConstants.TRANSLATE_INTERPOLATOR);
        tipsFadeInTran.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                VaLog.debug(TAG, "onAnimationStart");
            }
        });
        // 渐变
        final ObjectAnimator mTipsFadeInAlpha = ObjectAnimator.ofFloat(
                chipsDetail.get(), ANIM_ALPHA, TRANSPARENT_VALUE, MUDDY_VALUE);
        mTipsFadeInAlpha.setDuration(FLOAT_BACKGROUND_ALPHA_DURATION);
        mTipsFadeInAlpha.setInterpolator(AnimatorConstants.FADE_INTERPOLATOR);
        // Chips are enabled once alpha passes 0.8, so they cannot be tapped while still nearly
        // transparent. The end listener enables them as well, in case no frame passed the
        // threshold.
        mTipsFadeInAlpha.addUpdateListener(animation -> {
            if (animation.getAnimatedValue() instanceof Float
                    && (float) animation.getAnimatedValue() > CHIPS_CLICK_ALPHA_THRESHOLD) {
                getHelpTipsEntry().ifPresent(helpTips -> helpTips.setIsEnabled(true));
            }
        });
        chipsFadeInAnimators.playTogether(tipsFadeInTran, mTipsFadeInAlpha);
        chipsFadeInAnimators.setStartDelay(FLOAT_BACKGROUND_DELAY);
        chipsFadeInAnimators.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                VaLog.debug(TAG, "mChipsFadeInAnimators onAnimationEnd");
                getHelpTipsEntry().ifPresent(helpTips -> helpTips.setIsEnabled(true));
            }
        });
        // If start() has not run yet, the set stays built and start() starts it.
        if (isStart && !chipsFadeInAnimators.isStarted()) {
            chipsFadeInAnimators.start();
        }
    }

    /**
     * Hides chips and shows ASR. A chips fade-in is always cancelled first. If chips were still
     * fading in (alpha not 1) they are hidden at once; if fully visible and no fade-out is
     * running, they fade out. ASR becomes visible and the tip layout goes GONE in every case.
     */
    public void doChipsFadeOutAsrIn() {
        if (chipsFadeInAnimators != null) {
            chipsFadeInAnimators.cancel();
        }
        if (!chipsDetail.isPresent()) {
            return;
        }
        if (chipsDetail.get().getAlpha() != 1) {
            hideChips();
            chipsDetail.get().setAlpha(1);
        } else if (chipsDetail.get().getVisibility() == VISIBLE && asrTextView.getVisibility() != VISIBLE &&
                isChipFadeOutAsrInEnd) {
            VaLog.debug(TAG, "doChipsFadeOutAsrIn");
            isChipFadeOutAsrInEnd = false;
            chipsFadeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.va_fadeout_alpha);
            chipsFadeOutAnimator.setTarget(chipsDetail.get());
            chipsFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideChips();
                    chipsDetail.ifPresent(value -> value.setAlpha(1f));
                    isChipFadeOutAsrInEnd = true;
                }
            });
            chipsFadeOutAnimator.start();

        } else {
            VaLog.debug(TAG, "[doChipsFadeOutAsrIn]:isChipFadeOutAsrInEnd is false");
        }
        // Reached whether or not a fade-out started, so ASR always shows when this method is
        // called while chips exist.
        if (asrTextView != null) {
            asrTextView.setVisibility(VISIBLE);
        }
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏输入法
     */
    @Override
    public void doHideSoftInput() {
        // Hides the keyboard with flags 0. In isXiaoyiApp builds it also restores voice mode
        // directly rather than waiting for the keyboard callback.
        InputMethodUtil.hideSoftInputFromWindow(this, 0);
        if (FeatureCustUtil.isXiaoyiApp) {
            changeViewStatusWhenKeyBoardHidden(BaseFloatWindowManager.getInstance().isFloatShowing());
        }
    }

    /**
     * While ASR is visible, the entry is only merged and bound, so the chips stay hidden under the
     * ASR text. Otherwise the strip is shown, the chips are shown when the ASR text is empty, and
     * the list is bound and reported.
     */
    @Override
    public void doShowChips(String source, HelpTipsEntry helpTipsEntry) {
        VaLog.debug(TAG, "doShowChips");
        HelpTipsEntry entry = helpTipsEntry;
        if (entry == null) {
            return;
        }
        if (asrTextView != null && asrTextView.getVisibility() == VISIBLE) {
            VaLog.d(TAG, "doShowChips asr isShowing return");
            HelpTipsUtil.compositeData(entry, operateChipsMap);
            chipsDetail.ifPresent(chipView -> BaseHelpTipsUtil.bindChips(chipView, context, entry));
            return;
        }
        if (chipsAsrLayout != null) {
            chipsAsrLayout.setVisibility(View.VISIBLE);
        }
        if (chipsDetail.isPresent()) {
            if (TextUtils.isEmpty(asrTextView.getText())) {
                chipsDetail.get().setVisibility(View.VISIBLE);
            }
            // Taps are enabled only if the chips are already fully opaque; during a fade-in,
            // doChipsFadeIn enables them later.
            if (chipsDetail.get().getAlpha() == 1) {
                entry.setIsEnabled(true);
            } else {
                entry.setIsEnabled(false);
            }
            BaseHelpTipsUtil.bindChips(chipsDetail.get(), context, entry);
            // In half screen the adapter is notified again after binding.
            if (VoiceSession.isHalfScreenActive() &&
                    (chipsDetail.get().getAdapter()) instanceof ChipsViewAdapter) {
                processAdapterNotifyData(entry, (ChipsViewAdapter) chipsDetail.get().getAdapter());
            }

            String sceneType;
            if ("dialog".equals(source)) {
                sceneType = "2";
            } else {
                sceneType = "1";
            }
            CommonOperationReport.reportChipsList(entry.getNeedShowString(), sceneType);
        }
    }

    /**
     * Re-applies icons, column widths and the bottom background drawer after a theme change.
     */
    @Override
    public void drawLayoutAgain() {
        VaLog.debug(TAG, "drawLayoutAgain");
        resetBottomButton();
        adaptHwColumn();
        // Setting the same adapter again makes the list recycle its views and rebind every chip
        // with current resources.
        chipsDetail.ifPresent(value -> value.setAdapter(value.getAdapter()));
        if (bottomHolderBg != null) {
            bottomHolderBg.refreshDrawer();
        }
    }

    public FloatContract.Presenter getFloatPresenter() {
        return floatPresenter;
    }

    /**
     * 获取输入框，未加载时从 ViewStub 加载。
     *
     */
    public InputView getInputView() {
        // The ViewStub is inflated at most once; after that, inputBox is non-null and returned
        // directly.
        if (inputBox != null) {
            return inputBox;
        }
        if (inputViewSub != null) {
            VaLog.d(TAG, "inflate InputView");
            inputViewSub.inflate();
            inputBox = floatLayout.findViewById(R.id.input_box);
        }
        return inputBox;
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public long getShownTime() {
        return shownTime;
    }

    public void handleDocModeState(RefQaModeBean refQaModeBean) {

    }

    public void handleSendLinkState(int webPageOrPdfState) {

    }

    /**
     * Returns at once if the state already matches AppManager.RECOGNIZE, so repeated callbacks for
     * one keyboard state do nothing.
     */
    public void handleSoftStatusChange(boolean softInputShowing, int change) {
        RecognizeProxy recognizeProxy = AppManager.RECOGNIZE;
        if (recognizeProxy.isSoftInputShow() == softInputShowing) {
            VaLog.i(TAG, "handleSoftStatusChange soft status not change: {}", softInputShowing);
            return;
        }
        VaLog.debug(TAG, "handleSoftStatusChange {}", softInputShowing);
        recognizeProxy.setSoftInputShow(softInputShowing);
        if (chipsDetail.isPresent() && chipsDetail.get().getAdapter() instanceof ChipsViewAdapter) {
            ((ChipsViewAdapter) chipsDetail.get().getAdapter()).setExpanded(softInputShowing);
        }
        // Keyboard shown: cancel the auto-remove timer so the window stays open while typing, drop
        // the content bottom margin, focus the input, pause and hide the ball, hide the bottom bar
        // if configured, and stop clipping the bottom background.
        if (softInputShowing) {
            toggleKeyBoard(true);
            FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
            setContentViewMarginBottom(false);
            if (inputBox != null) {
                inputBox.setVisibility(VISIBLE);
                inputBox.requestEditFocus();
            }
            if (voiceBallAnimationMgt != null) {
                voiceBallAnimationMgt.pauseAndHide();
            }
            if (BaseFloatWindowManager.getInstance().getConfigurationDecorator().isNeedHideBottomHolder()
                    && bottomHolder != null) {
                bottomHolder.setVisibility(View.GONE);
            }
            if (bottomHolderBg != null) {
                bottomHolderBg.setClipToOutline(false);
            }
        } else {
            // Passes true so the restore runs even when the float is not marked showing.
            changeViewStatusWhenKeyBoardHidden(true);
        }
        // Every build tells the content view whether the keyboard is up; only non-isXiaoyiApp
        // builds also pass the change on to it.
        if (floatContentView != null) {
            floatContentView.setSlideUpTips(softInputShowing);
            if (!FeatureCustUtil.isXiaoyiApp) {
                floatContentView.handleSoftStatusChange(softInputShowing);
            }
        }
    }

    /**
     * 处理asr和生成文本
     *
     * @param asrPayload 语音识别结果以及类型
     */
    @Override
    public void handleText(DisplayAsrPayload asrPayload) {
        // Non-empty content switches the view from chips to ASR. The type then picks the handling:
        // "asr" animates from the last text to the new one, "messageVADTimeout" hands the banner
        // cards to the subclass, and "prompt" shows the text directly.
        if (asrPayload == null) {
            return;
        }
        String asrType = asrPayload.getType();
        String asrContent = asrPayload.getContent();
        VaLog.debug(TAG, "handleText asrType={},asrContent={}", asrType, asrContent);
        if (!TextUtils.isEmpty(asrContent)) {
            setEnterButtonVisiable(true);
            doChipsFadeOutAsrIn();
        }
        // The first ASR payload animates from "". Each one then becomes the start text of the
        // next.
        if (TextUtils.equals(asrType, "asr")) {
            asrTextView.startAsrAnimator(lastAsrPayload == null ? "" : lastAsrPayload.getContent(), asrContent);
            lastAsrPayload = asrPayload;
        } else if (TextUtils.equals(asrType, "messageVADTimeout")) {
            handleDelayBannerCard(bannerCardList);
        } else if (TextUtils.equals(asrType, "prompt")) {
            asrTextView.setText(asrContent);
            if (!TextUtils.isEmpty(asrContent) && chipsDetail.isPresent()
                    && chipsDetail.get().getVisibility() == View.VISIBLE) {
                chipsDetail.get().setVisibility(View.GONE);
            }
        } else {
            VaLog.error(TAG, "unknown asr type: {}", asrType);
        }
        // The first-ASR delay report is sent for every non-null payload, including unknown types.
        DelayReporter.getInstance().reportAsrEnd(DelayReporter.DelayState.FIRST_ASR, asrContent);
    }

    /**
     * Besides the input and scan buttons (subject to configuration), always hides the home and end
     * buttons.
     */
    public void hideAllBottomButton() {
        hideBottomButton();
        mainPage.setVisibility(View.GONE);
        ivBtnMore.setVisibility(View.GONE);
    }

    @Override
    public void hideAsr() {
        if (asrTextView != null) {
            asrTextView.setText("");
            VaLog.d(TAG, "hideAsr");
            asrTextView.setVisibility(GONE);
        }
    }

    /**
     * Only when the configuration lets the bottom buttons change state; otherwise they keep their
     * current visibility.
     */
    public void hideBottomButton() {
        if (!BaseFloatWindowManager.getInstance().getConfigurationDecorator().isRespondChangeBottomButtonState()) {
            return;
        }
        changeViewVisible(ivBtnInput, View.GONE);
        changeViewVisible(translation, View.GONE);
    }

    @Override
    public void hideChips() {
    }

    /**
     * Also records intention-handle mode here and in the root layout, which changes the touchable
     * rect and dragging. Then it stops every chips, card and ASR animation and hides the strip,
     * pager, tip and ASR text.
     */
    @Override
    public void hideChipsAndAsr(boolean isHideAsrAndhelpTips) {
        this.isIntentionHandle = isHideAsrAndhelpTips;
        if (floatRootViewLandLayout != null) {
            floatRootViewLandLayout.setIntentionHandle(isHideAsrAndhelpTips);
        }
        VaLog.debug(TAG, "hideChipsAndAsr {}", isHideAsrAndhelpTips);
        if (chipsAsrLayout != null) {
            if (chipsFadeOutAnimator != null) {
                chipsFadeOutAnimator.cancel();
            }
            if (chipsFadeInAnimators != null) {
                chipsFadeInAnimators.cancel();
            }
            chipsAsrLayout.setVisibility(GONE);
        }
        hideChips();

        if (viewPagerLayout != null) {
            if (chipsCardFadeOutAnimators != null) {
                chipsCardFadeOutAnimators.cancel();
            }
            if (chipsCardFadeInAnimators != null) {
                chipsCardFadeInAnimators.cancel();
            }
            viewPagerLayout.setVisibility(GONE);
        }
        if (tipLayout != null) {
            tipLayout.setVisibility(GONE);
        }
        hideAsr();
    }

    /**
     * Binds the bottom bar. Home starts the main page with a fusion type ("11" in half screen,
     * "10" otherwise), closes the window and reports; scan opens the scanner and closes; input
     * opens typing; the end button goes to the subclass.
     */
    public void initBottom(View rootView) {
        ivBtnInput = rootView.findViewById(R.id.bottom_input);
        inputViewSub = rootView.findViewById(R.id.viewstub_input_view);
        translation = rootView.findViewById(R.id.bottom_translation);
        voiceBallBg = rootView.findViewById(R.id.bottom);
        bottomHolder = rootView.findViewById(R.id.ll_bottom_holder);
        bottomHolderBg = rootView.findViewById(R.id.ll_bottom_holder_bg);
        mainPage = rootView.findViewById(R.id.bottom_main_page);
        adaptHwColumn();
        mainPage.setOnClickListener(view -> {
            String fusionType = VoiceSession.isHalfScreenActive() ? "11" : "10";
            MemoryCache.put("fusionStartType", fusionType);
            ModeUtils.startMainPage(true, "1", "HomeBottomItem");
            closeFloatWindow(VoiceSession.isHalfScreenActive() ? "2" : "1");
            clickReport("12");
            reportEnterFullScreen(fusionType);
        });

        ivBtnMore = rootView.findViewById(R.id.bottom_end_icon);
        ivBtnMore.setOnClickListener(view -> onBottomEndViewClick());
        if (translation != null) {
            translation.setOnClickListener(view -> {
                VoiceUiUtil.openScanner(context);
                closeFloatWindow("1");
                HalfScreenReportUtil.reportVoiceState("4");
            });
        }
        // On a locked keyguard the input button is INVISIBLE, keeping its slot. Its listener
        // checks the lock again at click time.
        ivBtnInput.setVisibility(KeyguardUtil.checkKeyguardLocked() ? INVISIBLE : VISIBLE);
        ivBtnInput.setOnClickListener(view -> {
            if (KeyguardUtil.checkKeyguardLocked()) {
                VaLog.i(TAG, "do not show keyboard when KeyguardLocked!");
                return;
            }
            VaLog.d(TAG, "input click listener");
            doShowSoftInput();
            // 输入按钮上报
            HalfScreenReportUtil.reportVoiceState("3");
            CommonOperationReport.reportInteractionMotion("1", 0);
            // A hardware keyboard never triggers the soft-keyboard callback, so the keyboard-shown
            // state and chips margins are applied directly.
            if (getResources().getConfiguration().hardKeyboardHidden ==
                    Configuration.HARDKEYBOARDHIDDEN_NO) {
                handleSoftStatusChange(true, 0);
                adjustChipsMarginWhenSoftInputChange(true);
                VaLog.d(TAG, "hard keyboard working");
            }
        });

    }

    /**
     * The arrow starts at image alpha 0; only doCommonFadeIn makes it visible.
     */
    public void initTouchMoveToMainPageView() {
        touchFullscreenLayout = findViewById(R.id.touch_ll);
        touchFullscreenLayout.setImageAlpha(TRANSPARENT_INT_VALUE);
    }

    /**
     * Clears the text but keeps the slot with INVISIBLE, unlike hideAsr, which uses GONE.
     */
    @Override
    public void invisibleAsr() {
        if (asrTextView != null) {
            asrTextView.setText("");
            VaLog.d(TAG, "invisibleAsr");
            asrTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Base behavior selects the fixed 1500 ms arrow delay in doCommonFadeIn; subclasses may
     * override it.
     */
    public boolean isChinaFadeIn() {
        return false;
    }

    public boolean isFloatToFull() {
        return isFloatToFull;
    }

    public boolean isInHalfScreenMode() {
        return VoiceSession.isHalfScreenActive();
    }

    /**
     * 设置音量的值
     *
     * @param threshold 音量
     */
    @Override
    public void notifyVolumeChange(int threshold) {
        setSoundVolume(threshold);
    }

    /**
     * Re-checks the theme on attach, since it may have changed while detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkNightModeIsChange();
        VaLog.d(TAG, "start remove float window timer in 5s");
        // The countdown start is posted instead of running inline in the attach callback; to the
        // main thread, as its timer needs a looper thread (as BaseVoiceUiUnit starts it).
        AppExecutors.getMainHandler().post(() -> FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(TAG + " attach"));
    }

    /**
     * Re-checks the theme, re-applies column widths for the new size or orientation, and records
     * the top activity (empty strings when none is found).
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.debug(TAG, "onConfigurationChanged");
        // 夜间变更监听,更新换肤属性
        checkNightModeIsChange();
        // 横竖屏，屏幕尺寸变更监听,更新换肤属性
        adaptHwColumn();
        Optional<ComponentName> optionalComponentName = AmsUtil.getTopActivityComponentName();
        String packageName = "";
        String className = "";
        if (optionalComponentName.isPresent()) {
            ComponentName componentName = optionalComponentName.get();
            packageName = componentName.getPackageName();
            className = componentName.getClassName();
        }
        VaUtils.setTopFullscreen(packageName, className);
    }

    public void onSoftStatusChange(boolean softInputShowing, int change) {
        handleSoftStatusChange(softInputShowing, change);
    }

    /**
     * Base behavior refreshes the whole list; the entry is not used here.
     */
    public void processAdapterNotifyData(HelpTipsEntry helpTipsEntry, ChipsViewAdapter chipsViewAdapter) {
        chipsViewAdapter.notifyDataSetChanged();
    }

    /**
     * isXiaoyiApp builds keep the content view and only hide it. Other builds drop the blur,
     * dismiss and remove the view, and null the field so the next show creates a new one. Upload
     * text is cleared in both cases.
     */
    public void removeFloatContentView() {
        if (floatContentView == null) {
            return;
        }
        if (FeatureCustUtil.isXiaoyiApp) {
            hideFloatContentView();
        } else {
            updateBlurBgWhenHide();
            floatContentView.onDismiss();
            contentParentView.removeView(floatContentView);
            floatContentView = null;
        }
        AcquireViewContentServiceManage.getInstance().clearUploadText();
    }

    /**
     * Reports exposure and filters chips only if the chips list is visible and has an entry.
     */
    public void reportChipsDisplayMsg() {
        chipsDetail.ifPresent(chipView -> {
            if (chipView.getVisibility() == VISIBLE &&chipView.getAdapter() instanceof ChipsViewAdapter) {
                HelpTipsEntry helpTipsEntry = ((ChipsViewAdapter)chipView.getAdapter()).getHelpTipsEntry();
                if (helpTipsEntry != null) {
                    HagReportUtil.reportExposure(helpTipsEntry.getNeedShowString());
                    ChipsUtil.filterChipsByOperate(helpTipsEntry.getNeedShowString());
                }
            }
        });
    }

    /**
     * Sent 500 ms later on an executor. The user id is reported only after privacy consent and
     * when an account exists; otherwise "". Network is "1" or "0".
     */
    public void reportEnterFullScreen(final String type) {
        AppExecutors.executeDelayed(() -> {
            ReportUtils.reportCustom(66077, "type", type);
            String userId = "";
            if (PrivacyHelper.isPrivacyAgreed()) {
                HmsService hmsService = VoiceRouter.createService(HmsService.class);
                userId = hmsService == null || hmsService.getAccount() == null ? "" : hmsService.getAccount().getUid();
            }
            ReportUtils.reportCustom(66077, "user", userId);
            String networkStatus = NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) ? "1" : "0";
            ReportUtils.reportCustom(66077, "network", networkStatus);
            ReportUtils.reportCustom(66077, "reportSession", FusionReportUtils.getCurrentFragmentSession());
            ReportUtils.reportByType(66077);
        }, 500, "reportEnterFullScreen");
    }

    /**
     * Removes the touch callback registered by setComputeInternalInsetsLisener, hides the view,
     * and stops the chips and card fade-ins.
     */
    public void reset() {
        VaLog.debug(TAG, "reset::");
        TouchUtil.unregisterInsetsListener(this, onComputeInternalInsetsLisener);
        setOnSystemUiVisibilityChangeListener(null);
        setVisibility(GONE);
        if (chipsFadeInAnimators != null) {
            chipsFadeInAnimators.cancel();
        }
        if (chipsCardFadeInAnimators != null) {
            chipsCardFadeInAnimators.cancel();
        }
        if (floatAnimationView != null) {
            floatAnimationView.startAnimation();
        }
    }

    /**
     * Returns at once when the arrow is missing or its image alpha is already 0. Otherwise it
     * hides the arrow, stops a running fade-in and lets the subclass hide its tips.
     */
    public void resetArrowAnimatorRunning() {
        if (touchFullscreenLayout == null || touchFullscreenLayout.getImageAlpha() <= 0) {
            return;
        }
        VaLog.d(TAG, "resetArrowAnimatorRunning");
        touchFullscreenLayout.setVisibility(GONE);
        if (fadeInAnimatorSet != null && fadeInAnimatorSet.isRunning()) {
            fadeInAnimatorSet.cancel();
        }
        doTipsHide();
    }

    /**
     * Resets the strip to opaque and visible, then picks the ASR/chips swap: the plain one, or the
     * one that also fades the arrow when the configuration hides it.
     */
    public void resetChipsAndAsr(boolean isShowAsr) {
        VaLog.d(TAG, "resetChipsAndAsr: {}", isShowAsr);
        if (isShowAsr) {
            isNeedShowContentByAiText = true;
        }
        if (chipsAsrLayout != null) {
            chipsAsrLayout.setAlpha(MUDDY_VALUE);
            chipsAsrLayout.setVisibility(View.VISIBLE);
        }
        if (!BaseFloatWindowManager.getInstance().getConfigurationDecorator().isNeedHideTouchFullscreen()) {
            doAsrStateChange(isShowAsr);
        } else {
            doChipsandAsrStateChange(isShowAsr);
        }
    }

    /**
     * Rebinds the shared mic manager to this window's ball and listener, except when the main
     * activity is on top.
     */
    @Override
    public void resetMicManager() {
        if (DmVaUtils.isXiaoYiMainActivityRunTop()) {
            VaLog.d(TAG, "resetMicManager but xiaoyi main activity top");
            return;
        }
        VaLog.d(TAG, "resetMicManager");
        micManager.resetPage(floatAnimationView, voiceBallAnimationMgt, btnStateListener,
            "float");
    }

    /**
     * Picks a white or black tint for the button from screen brightness at the button's x/y
     * position. The capture runs on a worker pool; the tint is set on the main thread.
     */
    public void setButtonColor(ImageView toMainPage) {
        if (toMainPage == null) {
            return;
        }
        AppExecutors.multiPool.execute(() -> {
            float x = toMainPage.getX();
            float y = toMainPage.getY();
            Context context = AppConfig.getAppContext();
            Bitmap bitmap = ScreenUtil.captureScreen(context);
            if (bitmap == null) {
                return;
            }
            // Out-of-range coordinates stop silently and leave the current tint.
            if ((int) y < TRANSPARENT_INT_VALUE || (int) x < TRANSPARENT_INT_VALUE) {
                return;
            }
            if (x > bitmap.getWidth() || y > bitmap.getHeight()) {
                return;
            }
            int pixelValue = bitmap.getPixel((int) x, (int) y);
            int[] pixels = {Color.red(pixelValue), Color.green(pixelValue), Color.blue(pixelValue)};
            // Weighted sum truncated to int. Example: (200, 200, 200) gives 59.8 + 115.6 + 22.8 =
            // 198 (at least 192), so black; (100, 100, 100) gives 99, so white.
            int brightness = (int) (pixels[0] * YUV_R + pixels[1] * YUV_G + pixels[DEFAULT_CAPACITY] * YUV_B);
            int resourceId = brightness < BRIGHTNESS ? R.color.up_arrow_white : R.color.up_arrow_black;
            AppExecutors.getMainHandler().post(() -> toMainPage.setColorFilter(context.getColor(resourceId)));
        }, "setButtonColor");
    }

    /**
     * A null map or a missing chips list changes nothing. Otherwise the map replaces the stored
     * one and either refreshes the shown entry or builds a new entry from it.
     */
    @Override
    public void setCloudChips(String source, Map<String, List<OperateChips>> chipsContent) {
        if (chipsContent == null || !chipsDetail.isPresent()) {
            return;
        }
        operateChipsMap = chipsContent;
        Optional<HelpTipsEntry> helpTipsEntry = BaseHelpTipsUtil.getHelpEntry(chipsDetail.get());
        if (helpTipsEntry.isPresent()) {
            refreshChips(source, helpTipsEntry.get());
        } else {
            // A new entry is shown only when the ASR text is empty. It is still built otherwise,
            // but dropped.
            final HelpTipsEntry entry = new HelpTipsEntry();
            HelpTipsUtil.compositeData(entry, chipsContent);
            entry.setHelpType(1);
            entry.setCommandString(entry.getNeedShowString());
            if (TextUtils.isEmpty(asrTextView.getText())) {
                doChipsFadeInAsrOut();
                doShowChips(source, entry);
            }
        }
    }

    /**
     * 调整布局
     *
     * @param show 是否显示
     */
    public void setContentViewMarginBottom(boolean show) {
        // The content is lifted above the bottom holder by the holder's measured height minus 1
        // dp, or not at all. Example: a 168 px holder at 3 px per dp gives a 165 px margin.
        if (contentParentView == null) {
            return;
        }
        final ViewGroup.LayoutParams contentParentLayoutParams = contentParentView.getLayoutParams();
        if (bottomHolderBg == null || !(contentParentLayoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        final RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) contentParentLayoutParams;
        //  bottomHolder 显示时，底边距为其高度减去1dp
        relativeLayoutParams.bottomMargin =
                show ? bottomHolderBg.getMeasuredHeight() - VaUtils.dp2px(AppConfig.getAppContext(),
                        MARGIN_OFFSET) : 0;
        contentParentView.setLayoutParams(relativeLayoutParams);
    }

    /**
     * Ignored in intention-handle mode, so ASR and chips stay hidden there.
     */
    @Override
    public void setEnterButtonVisiable(boolean isShowAsr) {
        VaLog.debug(TAG, "setEnterButtonVisiable isHandleText {}", isShowAsr);
        if (isIntentionHandle) {
            VaLog.debug(TAG, "isIntentionHandle is true");
            return;
        }
        resetChipsAndAsr(isShowAsr);
    }

    /**
     * Only records the flag; the sheet listener reads it on collapse.
     */
    public void setFloatToFull(boolean isFloatToFull) {
        this.isFloatToFull = isFloatToFull;
        VaLog.d(TAG, "setFloatToFull:{}", isFloatToFull);
    }

    public void setIgnoreBackEvent(boolean isIgnoreBackEvent) {
        this.isIgnoreBackEvent = isIgnoreBackEvent;
    }

    /**
     * Takes effect the next time the system asks for the touchable area.
     */
    public void setIgnoreTouchEvent(boolean isIgnoreTouchEvent) {
        this.isIgnoreTouchEvent = isIgnoreTouchEvent;
    }

    /**
     * 为ImageView设置背景资源
     *
     * @param view 需要设置背景的imageview
     * @param id 需要设置的背景
     */
    public void setImageViewBackground(ImageView view, int id) {
        if (view != null) {
            view.setBackgroundResource(id);
        }
    }

    public void setImageViewResource(ImageView view, int id) {
        if (view != null) {
            view.setImageResource(id);
        }
    }

    /**
     * Does not refresh the touchable rect or the root layout; that happens on the next layout or
     * touch.
     */
    public void setIntentionHandle(boolean isIntentionHandle) {
        this.isIntentionHandle = isIntentionHandle;
    }

    /**
     * Uses the content view directly, so it must have been created first.
     */
    public void setRefQaModelHeight(int archHeight) {
        floatContentView.setBottomSheetAnchor(HALF_SCREEN_REFQA_MODEL_HEIGHT, archHeight);
    }

    public void setShowTouchFullscreenLayout(boolean show) {
        isShowTouchFullscreenLayout = show;
    }

    public void setShownTime(long shownTime) {
        this.shownTime = shownTime;
    }

    /**
     * 设置音量的值
     *
     * @param threshold 音量
     */
    public void setSoundVolume(int threshold) {
        if (floatAnimationView != null) {
            floatAnimationView.setSoundVolume(threshold);
        }
    }

    /**
     * Read only in processClickOnContent.
     */
    public void setStartMode(int startModel) {
        this.startModel = startModel;
        VaLog.debug(TAG, "setStartMode:{}", startModel);
    }

    /**
     * Sets 12 dp top and bottom margins when the arrow sits in a LinearLayout, then tints it from
     * the screen behind.
     */
    public void setTouchFullScreenLayoutParam() {
        if (!(touchFullscreenLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) touchFullscreenLayout.getLayoutParams();
        params.bottomMargin = (int) (context.getResources()
                .getDimension(R.dimen.cs_12_dp));
        params.topMargin = (int) (context.getResources()
                .getDimension(R.dimen.cs_12_dp));
        touchFullscreenLayout.setLayoutParams(params);
        setButtonColor(touchFullscreenLayout);
    }

    @Override
    public void setTouchFullscreenText(boolean canStartBall) {
        if (touchFullscreenLayout != null) {
            touchFullscreenLayout.getVisibility();
        }
    }

    /**
     * Does nothing in vision mode. The home button is GONE in isXiaoyiApp builds and visible in
     * others; the end button is always shown.
     */
    public void showAllBottomButton() {
        if (VoiceSession.isVisionMode()) {
            return;
        }
        showBottomButton();
        mainPage.setVisibility(FeatureCustUtil.isXiaoyiApp ? View.GONE : View.VISIBLE);
        ivBtnMore.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing in vision mode, when the configuration fixes button state, or while the
     * keyboard is up, so a later call cannot put buttons back over the input.
     */
    public void showBottomButton() {
        if (VoiceSession.isVisionMode()) {
            return;
        }
        if (!BaseFloatWindowManager.getInstance().getConfigurationDecorator().isRespondChangeBottomButtonState()) {
            return;
        }
        if (AppManager.RECOGNIZE.isSoftInputShow()) {
            return;
        }
        changeViewVisible(ivBtnInput, KeyguardUtil.checkKeyguardLocked() ? INVISIBLE : VISIBLE);
        changeViewVisible(translation, VISIBLE);
    }

    /**
     * Moves the lottie view's center onto screen point (x, y). The on-screen location already
     * includes the current translation, so adding it back gives the layout origin. Example: view
     * at (100, 200), 60×60, translation 0, tap at (500, 800) gives translation (370, 570).
     */
    public void showClickEffect(int x, int y) {
        int[] lottieViewLocation = new int[DOUBLE];
        lottieView.getLocationOnScreen(lottieViewLocation);
        float moveX = lottieView.getTranslationX() + x - (lottieViewLocation[0] + (lottieView.getMeasuredWidth() / 2));
        float moveY = lottieView.getTranslationY() + y - (lottieViewLocation[1] + (lottieView.getMeasuredHeight() / 2));
        lottieView.setTranslationX(moveX);
        lottieView.setTranslationY(moveY);
        lottieView.setMinFrame(MIN_FRAME);
        lottieView.playAnimation();
    }

    /**
     * Centers the effect on the start point like showClickEffect, plays it, then moves it by the
     * start-to-end delta over 250 ms.
     */
    public void showSlidEffect(int startX, int startY, int endX, int endY) {
        lottieView.setMinFrame(MIN_FRAME);
        int[] lottieViewLocation = new int[DOUBLE];
        lottieView.getLocationOnScreen(lottieViewLocation);
        float moveX = lottieView.getTranslationX() + startX - (lottieViewLocation[0] + (lottieView.getMeasuredWidth() / 2));
        float moveY = lottieView.getTranslationY() + startY - (lottieViewLocation[1] + (lottieView.getMeasuredHeight() / 2));
        lottieView.setTranslationX(moveX);
        lottieView.setTranslationY(moveY);
        lottieView.playAnimation();
        lottieView.animate()
                .translationXBy(endX - startX)
                .translationYBy(endY - startY)
                .setInterpolator(AnimatorConstants.FADE_INTERPOLATOR)
                .setDuration(ALPHA_TIME)
                .start();
    }

    /**
     * Goes through the input button's click listener, so the keyguard check and reporting apply as
     * for a user tap.
     */
    @Override
    public void showSoftInputView() {
        VaLog.d(TAG, "showSoftInputView");
        if (ivBtnInput != null) {
            ivBtnInput.performClick();
        }
    }

    /**
     * 启动
     * 启动各个动画和监听
     */
    public void start() {
        // Must run after the constructor. It marks the lifecycle STARTED, starts any fade sets
        // built earlier, and then sets isStart so later builders start their own sets.
        VaLog.d(TAG, "start()");
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        if (fadeInAnimatorSet != null && !fadeInAnimatorSet.isStarted()) {
            fadeInAnimatorSet.start();
        }
        if (chipsFadeInAnimators != null && !chipsFadeInAnimators.isStarted()) {
            chipsFadeInAnimators.start();
        }
        if (chipsCardFadeInAnimators != null && !chipsCardFadeInAnimators.isStarted()) {
            chipsCardFadeInAnimators.start();
        }
        // Set after the start calls above, so sets built from here on are started by their
        // builders, and start() does not start them twice.
        isStart = true;
        if (!FeatureCustUtil.isXiaoyiApp) {
            addSoftInputChangeListener();
        }
        if (floatAnimationView != null) {
            floatAnimationView.stopAnimation();
        }

        if (micManager != null) {
            micManager.refreshState();
        }
        if (floatPresenter != null) {
            floatPresenter.start();
        }
        // Only acts in isXiaoyiApp builds; its end callback attaches the keyboard listener.
        startSlideFromBottomAnimate();
        // Queued so the half-screen content view is built when the main thread next goes idle.
        Looper.myQueue().addIdleHandler(idleLoadTask);
    }

    public void startBannerCardFadeIn() {
        startBannerCardFadeIn(true);
    }

    /**
     * Hides the float background, then turns on clipping, drawing and blur for both panels.
     * Returns after posting the event if either panel is missing.
     */
    public void updateBlurBgWhenShow() {
        VaMessageBus.postEvent(VaUnitName.UI, FloatUiEvent.HIDE_FLOAT_BACKGROUND);
        if (halfScreenParentView == null || bottomHolderBg == null) {
            VaLog.i(TAG, "updateBlurBgWhenShow but view null");
            return;
        }
        halfScreenParentView.setClipToOutline(true);
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);

        bottomHolderBg.setDrawBackground(true);
        emuiService.setBlurEnabled(bottomHolderBg, true);
        bottomHolderBg.setClipToOutline(true);

        halfScreenParentView.setDrawBackground(true);
        emuiService.setBlurEnabled(halfScreenParentView, true);
    }

    /**
     * The card appears with the same slide and fade as the chips. needDelay chooses a 1000 ms or 0
     * ms start delay, and the set starts only after start().
     */
    public void startBannerCardFadeIn(boolean needDelay) {
        VaLog.debug(TAG, "doChipsCardFadeIn");
        subClassCardView.setAlpha(TRANSPARENT_VALUE);
        subClassCardView.setVisibility(VISIBLE);
        // 下偏移动画
        chipsCardFadeInAnimators = new AnimatorSet();
        final ObjectAnimator tipsFadeInTran =
                ObjectAnimator.ofFloat(subClassCardView, ANIM_TRANSLATIONY,
                        VaUtils.dp2px(AppConfig.getAppContext(), TRANSLATION_Y), 0);
        tipsFadeInTran.setDuration(FLOAT_BACKGROUND_TRANSLATE_DURATION);
        tipsFadeInTran.setInterpolator(AnimatorConstants.TRANSLATE_INTERPOLATOR);

        final ObjectAnimator mTipsFadeInAlpha =
                ObjectAnimator.ofFloat(subClassCardView, ANIM_ALPHA, TRANSPARENT_VALUE, MUDDY_VALUE);
        mTipsFadeInAlpha.setDuration(FLOAT_BACKGROUND_ALPHA_DURATION);
        mTipsFadeInAlpha.setInterpolator(AnimatorConstants.FADE_INTERPOLATOR);
        chipsCardFadeInAnimators.playTogether(tipsFadeInTran, mTipsFadeInAlpha);

        long delay = needDelay ? FLOAT_BACKGROUND_DELAY : 0;
        chipsCardFadeInAnimators.setStartDelay(delay);
        if (isStart && !chipsCardFadeInAnimators.isStarted()) {
            chipsCardFadeInAnimators.start();
        }
    }

    /**
     * 提示隐藏动画
     */
    public abstract void doTipsHide();

    /**
     * 提示显示动画
     */
    public abstract void doTipsShow();

    /**
     * 处理banner卡片
     *
     * @param bannerCards 卡片
     */
    public abstract void handleBannerCard(List<FloatBannerCard> bannerCards);

    /**
     * Called when a VAD-timeout payload arrives, with the cards stored in bannerCardList.
     */
    public abstract void handleDelayBannerCard(List<FloatBannerCard> bannerCards);

    /**
     * Click handler of the end button in the bottom bar.
     */
    public abstract void onBottomEndViewClick();

    /**
     * Receives every mic state change reported by the mic manager's button listener.
     */
    public abstract void onMicStateChange(int state);

    /**
     * 子悬浮窗进行键盘的展开收起操作
     *
     * @param showKeyboard 是否显示键盘
     */
    public abstract void toggleKeyBoard(boolean showKeyboard);

    /**
     * 空闲时预先创建半屏内容视图
     */
    public class IdleLoadTask implements MessageQueue.IdleHandler {
        /**
         * Built at most once, then handed out by getPreContentView.
         */
        public FloatContentView contentView;

        /**
         * Returning false removes this handler from the queue after one run.
         */
        @Override
        public boolean queueIdle() {
            VaLog.d(TAG, "IdleLoadTask queueIdle");
            createContentView();
            return false;
        }

        /**
         * Synchronized so the idle run and an on-demand request cannot both create a view.
         */
        public final synchronized void createContentView() {
            if (contentView == null) {
                VaLog.d(TAG, "IdleLoadTask createView");
                contentView = new FloatContentView(getContext(), null);
            }
        }

        /**
         * Never returns null: if the idle run has not happened yet, the view is created here
         * synchronously.
         */
        public FloatContentView getPreContentView() {
            VaLog.d(TAG, "IdleLoadTask getPreContentView");
            if (contentView == null) {
                createContentView();
            }
            return contentView;
        }
    }
}
