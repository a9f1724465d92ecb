/*
 * Shows guide bubbles one at a time in a container view, anchored near controls, and queues
 * requests that cannot be shown yet. A request is blocked when showing is switched off or another
 * bubble is on screen. It is then queued once per bubble type, and the queue is drained in order
 * each time the user touches the current bubble. Most show methods first check a persisted flag so
 * each bubble appears only once; the click-record bubble instead uses a counter capped at five.
 * Each show method inflates a layout, adds it to the container, and posts a positioning step that
 * reads measured sizes once layout has run. init must come first, because context, container and
 * anchor are used by every show path.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

/*
  字幕引导气泡的展示管理，暂时无法展示的气泡进入队列，当前气泡被点击移除后依次展示
 */
public class GuideTipsPresenter {

    // 关于弹框的引用View
    public View anchorView;

    private static final String TAG = "GuideTipsPresenter";

    /**
     * Tag put on the click-record bubble view so that isClickRecordTipShowing can recognise it
     * among the bubbles.
     */
    private static final String VIEW_CLICK_RECORD_TIPS = "ClickRecordTips";

    // 各引导气泡是否已展示的标识
    private static final String SHOW_SWITCH_AUDIO_TIPS = "showSwitchAudioTips";

    private static final String SHOW_MAX_TIME_TIPS = "showMaxTimeTips";

    private static final String SHOW_LONGCLICK_TIPS = "showLongClickTips";

    private static final String SHOW_INPUT_TIPS = "showInputTips";

    private static final String SHOW_DRAG_TIPS = "showDragTips";

    /**
     * Stored as an int counter rather than a boolean flag, and compared against MAX_DISPLAY_TIMES.
     */
    private static final String SHOW_CLICK_RECORD_COUNT = "show_click_record_count";

    private static final String SHOW_CALL_INPUT_TIPS = "showCallingInputTips";

    private static final String SHOW_ADJUST_TIPS_FLAG = "showAdjustTips";

    /**
     * A queued ClickRecordTip shows only if its anchor view's tag is exactly this string at
     * dequeue time; any other tag drops the request silently.
     */
    private static final String SHOW_TIP_FLAG = "idle";

    // 点击录音气泡最多展示次数
    private static final int MAX_DISPLAY_TIMES = 5;

    /**
     * Passed as the format argument of the max_time_tip string.
     */
    private static final String UI_OVER_SHOW_TIME = "3.5";

    /**
     * The single bubble on screen; null means none is showing, which canShowTip relies on.
     */
    public View currentTipView;

    /**
     * FIFO of deferred bubbles; hasPendingTip keeps it to at most one entry per bubble class.
     */
    public Queue<ShowTipInterface> pendingTips = new LinkedList<>();

    public TextShowViewImpl tipContainer;

    public Context context;

    /**
     * When false, every queued show method defers, and showNextPendingTip leaves the queue
     * untouched.
     */
    public boolean canShow = true;

    /**
     * Checked only by showNextPendingTip and showClickRecordTip; the other show methods ignore it.
     */
    public boolean destroyed = false;

    /**
     * A deferred show request whose showTip calls back into the matching show method, which
     * rechecks its flag and may queue itself again.
     */
    public interface ShowTipInterface {
        void showTip();
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public class MaxTimeTip implements ShowTipInterface {
        @Override
        public void showTip() {
            showMaxTimeTip();
        }
    }

    public class ClickRecordTip implements ShowTipInterface {
        public View anchorView;

        public ClickRecordTip(View anchorView) {
            this.anchorView = anchorView;
        }

        @Override
        public void showTip() {
            // The tag check is made when the entry is dequeued, not when it was queued.
            if (anchorView.getTag() instanceof String
                    && TextUtils.equals((String) anchorView.getTag(), SHOW_TIP_FLAG)) {
                showClickRecordTip(this.anchorView);
            }
        }
    }

    public class SwitchSourceTip implements ShowTipInterface {
        public View anchorView;

        public SwitchSourceTip(View anchorView) {
            this.anchorView = anchorView;
        }

        @Override
        public void showTip() {
            showSwitchAudioSourceTip(this.anchorView);
        }
    }

    public class LongClickTip implements ShowTipInterface {
        public View anchorView;

