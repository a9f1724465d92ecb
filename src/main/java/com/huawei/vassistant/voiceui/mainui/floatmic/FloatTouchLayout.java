/*
 * Handles touch gestures on a floating voice panel. A vertical drag moves and fades the touch
 * area, the tips/ASR area and the card view, and a steep upward swipe hands the floating window
 * over to the full-screen page. dispatchTouchEvent records the down point and whether it hit the
 * voice ball or the bottom holder, then feeds each move through handleMove into setMoveAnimation,
 * which updates moveOffset and chipsOffset. On release the views are either animated back, hidden
 * for the full-screen switch, or left alone, and the offsets are then zeroed. The coordinates and
 * offsets are per-gesture state shared by these methods, and initViews must run (through
 * onFinishInflate) before any touch arrives, because every handler dereferences the views it looks
 * up.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.huawei.dynamicanimation.DynamicAnimation;
import com.huawei.dynamicanimation.util.DynamicCurveRate;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.floatview.FloatContentView;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

public class FloatTouchLayout extends RelativeLayout {

    /**
     * downX/downY are the ACTION_DOWN point, lastY is the Y of the previous processed move, and
     * currentY is the Y of the move being handled.
     */
    public float downY = 0;
    public float downX = 0;
    public float currentY = 0;
    public float lastY = 0;
    public float maxTipMoveDown = 0;
    public float enterChipsStart = 0;
    /**
     * moveOffset accumulates the touch view's displacement (positive means up) and is applied as
     * translationY = -moveOffset; chipsOffset is recomputed on every move for the tips and card
     * views.
     */
    public float moveOffset = 0;
    public float chipsOffset = 0;

    public View touchView;
    public View tipsAsrView;
    public FloatAnimationView voiceAnimationView;
    public Context context;
    public TouchEventListener touchListener;
    /**
     * When true, moves and releases go straight to super and no drag or full-screen handling
     * happens.
     */
    public boolean intentionHandled = false;
    // whether the last ACTION_DOWN landed on the voice animation view
    public boolean touchDownOnVoiceBall = true;
    /**
     * Set on each down; a drag that starts on the bottom holder is not handed to the content (see
     * shouldHandleFloatDrag).
     */
    public boolean touchDownOnBottomHolder = false;
    public View cardView;
    public View bottomHolderBg;
    /**
     * Its max delta is reset on every move by handleMove, and its rate scales each step in
     * setMoveAnimation.
     */
    public DynamicCurveRate curveRate;

    public FloatTouchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Looks up children by id, so it only works once the layout is inflated.
     */
    public final void initViews() {
        bottomHolderBg = findViewById(R.id.ll_bottom_holder_bg);
        touchView = findViewById(R.id.touch_ll);
        tipsAsrView = findViewById(R.id.tips_asr_fl);
        voiceAnimationView = findViewById(R.id.float_voice_animation_view);
        cardView = findViewById(R.id.card_view);
        // Both limits are stored negative, so setMoveAnimation uses them as lower bounds for
        // moveOffset on downward moves and for chipsOffset on every move.
        maxTipMoveDown = -getResources().getDimension(R.dimen.max_tip_move_down);
        enterChipsStart = -getResources().getDimension(R.dimen.enter_chips_start);
        curveRate = new DynamicCurveRate(500, 2);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchDownOnVoiceBall) {
            VaLog.info("FloatTouchLayout", "onInterceptTouchEvent isTouchDownOnVoiceBall");
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        if (VaLog.isDebug()) {
            VaLog.debug("FloatTouchLayout", "onRequestSendAccessibilityEvent {}", event);
        }
        if (!IaUtils.isScreenReaderEnabled()) {
            return super.onRequestSendAccessibilityEvent(child, event);
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
            FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay("FloatTouchLayout");
        } else {
            FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        }
        return super.onRequestSendAccessibilityEvent(child, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.touchDown();
                }
                // Posted to run later on the UI thread; it pushes the bottom holder's screen Y to
                // the window's content view.
                bottomHolderBg.post(this::updateBottomHolderPosition);
                touchDownOnVoiceBall = (VaUtils.isContainPoint(voiceAnimationView, ev.getX(), ev.getY()));
                touchDownOnBottomHolder = VaUtils.isContainPoint(bottomHolderBg, ev.getX(), ev.getY());
                FloatWindowCountDownUtil.getInstance().onUserTouchDown();
                downY = ev.getY();
                downX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                FloatWindowCountDownUtil.getInstance().onUserTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that counts as a click, or one after the intention is handled, leaves the
                // offsets and views untouched.
                if (intentionHandled || isClickGesture(ev)) {
                    VaLog.info("FloatTouchLayout", "isIntentionHandle or no need move, ACTION_MOVE");
                    return super.dispatchTouchEvent(ev);
                }
                currentY = ev.getY();
                handleMove();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                FloatWindowCountDownUtil.getInstance().onUserTouchUp();
                if (intentionHandled || isClickGesture(ev)) {
                    VaLog.info("FloatTouchLayout", "isIntentionHandle or no need move, ACTION_UP");
                    return super.dispatchTouchEvent(ev);
                }

                // Order matters: resetTipsAndChipsPosition animates from the current offsets, so
                // it must run before resetOffsets zeroes them.
                if (shouldHandleFloatDrag()) {
                    resetTipsAndChipsPosition();
                    resetOffsets();
                    return super.dispatchTouchEvent(ev);
                }

                // On a full-screen switch the release is not dispatched to children and false is
                // returned; on other releases checkSwipeUpToFullScreen has already animated the
                // views back.
                if (checkSwipeUpToFullScreen(ev)) {
                    resetOffsets();
                    return false;
                }

                resetOffsets();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Outside the Xiaoyi app, this is true whenever a voice session runs; inside it, the message
     * list must also report false from isMessageListEmpty and the down must not be on the bottom
     * holder.
     */
    public final boolean shouldHandleFloatDrag() {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return BaseFloatWindowManager.getInstance().isVoiceSessionRunning();
        }
        if (!BaseFloatWindowManager.getInstance().isVoiceSessionRunning()) {
            return false;
        }
        if (isMessageListEmpty()) {
            return false;
        }
        return !touchDownOnBottomHolder;
    }

    /**
     * Returns ViewUtil.isRecyclerAtBottom for the message list; it does not count items.
     */
    public final boolean isMessageListEmpty() {
        IaRecyclerView recycleView = findViewById(R.id.lv_message_list);
        return ViewUtil.isRecyclerAtBottom(recycleView);
    }

    /**
     * Outside the Xiaoyi app, any gesture that starts on the voice ball counts as a click whatever
     * its length. Otherwise both axes must stay within the scaled touch slop: with a slop of 24
     * px, moving 10 px down and 30 px right is not a click.
     */
    public final boolean isClickGesture(MotionEvent event) {
        if (!FeatureCustUtil.isXiaoyiApp && touchDownOnVoiceBall) {
            return true;
        }
        float absY = Math.abs(event.getY() - downY);
        float absX = Math.abs(event.getX() - downX);
        float touchSlop = ViewConfiguration.get(AppConfig.getAppContext()).getScaledTouchSlop();
        return touchDownOnVoiceBall && absY <= touchSlop && absX <= touchSlop;
    }

    /**
     * Does nothing when the manager has no window view.
     */
    public final void updateBottomHolderPosition() {
        int[] location = new int[2];
        bottomHolderBg.getLocationOnScreen(location);
        Optional.ofNullable(BaseFloatWindowManager.getInstance().getFloatWindowView())
            .map(FloatTouchLayout::getContentViewOfWindow)
            .ifPresent(contentView -> applyBottomEdge(location, contentView));
    }

    public static FloatContentView getContentViewOfWindow(BaseFloatWindowView windowView) {
        return windowView.floatContentView;
    }

    public static void applyBottomEdge(int[] location, FloatContentView contentView) {
        contentView.setBottomTopEdge(location[1]);
    }

    /**
     * Runs only while all three animated views are visible. isMoveUp compares with the previous
     * move, not the down point, so the direction can flip within one gesture, while the max delta
     * depends on which side of the down point the finger is.
     */
    public void handleMove() {
        if (!(touchView.getVisibility() == VISIBLE && tipsAsrView.getVisibility() == VISIBLE && cardView.getVisibility() == VISIBLE)) {
            return;
        }

        boolean isMoveUp = currentY < lastY;

        if (currentY - downY > 0) {
            curveRate.setMaxDeltaX(100);
        } else {
            curveRate.setMaxDeltaX(500);
        }

        setMoveAnimation(isMoveUp);
    }

    /**
     * Opens full screen only for an upward release of more than 50 px at more than 45 degrees from
     * horizontal. For example, down (100,500) and up (130,440) give diffX 30, diffY 60, hypotenuse
     * about 67.08, asin(0.894) about 63 degrees, so the switch happens. The zero check avoids
     * dividing by zero when the release is at the down point.
     */
    public boolean checkSwipeUpToFullScreen(MotionEvent moveEvent) {
        float moveX = moveEvent.getX();
        float moveY = moveEvent.getY();

        float diffX = Math.abs(moveX - downX);
        float diffY = Math.abs(moveY - downY);

        double sqrtZ = Math.sqrt((double) diffX * diffX + diffY * diffY);

        if (sqrtZ == 0) {
            VaLog.info("FloatTouchLayout", "sqrtZ is zero");
            return false;
        }

        int sinDegree = Math.round((float) (Math.asin(diffY / sqrtZ) / Math.PI * 180));

        if (moveY < downY && Math.abs(moveY - downY) > 50 && sinDegree > 45) {
            // All four views are hidden at once, both transparent and GONE, before the manager
            // switches windows.
            touchView.setAlpha(0);
            cardView.setAlpha(0);
            tipsAsrView.setAlpha(0);
            voiceAnimationView.setAlpha(0);
            cardView.setVisibility(GONE);
            touchView.setVisibility(GONE);
            tipsAsrView.setVisibility(GONE);
            voiceAnimationView.setVisibility(GONE);
            if (touchListener != null) {
                touchListener.touchFullScreen();
            }

            BaseFloatWindowManager.getInstance().switchToFullScreen();
            enterFullscreen();
            VaLog.info("FloatTouchLayout", "enterFullscreen");
            return true;
        }
        resetTipsAndChipsPosition();
        return false;
    }

    /**
     * Returns early when IaUtils.isFastClick(400, ...) reports a fast click. If the full activity
     * is already on top, it only reports; otherwise it caches the start state, launches the page
     * and schedules the entry report 500 ms later. The half-screen reports run in both cases.
     */
    public final void enterFullscreen() {
        if (IaUtils.isFastClick(400, "FloatTouchLayout")) {
            VaLog.debug("FloatTouchLayout", "enterFullscreen is fast click");
            return;
        }

        if (VaUtils.isFullActivityRunTop()) {
            VaLog.info("FloatTouchLayout", "enterFullscreen top activity is my home Activity");
        } else {
            MemoryCache.put("fusionStartType", "1");
            cacheSlideUpState();
            if (FeatureCustUtil.isXiaoyiApp) {
                Intent intent = new Intent().putExtra("agentId", AgentInfo.XIAOYI_AGENT.getId());
                ModeUtils.startXiaoyiApp(intent, BaseFloatWindowManager.getInstance().getKeyguardDismissListener());
            } else {
                ModeUtils.startMainPage(true, "1");
            }
            AppExecutors.executeDelayed(FloatTouchLayout::reportEnterFullScreen, 500, "reportEnterFullScreen");
        }
        HalfScreenReportUtil.reportVoiceState("6");
        HalfScreenReportUtil.setEndType("4");
        HalfScreenReportUtil.reportMotion("2");
        if (FeatureCustUtil.isXiaoyiApp) {
            BasePlatformStorageInterface.Kv storage = AppManager.BaseStorage.appSharePrefsKv;
            int fusionShowCount = storage.getInt("key_float_show_count", 0);

            // A stored count of 0 to 4 gets 5 added (3 becomes 8), so afterwards it is at least 5;
            // larger counts are left unchanged.
            if (fusionShowCount < 5) {
                storage.set("key_float_show_count", fusionShowCount + 5);
            }
        }
    }

    /**
     * Only the Xiaoyi app caches anything. Later code can read the input-box visibility, the
     * slide-up entry type and the chips state from MemoryCache.
     */
    public final void cacheSlideUpState() {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }

        View inputBox = findViewById(R.id.input_box);
        MemoryCache.put("isInputViewVisible", inputBox != null && inputBox.getVisibility() == View.VISIBLE);
        MemoryCache.put("enterType", "slideUp");

        Optional.ofNullable(BaseFloatWindowManager.getInstance().getFloatWindowView())
            .map(FloatTouchLayout::getContentViewOf)
            .map(FloatContentView::getViewEntryItems)
            .ifPresent(FloatTouchLayout::cacheChipsState);
    }

    /**
     * The guide flag is true only for an empty list, and the last entry is cached only when its
     * view type is 222.
     */
    public static void cacheChipsState(List<ViewEntry> viewEntries) {
        MemoryCache.put("is_need_request_guide", viewEntries.isEmpty());
        if (!viewEntries.isEmpty()) {
            ViewEntry chips = viewEntries.get(viewEntries.size() - 1);
            if (chips != null && chips.getViewType() == 222) {
                MemoryCache.put("LASTED_CHIPS_TEXT", chips);
            }
        }
    }

    public static FloatContentView getContentViewOf(BaseFloatWindowView windowView) {
        return windowView.floatContentView;
    }

    /**
     * Sends event 66077 with a type and the fusion session, then reports the half-screen entry
     * type.
     */
    public static void reportEnterFullScreen() {
        ReportUtils.reportCustom(66077, "type", "1");
        ReportUtils.reportCustom(66077, "reportSession", FusionReportUtils.getFusionSession());
        ReportUtils.reportByType(66077);
        HalfScreenReportUtil.reportEnterType("0");
    }

    /**
     * Each moved view is animated back to 0 over 200 ms, starting from its current translation;
     * views whose offset is zero are skipped.
     */
    public void resetTipsAndChipsPosition() {
        VaLog.info("FloatTouchLayout", "resetTipsAndChipsPosition");
        Interpolator interpolator = PathInterpolatorCompat.create(0.25f, 0.23f, 0.5f, 1f);
        if (Math.abs(moveOffset) > 0) {
            ObjectAnimator setMaterialAoi = ObjectAnimator.ofFloat(touchView,
                "translationY", -moveOffset, 0);
            setMaterialAoi.setDuration(200);
            setMaterialAoi.setInterpolator(interpolator);
            setMaterialAoi.start();
        }
        if (Math.abs(chipsOffset) > 0) {
            ObjectAnimator setMaterialAoi = ObjectAnimator.ofFloat(tipsAsrView,
                "translationY", -chipsOffset, 0);
            setMaterialAoi.setDuration(200);
            setMaterialAoi.setInterpolator(interpolator);
            setMaterialAoi.start();

            ObjectAnimator setCardViewAoi = ObjectAnimator.ofFloat(cardView,
                "translationY", -chipsOffset, 0);
            setCardViewAoi.setDuration(200);
            setCardViewAoi.setInterpolator(interpolator);
            setCardViewAoi.start();
        }
    }

    /**
     * The listener gets touchDown on every down and touchFullScreen just before the switch to full
     * screen.
     */
    public void setFullSceenListen(TouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Marks the intention as handled, so touch moves no longer drive the views.
     */
    public void setIntentionHandle(boolean isCanHandle) {
        this.intentionHandled = isCanHandle;
    }

    /**
     * moveOffset grows step by step (step distance times the curve rate) and is clamped at
     * maxTipMoveDown only when moving down. chipsOffset is not accumulated: it is 10% of the net
     * displacement from the down point, so downY 800 and currentY 700 give 10, which moves the
     * tips and card views up 10 px.
     */
    public void setMoveAnimation(boolean isMoveUp) {
        // 上一次和这一次移动的距离差值
        float moveY = Math.abs(lastY - currentY);
        // 按下点到当前点的移动距离，用于计算迟滞曲线系数
        float upMoveY = Math.abs(downY - currentY);
        float curverate = curveRate.getRate(upMoveY);
        float flowOffset = moveY * curverate;
        if (isMoveUp) {
            moveOffset += flowOffset;
        } else {
            moveOffset -= flowOffset;
            if (moveOffset <= maxTipMoveDown) {
                moveOffset = maxTipMoveDown;
            }
        }
        DynamicAnimation.TRANSLATION_Y.setValue(touchView, -moveOffset);
        chipsOffset = (downY - currentY) * (0.1f);

        if (chipsOffset <= enterChipsStart) {
            chipsOffset = enterChipsStart;
        }
        DynamicAnimation.TRANSLATION_Y.setValue(tipsAsrView, -chipsOffset);
        DynamicAnimation.TRANSLATION_Y.setValue(cardView, -chipsOffset);

        // Fading applies only while the touch view sits above its rest position. With dp2px(80) =
        // 240 and moveOffset 60, f is 0.25, so the touch view gets alpha 0.35 and the tips and
        // card views get 0.75.
        if (moveOffset > 0) {
            BigDecimal alphaBegin = new BigDecimal("0.6");
            BigDecimal alphaEnd = new BigDecimal("1.0");
            BigDecimal f1 = new BigDecimal(Math.abs(moveOffset / VaUtils.dp2px(context, 80)));
            float touchAlpha = alphaBegin.subtract(f1).floatValue();
            final float chipTipAlpha = alphaEnd.subtract(f1).floatValue();
            if (touchAlpha < 0) {
                touchAlpha = 0;
            }
            DynamicAnimation.ALPHA.setValue(touchView, touchAlpha);
            DynamicAnimation.ALPHA.setValue(tipsAsrView, chipTipAlpha);
            DynamicAnimation.ALPHA.setValue(cardView, chipTipAlpha);
        } else {
            DynamicAnimation.ALPHA.setValue(touchView, 0.6F);
            DynamicAnimation.ALPHA.setValue(tipsAsrView, 1);
            DynamicAnimation.ALPHA.setValue(cardView, 1);
        }
    }

    /**
     * Called at the end of every release that is not treated as a click, so the next gesture
     * starts from zero.
     */
    public final void resetOffsets() {
        moveOffset = 0;
        chipsOffset = 0;
    }

    public interface TouchEventListener {
        void touchDown();

        void touchFullScreen();
    }
}
