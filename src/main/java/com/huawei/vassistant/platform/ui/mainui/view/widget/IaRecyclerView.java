/*
 * Tracks whether a finger is down, lets an outside touch listener claim gestures, caps its
 * measured size in float mode, and jumps or scrolls to the newest items. The constructor runs
 * init, which reads the window manager and the status bar and notch heights before computing the
 * default maxHeight, because getMaxViewHeight subtracts those values. dispatchTouchEvent sets the
 * touching flag, then offers each event to onVaTouchListener first; when the listener consumes it,
 * only UP and CANCEL still reach the children. directScrollToBottom and smoothScrollToBottom work
 * with the attached animator when one is set.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsViewEntry;

import java.util.Optional;

/**
 * RecyclerView subclass
 *
 */
public class IaRecyclerView extends HwRecyclerView {
    private static final String TAG = "VARecyclerView";

    /**
     * Kept so getMaxViewHeight can read dimension resources.
     */
    public Context context;

    /**
     * Only stored and returned through setTouchFlag and getTouchFlag; nothing in this class reads
     * it.
     */
    public boolean touchFlag;

    /**
     * Height cap in pixels that onMeasure applies only while floatMode is on; set at init and
     * again whenever setMaxHeight receives 0.
     */
    public int maxHeight;

    /**
     * Stays 0 until setMaxWidth is called, so float mode before that measures against an AT_MOST 0
     * width.
     */
    public int maxWidth;

    /**
     * Second element of VaUtils.getNotchSize(), subtracted only in the portrait branch of
     * getMaxViewHeight.
     */
    public int notchHeight;

    public int statusBarHeight;

    /**
     * Only stored and returned here; setCurrentEnabledItemHeight logs each new value.
     */
    public int currentEnabledItemHeight;

    public boolean floatMode;

    /**
     * When empty, getMaxViewHeight reads an unfilled DisplayMetrics whose heightPixels is 0.
     */
    public Optional<WindowManager> windowManager;

    /**
     * Sees every event before the recycler view; returning true skips the normal scroll handling
     * for that event.
     */
    public OnVaTouchListener onVaTouchListener;

    /**
     * When set, it takes over smoothScrollToBottom and runs the fade-in after
     * directScrollToBottom.
     */
    public IaRecyclerViewAnimator iaRecyclerViewAnimator;

    /**
     * False by default, so getTopFadingEdgeStrength reports 0 and no top fade is drawn.
     */
    public boolean showTopFadingEdgeStrength = false;

    /**
     * Listener for touch events dispatched to the recycler view.
     */
    public interface OnVaTouchListener {
        /**
         * Called when a touch event is dispatched.
         *
         * @param event the touch event
         * @return true if the event is consumed
         */
        boolean onTouch(MotionEvent event);
    }

    public IaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Whether the screen is being touched
     */
    public boolean touching = false;

    /**
     * Determine if a screen is currently being touched
     *
     * @return true or false
     */
    public boolean isTouching() {
        return touching;
    }

    public final void init(Context context) {
        this.context = context;
        // Must be assigned before getMaxViewHeight runs at the end of init, since that method
        // reads the display size through it.
        windowManager = ClassUtil.castNonNullToOptional(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class);
        // get status bar height
        statusBarHeight = VaUtils.getStatusBarHeight();
        // get notch height
        notchHeight = VaUtils.getNotchSize()[1];
        // Runs last because the height subtracts statusBarHeight and notchHeight, which must
        // already be set.
        maxHeight = getMaxViewHeight();
    }