        public LongClickTip(View anchorView) {
            this.anchorView = anchorView;
        }

        @Override
        public void showTip() {
            showLongClickTip(anchorView);
        }
    }

    public class AdjustTip implements ShowTipInterface {
        @Override
        public void showTip() {
            showAdjustTip();
        }
    }

    /**
     * Its fields are assigned after construction by showCallInputTip; presenter must be set before
     * showTip runs.
     */
    public class CallInputTip implements ShowTipInterface {
        public GuideTipsPresenter presenter;

        public View anchor;

        @Override
        public void showTip() {
            presenter.showCallInputTip(anchor);
        }
    }

    public GuideTipsPresenter() {
    }

    /**
     * Must be called before any show or position method; all of them dereference context,
     * tipContainer or anchorView.
     */
    public void init(Context context, TextShowViewImpl tipContainer, View anchorView) {
        this.context = context;
        this.tipContainer = tipContainer;
        this.anchorView = anchorView;
    }

    public void onConfigurationChanged() {
        VaLog.d(TAG, "onConfigurationChanged");
        // Only drops the visible bubble; pending entries stay queued until the next touch-driven
        // showNextPendingTip.
        removeCurrentTip();
    }

    public void destroy() {
        VaLog.d(TAG, "destroy");
        // Set before clearing so that a later showNextPendingTip or showClickRecordTip returns
        // early.
        destroyed = true;
        pendingTips.clear();
        removeCurrentTip();
    }

    public final void setDismissOnTouch(View view) {
        // The listener captures the bubble view itself, so onTipTouch removes that exact view even
        // after currentTipView has changed.
        view.setOnTouchListener((v, event) -> onTipTouch(view, v, event));
    }

    public boolean hasShowingTip() {
        return currentTipView != null;
    }

    public boolean hasPendingTips() {
        return pendingTips.size() > 0;
    }

    public void showNextPendingTip() {
        if (!canShow) {
            VaLog.d(TAG, "isCanShow false");
            return;
        }
        if (destroyed) {
            VaLog.d(TAG, "doNextShow isDestroy true");
            return;
        }
        // poll removes the entry even if its showTip then declines; a show method that is still
        // blocked adds a new entry at the tail.
        ShowTipInterface nextTip = pendingTips.poll();
        VaLog.d(TAG, "size : {}", pendingTips.size());
        if (nextTip != null) {
            nextTip.showTip();
        } else {
            VaLog.d(TAG, "no have next");
        }
    }

    public final boolean canShowTip() {
        boolean isHaveShowingView = hasShowingTip();
        VaLog.d(TAG, "isCanShow : {} isHaveShowingView : {}", canShow, isHaveShowingView);
        // Both conditions must hold, e.g. canShow true with a bubble on screen still yields false.
        return canShow && !isHaveShowingView;
    }

    public void removeCurrentTip() {
        // Does not advance the queue; only onTipTouch does that.
        if (currentTipView != null) {
            tipContainer.removeView(currentTipView);
            currentTipView = null;
        }
    }

    public void dismissClickRecordTips() {
        if (isClickRecordTipShowing()) {
            removeCurrentTip();
        }
    }

    public final boolean isClickRecordTipShowing() {
        return this.currentTipView != null
                && this.currentTipView.getTag() instanceof String
                && TextUtils.equals((String) this.currentTipView.getTag(), VIEW_CLICK_RECORD_TIPS);
    }

    /**
     * Linear scan comparing runtime class names, so all instances of one nested bubble class count
     * as the same pending tip.
     */
    public final boolean hasPendingTip(String className) {
        for (ShowTipInterface t : pendingTips) {
            if (TextUtils.equals(className, t.getClass().getName())) {
                VaLog.d(TAG, "contains className : {}", className);
                return true;
            }
        }
        return false;
    }

    public void showClickRecordTip(View anchorView) {
        VaLog.d(TAG, "showClickRecordTips");
        // Returns before queuing, so a request made while destroyed or in calling mode is dropped
        // rather than deferred.
        if (destroyed || CaptionSettingUtil.isInCallingMode()) {
            VaLog.d(TAG, "doNextShow isDestroy true");
            return;
        }
        if (!canShowTip()) {
            if (!hasPendingTip(ClickRecordTip.class.getName())) {
                VaLog.d(TAG, "waiting show clickRecordTips");
                pendingTips.add(new ClickRecordTip(anchorView));
            }
            return;
        }
        // The limit is checked only when the bubble is actually about to show; queuing does not
        // touch the counter. With a stored count of 4 it shows and the count becomes 5, after
        // which every call stops here.
        if (!isClickRecordUnderLimit()) {
            VaLog.info(TAG, "showClickRecordTips max count");
            return;
        }
        tipContainer.showAllBar();
        removeCurrentTip();
        View notifyView = LayoutInflater.from(this.context)
                .inflate(R.layout.tips_up_layout, this.tipContainer, false);
        // Kept invisible until positionClickRecordTip has placed it, so it never flashes at the
        // container origin.
        notifyView.setVisibility(View.INVISIBLE);
        this.currentTipView = notifyView;
        notifyView.setTag(VIEW_CLICK_RECORD_TIPS);
        TextView textView = notifyView.findViewById(R.id.tips_content_tv);
        textView.setText(this.context.getString(R.string.click_record_tip));
        setTipBackground(textView);
        ImageView arrowView = notifyView.findViewById(R.id.tips_arrow_iv);
        // The 300 ms delay lets the new view and the anchor be measured; positioning reads their
        // measured sizes and then makes the bubble visible.
        notifyView.postDelayed(() -> positionClickRecordTip(anchorView, notifyView, textView, arrowView), 300);
        LinearLayout rootView = notifyView.findViewById(R.id.rootView);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams lp = createTipLayoutParams();
        this.tipContainer.addView(notifyView, lp);
        setDismissOnTouch(notifyView);
        // Counted on each display, not on each touch, so five displays use up the allowance.
        incrementClickRecordCount();
    }

    public void showMaxTimeTip() {
        VaLog.d(TAG, "showMaxTimeTips");
        // Unlike the others, this tip has no anchor parameter; it is positioned from the
        // presenter's own anchorView.
        if (CaptionKeyUtils.getBoolean(context, SHOW_MAX_TIME_TIPS, false)) {
            VaLog.d(TAG, "had showInputTips");
            return;
        }
        if (!canShowTip()) {
            if (!hasPendingTip(MaxTimeTip.class.getName())) {
                VaLog.d(TAG, "waiting show maxTimeTips");
                pendingTips.add(new MaxTimeTip());
            }
            return;
        }
        removeCurrentTip();
        View notifyView = LayoutInflater.from(this.context)
                .inflate(R.layout.tips_up_layout, this.tipContainer, false);
        notifyView.setVisibility(View.INVISIBLE);
        this.currentTipView = notifyView;
        LinearLayout rootView = notifyView.findViewById(R.id.rootView);
        TextView textView = notifyView.findViewById(R.id.tips_content_tv);
        setTipBackground(textView);
        // Locale.ROOT keeps the formatting of the argument independent of the device locale.
        textView.setText(String.format(Locale.ROOT, this.context.getString(R.string.max_time_tip), UI_OVER_SHOW_TIME));
        ImageView arrowView = rootView.findViewById(R.id.tips_arrow_iv);
        this.tipContainer.showAllBar();
        // Posted on the presenter's anchorView; horizontal placement comes from the
        // CENTER_HORIZONTAL gravity set below, and only Y is computed.
        anchorView.postDelayed(() -> positionMaxTimeTip(notifyView, arrowView, textView), 300);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams lp = createTipLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.tipContainer.addView(notifyView, lp);
        setDismissOnTouch(notifyView);
        // Marked as shown when displayed, not when touched, so a bubble removed by
        // onConfigurationChanged is not shown again.
        CaptionKeyUtils.putBoolean(context, SHOW_MAX_TIME_TIPS, true);
    }