    /**
     * respond to touch events.
     *
     * @param event the motionevent
     * @return status.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only DOWN and MOVE set the flag; UP, CANCEL and any other action value, such as a
        // secondary-pointer action, clear it.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            touching = true;
        } else {
            touching = false;
        }

        // A consuming listener returns true without calling super, so the list does not scroll,
        // and its children receive only the gesture's UP or CANCEL.
        if (onVaTouchListener != null) {
            if (onVaTouchListener.onTouch(event)) {
                dispatchTouchToChildren(event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public int getCurrentEnabledItemHeight() {
        return currentEnabledItemHeight;
    }

    /**
     * Get touch flag
     *
     * @return return touch flag
     */
    public boolean getTouchFlag() {
        return touchFlag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public float getTopFadingEdgeStrength() {
        // Returning 0 suppresses the top fading edge whenever showTopFadingEdgeStrength is false.
        return this.showTopFadingEdgeStrength ? super.getTopFadingEdgeStrength() : 0;
    }

    /**
     * dealwith recyclerView size.
     *
     * @param widthSpec width.
     * @param heightSpec the height.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (floatMode) {
            int maxHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            // Specs are compared as raw ints, and AT_MOST packs a mode bit that makes the int
            // negative. An EXACTLY 2000 spec (positive) against maxHeight 1500 therefore picks
            // AT_MOST 1500. An incoming AT_MOST 1000 against AT_MOST 1500 keeps the smaller 1000.
            int height = maxHeightMeasureSpec > heightSpec ? heightSpec : maxHeightMeasureSpec;
            VaLog.d(TAG, "maxHeight is {} height is {} heightSpec is {} maxHeightMeasureSpec is {}",
                maxHeight, height, heightSpec, maxHeightMeasureSpec);

            int maxWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
            // The same int comparison as for height, here against maxWidth.
            int width = maxWidthMeasureSpec > widthSpec ? widthSpec : maxWidthMeasureSpec;
            VaLog.d(TAG, "maxWidth is {} width is {} widthSpec is {} maxWidthMeasureSpec is {}",
                maxWidth, width, widthSpec, maxWidthMeasureSpec);
            super.onMeasure(width, height);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    /**
     * Set the maximum height of the card
     *
     * @param maxHeight the maximum height of the card
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // A 0 argument restores the screen-based default instead of capping the height to nothing.
        if (maxHeight == 0) {
            // fall back to the default maximum height
            this.maxHeight = getMaxViewHeight();
        }
    }

    /**
     * Set the maximum width of the card
     *
     * @param maxWidth the maximum width of the card
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setOnVaTouchListener(OnVaTouchListener onVaTouchListener) {
        this.onVaTouchListener = onVaTouchListener;
    }

    public void setCurrentEnabledItemHeight(int enabledItemHeight) {
        VaLog.d(TAG, "setCurrentEnabledItemHeight() enabledItemHeight = {}", enabledItemHeight);
        this.currentEnabledItemHeight = enabledItemHeight;
    }

    /**
     * Set touch flag
     *
     * @param flag the flag of touch
     */
    public void setTouchFlag(boolean flag) {
        touchFlag = flag;
    }

    /**
     * set current mode
     *
     * @param floatMode float mode
     */
    public void setFloatMode(boolean floatMode) {
        this.floatMode = floatMode;
    }

    private int getMaxViewHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.ifPresent(wm -> fillDisplayMetrics(dm, wm));
        int screenHeight = dm.heightPixels;
        VaLog.d(TAG, "mStatusBarHeight is {}", statusBarHeight);
        // In landscape it subtracts the status bar and margin_8. In portrait it subtracts
        // float_anim_height, the status bar and the notch. For example, 2400 − 200 − 100 − 80
        // gives 2020. The int cast truncates any fraction.
        float height = IaUtils.isLandscape()
            ? screenHeight - statusBarHeight - context.getResources().getDimension(R.dimen.margin_8)
            : screenHeight - context.getResources().getDimension(R.dimen.float_anim_height)
            - statusBarHeight - notchHeight;

        return (int) height;
    }

    /**
     * Fills dm in place from the default display; getMaxViewHeight calls it only when a window
     * manager was obtained.
     */
    public static void fillDisplayMetrics(DisplayMetrics dm, WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
    }