    public void showSwitchAudioSourceTip(View anchorView) {
        VaLog.d(TAG, "showSwitchAudioSourceTips");
        // Skipped for good once shown, and also skipped without queuing while in calling mode or
        // when CaptionUtil.hasThirdPartyApp is true.
        if (CaptionKeyUtils.getBoolean(context, SHOW_SWITCH_AUDIO_TIPS, false)
            || CaptionSettingUtil.isInCallingMode()
            || CaptionUtil.hasThirdPartyApp()) {
            VaLog.d(TAG, "had showAudioTips");
            return;
        }
        if (!canShowTip()) {
            if (!hasPendingTip(SwitchSourceTip.class.getName())) {
                VaLog.d(TAG, "waiting show switchAudioSourceTips");
                pendingTips.add(new SwitchSourceTip(anchorView));
            }
            return;
        }
        tipContainer.showAllBar();
        removeCurrentTip();
        View notifyView = LayoutInflater.from(this.context)
                .inflate(R.layout.tips_up_layout, this.tipContainer, false);
        notifyView.setVisibility(View.INVISIBLE);
        this.currentTipView = notifyView;
        TextView textView = notifyView.findViewById(R.id.tips_content_tv);
        textView.setText(this.context.getString(R.string.switch_audio_tip));
        setTipBackground(textView);
        ImageView arrowView = notifyView.findViewById(R.id.tips_arrow_iv);
        notifyView.postDelayed(() -> positionSwitchSourceTip(anchorView, arrowView, notifyView, textView), 300);
        FrameLayout.LayoutParams lp = createTipLayoutParams();
        this.tipContainer.addView(notifyView, lp);
        setDismissOnTouch(notifyView);
        CaptionKeyUtils.putBoolean(context, SHOW_SWITCH_AUDIO_TIPS, true);
    }

    public void showLongClickTip(View anchorView) {
        VaLog.d(TAG, "showLongClickTips");
        if (CaptionKeyUtils.getBoolean(context, SHOW_LONGCLICK_TIPS, false)) {
            VaLog.d(TAG, "had showLongClickTips");
            return;
        }
        if (!canShowTip()) {
            if (!hasPendingTip(LongClickTip.class.getName())) {
                VaLog.d(TAG, "waiting show longClickTips");
                pendingTips.add(new LongClickTip(anchorView));
            }
            return;
        }
        // The flag is written at the end of this method, so a request that is queued instead of
        // shown leaves the flag unset and can still show later.
        tipContainer.showAllBar();
        removeCurrentTip();
        View notifyView = LayoutInflater.from(this.context)
                .inflate(R.layout.tips_up_layout, this.tipContainer, false);
        notifyView.setVisibility(View.INVISIBLE);
        this.currentTipView = notifyView;
        LinearLayout rootView = notifyView.findViewById(R.id.rootView);
        TextView textView = notifyView.findViewById(R.id.tips_content_tv);
        setTipBackground(textView);
        textView.setText(this.context.getString(R.string.long_click_tip));
        ImageView arrowView = rootView.findViewById(R.id.tips_arrow_iv);
        anchorView.postDelayed(() -> positionLongClickTip(anchorView, notifyView, arrowView, textView), 300);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams lp = createTipLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.tipContainer.addView(notifyView, lp);
        setDismissOnTouch(notifyView);
        CaptionKeyUtils.putBoolean(context, SHOW_LONGCLICK_TIPS, true);
    }

    public void showInputTip(View anchorView) {
        if (CaptionKeyUtils.getBoolean(context, SHOW_INPUT_TIPS, false)) {
            VaLog.d(TAG, "had showInputTips");
            return;
        }
        // No canShowTip check and no queue: this replaces any bubble on screen, and the replaced
        // bubble is not re-queued.
        removeCurrentTip();
        View notifyView = LayoutInflater.from(this.context)
                .inflate(R.layout.tips_up_layout, this.tipContainer, false);
        // Never set INVISIBLE, so it appears at the container origin until the posted positioning
        // runs.
        this.currentTipView = notifyView;
        TextView textView = notifyView.findViewById(R.id.tips_content_tv);
        textView.setText(this.context.getString(R.string.input_tip));
        setTipBackground(textView);
        ImageView arrowView = notifyView.findViewById(R.id.tips_arrow_iv);
        // Posted on the presenter's anchorView but positioned against the anchorView argument.
        this.anchorView.post(() -> positionInputTip(anchorView, arrowView, notifyView));
        FrameLayout.LayoutParams lp = createTipLayoutParams();
        this.tipContainer.addView(notifyView, lp);
        setDismissOnTouch(notifyView);
        CaptionKeyUtils.putBoolean(context, SHOW_INPUT_TIPS, true);
    }

    public void showDragTip() {
        if (CaptionKeyUtils.getBoolean(context, SHOW_DRAG_TIPS, false)) {
            VaLog.d(TAG, "had showDragTips");
            return;
        }
        // Like showInputTip, bypasses canShowTip and the queue and replaces whatever bubble is
        // showing.
        removeCurrentTip();
        View notifyView = LayoutInflater.from(this.context)
                .inflate(R.layout.tips_up_layout, this.tipContainer, false);
        this.currentTipView = notifyView;
        LinearLayout rootView = notifyView.findViewById(R.id.rootView);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView textView = notifyView.findViewById(R.id.tips_content_tv);
        textView.setText(this.context.getString(R.string.press_and_drag_top_to_move));
        setTipBackground(textView);
        ImageView arrowView = notifyView.findViewById(R.id.tips_arrow_iv);
        // Posted without delay, and the bubble is not hidden beforehand.
        anchorView.post(() -> positionDragTip(arrowView, textView, notifyView));
        FrameLayout.LayoutParams lp = createTipLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.tipContainer.addView(notifyView, lp);
        setDismissOnTouch(notifyView);
        CaptionKeyUtils.putBoolean(context, SHOW_DRAG_TIPS, true);
    }

    public void showCallInputTip(View anchorView) {
        VaLog.d(TAG, "showCallInputTips");
        // A null anchor returns before anything is queued, so CallInputTip entries always carry a
        // non-null anchor.
        if (anchorView == null) {
            return;
        }
        if (CaptionKeyUtils.getBoolean(context, SHOW_CALL_INPUT_TIPS, false)) {
            VaLog.d(TAG, "had showCallInputTips");
            return;
        }
        if (!canShowTip()) {
            if (!hasPendingTip(CallInputTip.class.getName())) {
                VaLog.d(TAG, "waiting show showCallInputTips");
                CallInputTip callInputTip = new CallInputTip();
                callInputTip.presenter = this;
                callInputTip.anchor = anchorView;
                pendingTips.add(callInputTip);
            }
            return;
        }
        removeCurrentTip();
        View notifyView = LayoutInflater.from(this.context)
                .inflate(R.layout.tips_down_layout, this.tipContainer, false);
        this.currentTipView = notifyView;
        TextView textView = notifyView.findViewById(R.id.tips_content_tv);
        // Text comes from the application context obtained through AppConfig rather than from the
        // presenter's context.
        String tipsString = AppConfig.getAppContext().getString(R.string.ai_calling_input_tips);
        textView.setText(tipsString);
        setTipBackground(textView);
        ImageView arrowView = notifyView.findViewById(R.id.tips_arrow_iv);
        // Runs on the next frame of the presenter's anchorView; the anchor argument is used only
        // to place the arrow.
        this.anchorView.post(() -> positionCallInputTip(notifyView, anchorView, arrowView));
        FrameLayout.LayoutParams lp = createTipLayoutParams();
        this.tipContainer.addView(notifyView, lp);
        setDismissOnTouch(notifyView);
        CaptionKeyUtils.putBoolean(context, SHOW_CALL_INPUT_TIPS, true);
    }

    public void showAdjustTip() {
        VaLog.d(TAG, "showAdjustTips");
        if (CaptionKeyUtils.getBoolean(context, SHOW_ADJUST_TIPS_FLAG, false)) {
            VaLog.d(TAG, "had showAdjustTips");
            return;
        }
        if (!canShowTip()) {
            if (!hasPendingTip(AdjustTip.class.getName())) {
                VaLog.d(TAG, "waiting show showAdjustTips");
                pendingTips.add(new AdjustTip());
            }
            return;
        }
        removeCurrentTip();
        View notifyView = LayoutInflater.from(this.context)
                .inflate(R.layout.tips_down_layout, this.tipContainer, false);
        this.currentTipView = notifyView;
        LinearLayout rootView = notifyView.findViewById(R.id.rootView);
        View textView = notifyView.findViewById(R.id.tips_content_tv);
        setTipBackground(textView);
        anchorView.post(() -> positionAdjustTip(notifyView));
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams lp = createTipLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.tipContainer.addView(notifyView, lp);
        setDismissOnTouch(notifyView);
        CaptionKeyUtils.putBoolean(context, SHOW_ADJUST_TIPS_FLAG, true);
    }