    public final void dispatchTouchToChildren(MotionEvent ev) {
        // Only UP and CANCEL are forwarded, each to every attached child; other actions are
        // dropped here.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < getChildCount(); i += 1) {
                getChildAt(i)
                    .dispatchTouchEvent(ev);
            }
        }
    }

    public void setIaRecyclerViewAnimator(IaRecyclerViewAnimator iaRecyclerViewAnimator) {
        this.iaRecyclerViewAnimator = iaRecyclerViewAnimator;
    }

    /**
     * Directly scroll down to current getAdapter().getItemCount() - 1 item
     *
     * @param ve current card view entry
     */
    public void directScrollToBottom(ViewEntry ve) {
        VaLog.d(TAG, "directScrollToBottom");
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager && getAdapter() != null) {
            // Targets the last adapter position, or 0 for an empty adapter.
            int toPosition = Math.max(0, getAdapter().getItemCount() - 1);
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int toOffset;
            // JsViewEntry supplies its own height, clamped to 0 or more. Other entries use the
            // height of the target item's view if it is laid out, else 0.
            if (ve instanceof JsViewEntry) {
                toOffset = Math.max(0, ve.getViewHeight());
            } else {
                View itemView = llm.findViewByPosition(toPosition);
                toOffset = itemView != null && itemView.getHeight() > 0 ? itemView.getHeight() : 0;
            }
            // Stops any running fling first, so it does not move the list after the jump.
            stopScroll();
            // The offset is negated, so the target item's top is requested that many pixels above
            // the list's top edge.
            llm.scrollToPositionWithOffset(toPosition, -1 * toOffset);
        }

        // Runs even when the layout manager is not linear, but is skipped while the entry's
        // animation status is 2.
        if (iaRecyclerViewAnimator != null && !isEntryAnimating(ve)) {
            iaRecyclerViewAnimator.startFadeIn();
        }
    }

    public final boolean isEntryAnimating(ViewEntry viewEntry) {
        // status 2 means the entry is still animating
        return viewEntry.getAnimateStatusInfo() != null
            && viewEntry.getAnimateStatusInfo().getStatus() == 2;
    }

    /**
     * Notifies the visible items that they are no longer visible.
     */
    public void hideVisibleItems() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            // Children outside the first-to-last visible range are skipped, so only holders in
            // that range are told they are hidden.
            int startFid = llm.findFirstVisibleItemPosition();
            int endPid = llm.findLastVisibleItemPosition();
            int count = getChildCount();
            for (int index = 0; index < count; index += 1) {
                View itemView = getChildAt(index);
                if (itemView != null) {
                    ViewHolder holder = getChildViewHolder(itemView);
                    int position = holder.getBindingAdapterPosition();
                    // Only BaseViewHolder instances get the callback; other holder types are
                    // ignored.
                    if (position >= startFid && position <= endPid && holder instanceof BaseViewHolder) {
                        ((BaseViewHolder) holder).onVisibleChange(false);
                    }
                }
            }
        }
    }

    /**
     * Smooth scrolling window to the end.
     */
    public void smoothScrollToBottom() {
        VaLog.d(TAG, "smoothScrollToBottom");
        // With an animator attached, the animator scrolls instead and the fallback below is
        // skipped.
        if (iaRecyclerViewAnimator != null) {
            iaRecyclerViewAnimator.startSmoothScrollToBottom();
            return;
        }

        // Scrolls to the second-to-last item, and only when there are more than two. For example,
        // 5 items scroll to position 3; 2 or fewer do nothing.
        if (getAdapter().getItemCount() > 2) {
            smoothScrollToPosition(getAdapter().getItemCount() - 2);
        }
    }

    public void setShowTopFadingEdgeStrength(boolean showTopFadingEdgeStrength) {
        this.showTopFadingEdgeStrength = showTopFadingEdgeStrength;
    }
}