    // 按下气泡时移除当前气泡，并展示队列中的下一个气泡
    public final boolean onTipTouch(View tipView, View view, MotionEvent event) {
        // Acts only on ACTION_DOWN, so one press dismisses the bubble and starts the next queued
        // one right away.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Removes tipView directly rather than through removeCurrentTip, so the view the
            // listener was set on is the one removed.
            tipContainer.removeView(tipView);
            currentTipView = null;
            showNextPendingTip();
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    public final void setTipBackground(View textView) {
        // Only in super-font mode is the background swapped; otherwise the layout's own background
        // stays.
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }
        if (textView == null) {
            return;
        }
        textView.setBackground(ContextCompat.getDrawable(textView.getContext(), R.drawable.bg_tips_super_font));
    }

    public final boolean isClickRecordUnderLimit() {
        // Stored counts 0 to 4 allow a display; 5 or more block it. A missing value reads as 0.
        return CaptionKeyUtils.getInt(SHOW_CLICK_RECORD_COUNT, 0) < MAX_DISPLAY_TIMES;
    }

    public final FrameLayout.LayoutParams createTipLayoutParams() {
        // Wrap-content params with an end margin; callers whose bubble is centred add
        // CENTER_HORIZONTAL gravity themselves.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_end));
        return lp;
    }

    public final void incrementClickRecordCount() {
        // A read-modify-write on the stored value; it starts from 0 when nothing is stored yet.
        int previousCount = CaptionKeyUtils.getInt(SHOW_CLICK_RECORD_COUNT, 0);
        CaptionKeyUtils.putInt(SHOW_CLICK_RECORD_COUNT, previousCount + 1);
    }

    public final void positionCallInputTip(View nofityView, View anchorView, ImageView arrowView) {
        // Places the bubble below the presenter's anchorView: its Y plus its measured height plus
        // the 8 margin dimension.
        nofityView.setY(this.anchorView.getY()
                + this.anchorView.getMeasuredHeight()
                + this.context.getResources().getDimension(R.dimen.caption_guide_layout_margin_8));
        // 设置气泡框位置
        nofityView.setX(this.anchorView.getX());
        // 箭头和按钮中心对齐
        float minus = this.context.getResources().getDimension(R.dimen.margin_16);
        // The arrow's X is taken from the anchor argument. For example, with anchor X 100, width
        // 48 and margin_16 resolving to 16 px, arrowX = 100 + (48 - 16) / 2 = 116.
        float arrowX = anchorView.getX() + (((anchorView.getMeasuredWidth() - minus) / 2));
        arrowView.setX(arrowX);
    }

    public final void positionClickRecordTip(View anchorView, View notifyView, TextView textView, ImageView arrowView) {
        // Guards the delayed call, since the runnable fires 300 ms after the show request.
        if (anchorView == null || this.context == null) {
            VaLog.warn(TAG, "view or context is null");
            return;
        }
        int[] location = new int[2];
        // Uses window coordinates. With the anchor at (200, 900), anchor width 40 and text width
        // 120, X = 200 - (120 - 40) / 2 = 160, which centres the bubble over the anchor; Y = 900 -
        // margin - arrow height - text height, which puts the bubble's bottom just above the
        // anchor.
        anchorView.getLocationInWindow(location);
        float height = this.context.getResources().getDimension(R.dimen.caption_guide_layout_margin_8);
        float y = location[1] - height;
        // 设置气泡框位置
        notifyView.setX(location[0] - (textView.getMeasuredWidth() - anchorView.getMeasuredWidth()) / 2.0F);
        notifyView.setY(y - arrowView.getMeasuredHeight() - textView.getMeasuredHeight());
        notifyView.setVisibility(View.VISIBLE);
    }

    public final void positionMaxTimeTip(View notifyView, ImageView arrowView, TextView textView) {
        if (context == null) {
            VaLog.warn(TAG, "baseView or context is null");
            return;
        }
        // Uses the anchor's Y in its parent rather than window coordinates, unlike the
        // click-record placement.
        float y = anchorView.getY();
        float height = context.getResources().getDimension(R.dimen.caption_guide_layout_margin_8);
        notifyView.setY(y - arrowView.getMeasuredHeight() - textView.getMeasuredHeight() - height);
        notifyView.setVisibility(View.VISIBLE);
    }

    public final void positionSwitchSourceTip(View anchorView, ImageView arrowView, View notifyView, TextView textView) {
        if (anchorView == null || this.context == null) {
            VaLog.warn(TAG, "baseView or context is null");
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        float y = location[1];
        float height = this.context.getResources().getDimension(R.dimen.caption_guide_layout_margin_8);
        // 箭头和按钮中心对齐
        float arrowX = anchorView.getX() + ((anchorView.getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2.0F);
        // Centres the arrow on the anchor. For example, anchor X 50, anchor width 60 and arrow
        // width 20 give 50 + (60 - 20) / 2 = 70.
        arrowView.setX(arrowX);
        // 箭头重叠在气泡内
        if (arrowView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            // A 1 dp negative top margin pulls the arrow up into the bubble body; setLayoutParams
            // requests a new layout pass.
            layoutParams.topMargin = -VaUtils.dp2px(context, 1.0F);
            arrowView.setLayoutParams(layoutParams);
        }
        // 设置气泡框位置
        notifyView.setX(this.anchorView.getX());
        notifyView.setY(y - arrowView.getMeasuredHeight() - textView.getMeasuredHeight() - height);
        notifyView.setVisibility(View.VISIBLE);
    }

    public final void positionLongClickTip(View anchorView, View notifyView, ImageView arrowView, TextView textView) {
        if (anchorView == null || this.context == null) {
            VaLog.warn(TAG, "view or context is null");
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        float y = location[1];
        float height = this.context.getResources().getDimension(R.dimen.caption_guide_layout_margin_8);
        // Only Y is computed; horizontal centring comes from the gravity set in showLongClickTip.
        notifyView.setY(y - arrowView.getMeasuredHeight() - textView.getMeasuredHeight() - height);
        notifyView.setVisibility(View.VISIBLE);
    }

    /**
     * Has no null check and never changes visibility, because showInputTip did not hide the
     * bubble.
     */
    public final void positionInputTip(View anchorView, ImageView arrowView, View notifyView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        float height = this.context.getResources().getDimension(R.dimen.caption_guide_layout_margin_8);
        float y = location[1] - height;
        // 箭头和按钮中心对齐
        float arrowX = anchorView.getX() + ((anchorView.getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2.0F);
        // The bubble moves along until it reaches over the arrow, so the arrow hangs from it.
        float shift = Math.max(0, arrowX + arrowView.getMeasuredWidth() * 1.5F - notifyView.getMeasuredWidth());
        // For example, with arrowX 300, arrow width 20 and bubble width 280, shift = max(0, 300 +
        // 30 - 280) = 50, so the arrow moves to 250 and the bubble moves right by 50. If the sum
        // is within the bubble width, shift is 0 and nothing moves.
        arrowView.setX(arrowX - shift);
        notifyView.setX(this.anchorView.getX() + shift);
        // The bubble's bottom edge ends up the 8 margin above the anchor's top in window
        // coordinates.
        notifyView.setY(y - notifyView.getMeasuredHeight());
    }

    public final void positionDragTip(ImageView arrowView, TextView textView, View notifyView) {
        float height = this.context.getResources().getDimension(R.dimen.caption_guide_layout_margin_8);
        // The bubble's bottom is placed the 8 margin above the anchor's top, measured in the
        // anchor's parent.
        float y = this.anchorView.getY();
        notifyView.setY(y - arrowView.getMeasuredHeight() - textView.getMeasuredHeight() - height);
    }

    public final void positionAdjustTip(View notifyView) {
        // The top of the down-pointing bubble sits the 8 margin below the anchor's bottom edge.
        float y = this.anchorView.getY() + this.anchorView.getMeasuredHeight();
        float height = this.context.getResources().getDimension(R.dimen.caption_guide_layout_margin_8);
        notifyView.setY(y + height);
    }
}
