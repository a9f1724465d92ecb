/*
 * Drives a bottom sheet inside a CoordinatorLayout between the resting tops fullStateTopOffset,
 * collapsedTop, hiddenTop and parentHeight. Each layout pass recomputes the collapsed and hidden
 * tops and re-offsets the child for the current state, so setState before the first layout only
 * records the state. Touches reach a ViewDragHelper whose release picks a target by fling
 * direction or nearest top, and settleTo starts a slide that a per-frame runnable finishes by
 * applying the target state. The helper's scroller is swapped by reflection for one built on a
 * shared interpolator that switches curve for closing, and callbacks receive state, slide ratio
 * and parent height changes.
 */
package com.huawei.vassistant.fusion.basic.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.huawei.vassistant.base.util.VaLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 *  HwBottomSheetBehavior
 *
 * 状态依次为 expanded(full) < collapsed < hidden < closing
 */
class HwBottomSheetBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs),
    KoinComponent {

    /**
     * The integer values matter: setState compares states with < and >, so EXPANDED 3 < COLLAPSED
     * 4 < HIDDEN 5 < CLOSING 6 stands for a sheet sitting lower on screen, and DRAGGING or
     * SETTLING count as above all of them.
     */
    companion object {
        private const val TAG: String = "HwBottomSheetBehavior"

        private const val STATE_DRAGGING: Int = 1
        private const val STATE_SETTLING: Int = 2
        private const val STATE_EXPANDED: Int = 3
        private const val STATE_COLLAPSED: Int = 4
        private const val STATE_HIDDEN: Int = 5
        private const val STATE_CLOSING: Int = 6

        /**
         * Throws IllegalArgumentException through require when the view is not a CoordinatorLayout
         * child or its behavior is of another type; JvmStatic lets Java callers reach it as a
         * static method.
         */
        @kotlin.jvm.JvmStatic
        fun findBehavior(view: View): HwBottomSheetBehavior {
            val params = view.layoutParams
            require(params is CoordinatorLayout.LayoutParams) {
                "The view is not a child of " + "CoordinatorLayout"
            }
            val behaviorHwBottomSheetBehavior = params.getBehavior()
            require(behaviorHwBottomSheetBehavior is HwBottomSheetBehavior) {
                "The view is not contact" + " with HwBottomSheetBehavior"
            }
            return behaviorHwBottomSheetBehavior
        }
    }

    /**
     * 浮窗处于collapsed状态时的上边界
     */
    var collapsedTop = 0
    /**
     * 浮窗处于hidden状态时的上边界
     */
    var hiddenTop = 0
    private var parentWidth: Int = 0
    /**
     * Updated on every onLayoutChild; it is the top used for CLOSING, the lower clamp bound while
     * dragging and the vertical drag range.
     */
    var parentHeight = 0
    /**
     * When true, settling passes over COLLAPSED: upward moves go to EXPANDED, and downward moves
     * from at or above collapsedTop go on to HIDDEN or CLOSING.
     */
    var collapsible = false // 是否可以折叠（到达部分显示时的位置）
    /**
     * When true, downward targets that would be HIDDEN become CLOSING, so the sheet leaves through
     * parentHeight instead of stopping at hiddenTop.
     */
    var hideable = false // 是否可以隐藏
    /**
     * At least 0 through setFullStateTopOffset; it is the EXPANDED top and the upper clamp bound
     * while dragging, and collapsedTop never goes above it.
     */
    private var fullStateTopOffset = 0 // 全屏显示时的上顶部分的偏移
    /**
     * Only ever 0 in this class, so hiddenTop works out to parentHeight unless collapsedTop is
     * larger.
     */
    private var bottomOffset = 0
    var dragHelper: ViewDragHelper? = null
    /**
     * Set when a gesture starts outside the sheet or the sheet is not shown; while set, intercept
     * returns false, onTouchEvent neither captures the sheet nor consumes the event, and the next
     * up or cancel seen by intercept clears it.
     */
    private var ignoreTouches = false
    private var initialTouchX = 0
    /**
     * Down coordinates in parent space; onTouchEvent measures vertical travel from initialTouchY
     * to decide on a manual capture.
     */
    private var initialTouchY = 0
    /**
     * One instance is created lazily and reused for every later settle.
     */
    private var settleRunnable: StateSettingRunnable? = null
    /**
     * Starts as CLOSING, so the first layout places the sheet at parentHeight, below the visible
     * area, until setState moves it.
     */
    private var state = STATE_CLOSING
    /**
     * Weak so the behavior does not hold a removed sheet; null until the first onLayoutChild and
     * again after the behavior is attached to or detached from layout params.
     */
    private var viewRef: WeakReference<View>? = null
    /**
     * Checked on each capture attempt and layout; null means always draggable, and false blocks
     * capture and lays out a collapsed sheet with its bottom margin set to collapsedTop.
     */
    var draggableCondition: (() -> Boolean)? = null

    /**
     * Connects ViewDragHelper to the sheet: movement is kept vertical and clamped, each position
     * change is reported as a slide ratio, and the release velocity goes to settleByVelocity.
     */
    private val dragCallback: ViewDragHelper.Callback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Captures only when no drag or settle is running, the drag condition holds and the
            // touched view is the tracked sheet.
            if (state == STATE_DRAGGING) {
                return false
            }
            if (state == STATE_SETTLING) {
                return false
            }
            val isCapture = isDraggable() && viewRef?.get() == child
            return isCapture
        }

        override fun onViewDragStateChanged(helperState: Int) {
            // 捕获滑动的时候设置状态
            if (helperState == ViewDragHelper.STATE_DRAGGING) {
                // Only the start of a drag is mapped here; leaving the drag state happens in
                // settleTo after release.
                setStateInternal(STATE_DRAGGING)
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Example: with fullStateTopOffset 100 and parentHeight 2000, a requested top of 50
            // becomes 100 and 2100 becomes 2000.
            return MathUtils.clamp(top, fullStateTopOffset, parentHeight)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Returning the current left blocks any horizontal movement.
            return child.left
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dispatchOnSlide(top)
        }

        override fun onViewReleased(releasedChild: View, velocityX: Float, velocityY: Float) {
            settleByVelocity(releasedChild, velocityY)
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // ViewDragHelper uses a non-zero vertical range in its touch-slop check before it
            // intercepts; the full parent height is given here.
            return parentHeight
        }
    }

    /**
     * Listeners in insertion order; addBottomSheetCallback drops duplicates, and onStateChanged
     * and onSlide reach them only while the sheet view is still referenced.
     */
    private val callbacks: ArrayList<BottomSheetCallback> = ArrayList()

    /**
     * Shared with the scroller, so setClosePanelMode changes the curve of the next drag-helper
     * slide.
     */
    private val sheetInterpolator: CustomerInterpolator

    private val scroller: OverScroller

    /**
     * Visible height of the collapsed sheet, at least 0. Example: parent 2000, peek 1000 and
     * offset 100 give collapsedTop 1000.
     */
    private var peekHeight = 1000

    /**
     * 设置浮窗折叠时的展示高度
     * @param centerStateHeight peekHeight 浮窗折叠时的高度
     */
    fun setPeekHeight(centerStateHeight: Int) {
        // The check runs before clamping, so a negative value that differs from the current one
        // still sets peekHeight to 0. Only a collapsed sheet with a live view is re-settled; other
        // states use the new collapsedTop on their next settle or layout.
        if (peekHeight != centerStateHeight) {
            peekHeight = max(0, centerStateHeight)
            if (viewRef != null) {
                calculateCollapsedTop()
                if (state == STATE_COLLAPSED) {
                    val view = viewRef!!.get()
                    if (view != null) {
                        settleOnLayout(state)
                    }
                }
            }
        }
    }

    /**
     * 浮层全屏显示时顶部的偏移量
     * @param fullStateTopOffset 控制全屏显示时，浮窗距离顶部的偏移量
     */
    fun setFullStateTopOffset(fullStateTopOffset: Int) {
        // Negative offsets are ignored with a log. Only collapsedTop is recomputed here; hiddenTop
        // and the sheet's position follow at the next layout or settle.
        if (fullStateTopOffset < 0) {
            VaLog.d(TAG, "IllegalArgument: fullStateTopOffset at least 0, ignore")
            return
        }

        this.fullStateTopOffset = fullStateTopOffset
        calculateCollapsedTop()
    }

    /**
     * Returns one of the private STATE_ values 1 to 6 as a raw Int.
     */
    fun getState(): Int {
        return state
    }

    /**
     * decelerate_quint drives ordinary settles and fast_out_slow_in drives closing; both go into
     * one injected CustomerInterpolator that also backs the scroller, so the scroller follows its
     * mode.
     */
    init {
        val defaultInterpolator: Interpolator =
            AnimationUtils.loadInterpolator(context, android.R.interpolator.decelerate_quint)
        val closeInterpolator: Interpolator =
            AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in)
        sheetInterpolator = get<CustomerInterpolator> { parametersOf(defaultInterpolator, closeInterpolator) }
        scroller = HwOverScroller(context, sheetInterpolator)
    }

    /**
     * 判断是否拦截触摸事件，按下点不在浮窗内时忽略本次触摸
     */
    public override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
        // A hidden sheet never intercepts, and marking the gesture ignored keeps onTouchEvent from
        // capturing the sheet or consuming the event.
        if (!child.isShown()) {
            ignoreTouches = true
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.x.toInt()
                initialTouchY = event.y.toInt()
                // A down outside the sheet's bounds ignores the whole gesture, leaving those
                // touches to the views behind it.
                ignoreTouches = !parent.isPointInChildBounds(child, initialTouchX, initialTouchY)
            }

            // Ending an ignored gesture clears the flag so the next down starts fresh.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (ignoreTouches) {
                    ignoreTouches = false
                    return false
                }
            }
            else -> {}
        }

        // Otherwise the drag helper decides, once movement passes its touch slop and
        // tryCaptureView accepts the sheet.
        var shouldInterceptTouchEvent = false
        if (!ignoreTouches) {
            if (dragHelper != null) {
                shouldInterceptTouchEvent = dragHelper!!.shouldInterceptTouchEvent(event)
            }
        }
        return shouldInterceptTouchEvent
    }

    public override fun onTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
        if (!child.isShown()) {
            return false
        }
        val action = event.actionMasked
        // While a drag is in progress, a new down is consumed without reaching the helper, so the
        // running capture is not reset.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true
        }
        if (dragHelper != null) {
            // The helper sees every event here, even in ignored gestures; only the capture and the
            // return value depend on ignoreTouches.
            dragHelper!!.processTouchEvent(event)
        }
        if (action == MotionEvent.ACTION_MOVE && !ignoreTouches) {
            // 竖直移动距离超过touchSlop时主动捕获浮窗
            val dif = abs(initialTouchY - event.y)
            // Example: with touchSlop 24, a move 30 px from the down point captures the sheet with
            // that event's pointer, unless a settle is running or dragging is blocked.
            if (dragHelper != null && dif > dragHelper!!.touchSlop && state != STATE_SETTLING && isDraggable()) {
                dragHelper!!.captureChildView(child, event.getPointerId(event.actionIndex))
            }
        }
        // Consumes the rest of the gesture only when it began on the sheet.
        return !ignoreTouches
    }

    /**
     * 布局浮窗，并按当前状态设置偏移和底部边距
     * @param parent parent
     * @param child child
     * @param layoutDirection view的布局方式
     * @return true
     */
    public override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        // Copies the parent's fitsSystemWindows to the child when the child lacks it.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(
                child
            )
        ) {
            child.fitsSystemWindows = true
        }
        // Creates the view reference and helper on the first pass only; later passes reuse them.
        initDragHelper(parent, child)
        // Read before the parent lays the child out again, so a sheet that is dragging or settling
        // can be put back where it was.
        val savedTop: Int = child.top
        parent.onLayoutChild(child, layoutDirection)
        parentWidth = parent.width
        // The old height is kept so callbacks hear onParentHeightChanged only when the height
        // actually changes.
        val oldParentHeight: Int = parentHeight
        parentHeight = parent.height
        calculateCollapsedTop()
        calculateHiddenTop()
        // Each resting state shifts the freshly laid-out child down by its top and sets an equal
        // bottom margin, which applyBottomMargin applies on the next pass; only the draggable
        // collapsed case keeps the margin at 0.
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, fullStateTopOffset)
            applyBottomMargin(child, fullStateTopOffset)
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedTop)
            if (isDraggable()) {
                applyBottomMargin(child, 0)
            } else {
                applyBottomMargin(child, collapsedTop)
            }
        } else if (state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, hiddenTop)
            applyBottomMargin(child, hiddenTop)
        } else if (state == STATE_CLOSING) {
            ViewCompat.offsetTopAndBottom(child, parentHeight)
            applyBottomMargin(child, parentHeight)
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            // Restores the drag position: a sheet that was at 700 and now sits at 0 is shifted by
            // 700.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.top)
            applyBottomMargin(child, savedTop - child.top)
        }
        if (oldParentHeight != this.parentHeight) {
            for (i in callbacks.indices) {
                val callback: BottomSheetCallback = callbacks.get(i)
                callback.onParentHeightChanged(child, this.parentHeight)
            }
        }
        return true
    }

    /**
     * 求出bottom sheet移动后的位置，并调用回调
     * @param top bottom sheet当前的上边界
     */
    private fun dispatchOnSlide(top: Int) {
        // Below collapsedTop the ratio is negative, down to -1 at parentHeight; above it the ratio
        // rises to 1 at fullStateTopOffset. Example: parent 2000, collapsedTop 1000, offset 100:
        // top 1500 gives -0.5 and top 550 gives 0.5.
        val ratio: Float
        if (top > collapsedTop) {
            ratio = ((collapsedTop - top).toFloat()) / ((this.parentHeight - collapsedTop).toFloat())
        } else if (collapsedTop == fullStateTopOffset) {
            ratio = 0f
        } else {
            ratio = ((collapsedTop - top).toFloat()) / ((collapsedTop - fullStateTopOffset).toFloat())
        }
        val bottomSheet: View? = viewRef?.get()
        if (bottomSheet != null) {
            for (i in callbacks.indices) {
                val callback: BottomSheetCallback = callbacks.get(i)
                callback.onSlide(bottomSheet, ratio, parentHeight)
            }
        }
    }

    /**
     * 当状态改变时，调用回调设置状态变化
     *
     * @param newState 状态
     */
    private fun setStateInternal(newState: Int) {
        // Repeated states are dropped, so callbacks hear each change once.
        if (state == newState) {
            return
        }
        state = newState
        val bottomSheet: View? = viewRef?.get()
        if (bottomSheet != null) {
            // Entering COLLAPSED away from collapsedTop starts a slide to collapsedTop before the
            // callbacks are told.
            if (state == STATE_COLLAPSED) {
                val top: Int = bottomSheet.top
                if (top != collapsedTop) {
                    settleTo(bottomSheet, newState, collapsedTop, false)
                }
            }
            for (i in callbacks.indices) {
                val callback: BottomSheetCallback = callbacks.get(i)
                callback.onStateChanged(bottomSheet, newState)
            }
        }
    }

    private fun calculateHiddenTop() {
        // Never above collapsedTop; with bottomOffset at 0 it equals parentHeight unless
        // collapsedTop is larger.
        hiddenTop = max(parentHeight - bottomOffset, collapsedTop)
    }

    private fun calculateCollapsedTop() {
        // A peek taller than the space below fullStateTopOffset pins collapsedTop there: parent
        // 2000, peek 2500 and offset 100 give 100.
        collapsedTop = max(parentHeight - peekHeight, fullStateTopOffset)
    }

    /**
     * Runs on each animation frame while the drag helper's slide continues, then applies the
     * target state once; postSettle reuses one instance and can change its target mid-slide.
     */
    internal inner class StateSettingRunnable(val view: View, targetState: Int) : Runnable {
        private var running: Boolean = false
        private var targetState: Int = 0

        init {
            this.targetState = targetState
        }

        fun isRunning(): Boolean {
            return running
        }

        fun setRunning(running: Boolean) {
            this.running = running
        }

        fun setTargetState(targetState: Int) {
            this.targetState = targetState
        }

        override fun run() {
            // continueSettling(true) moves the view a step and returns true while the slide is
            // unfinished, so the runnable posts itself again for the next frame.
            if (dragHelper != null && dragHelper!!.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, (this))
            } else {
                setStateInternal(targetState)
            }
            running = false
        }
    }

    /**
     * 通过反射把ViewDragHelper的scroller替换为自定义的scroller，release为true时置空
     */
    private fun replaceDragScroller(release: Boolean) {
        // With release the field is set to null, so the helper no longer holds this behavior's
        // scroller once the helper is dropped.
        var scroller: OverScroller? = this.scroller
        if (release) {
            scroller = null
        }
        try {
            // The field is looked up by reflection; when it is missing or not accessible, the
            // helper keeps its own scroller and only a log line records it.
            val declaredField: Field = dragHelper!!.javaClass.getDeclaredField("mScroller")
            declaredField.setAccessible(true)
            declaredField.set(dragHelper, scroller)
        } catch (e: NoSuchFieldException) {
            VaLog.d(TAG, "NoSuchFieldException, use default scroller")
        } catch (e2: IllegalAccessException) {
            VaLog.d(TAG, "IllegalAccessException, use default scroller")
        }
    }

    /**
     * Duplicates, judged by equals, are ignored.
     */
    fun addBottomSheetCallback(callback: BottomSheetCallback) {
        if (!callbacks.contains(callback)) {
            (callbacks.add(callback))
        }
    }

    /**
     * Dropping the view reference and helper here and on detach makes the next onLayoutChild build
     * both again for the new child.
     */
    public override fun onAttachedToLayoutParams(layoutParams: CoordinatorLayout.LayoutParams) {
        super.onAttachedToLayoutParams(layoutParams)
        viewRef = null
        dragHelper?.let {
            replaceDragScroller(true)
            dragHelper = null
        }
    }

    public override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        viewRef = null
        dragHelper?.let {
            replaceDragScroller(true)
            dragHelper = null
        }
    }

    private fun isDraggable(): Boolean{
        return if (draggableCondition == null) {
            true
        } else {
            draggableCondition!!.invoke()
        }
    }

    /**
     * Lazily creates one runnable bound to the first child it sees; if that runnable is still
     * running, only its target changes and no second frame callback is posted.
     */
    private fun postSettle(child: View, state: Int) {
        if (settleRunnable == null) {
            settleRunnable = StateSettingRunnable(child, state)
        }
        if (settleRunnable!!.isRunning()) {
            settleRunnable!!.setTargetState(state)
        } else {
            settleRunnable!!.setTargetState(state)
            ViewCompat.postOnAnimation(child, (settleRunnable)!!)
            settleRunnable!!.setRunning(true)
        }
    }

    /**
     * Screen y grows downward, so a negative velocity is an upward fling; zero velocity falls back
     * to the nearest resting top.
     */
    private fun settleByVelocity(
        releasedChild: View, yvel: Float
    ) {
        if (yvel < 0) {
            settleUp(releasedChild)
        } else if (yvel > 0) {
            settleDown(releasedChild)
        } else {
            settleToNearest(releasedChild)
        }
    }

    /**
     * Examples with collapsedTop 1000 and hiddenTop 2000: from top 600 with collapsible false the
     * sheet stops at 1000; with collapsible true it goes to hiddenTop, or to parentHeight as
     * CLOSING when hideable. From top 1200, hideable alone picks HIDDEN or CLOSING.
     */
    private fun settleDown(child: View) {
        val finalTop: Int
        val targetState: Int
        if (child.top <= collapsedTop) {
            if (!collapsible) {
                targetState = STATE_COLLAPSED
                finalTop = collapsedTop
            } else {
                if (!hideable) {
                    targetState = STATE_HIDDEN
                    finalTop = hiddenTop
                } else {
                    targetState = STATE_CLOSING
                    finalTop = parentHeight
                }
            }
        } else if (!hideable) {
            targetState = STATE_HIDDEN
            finalTop = hiddenTop
        } else {
            targetState = STATE_CLOSING
            finalTop = parentHeight
        }
        settleTo(child, targetState, finalTop, true)
    }

    /**
     * From above both collapsedTop and hiddenTop, an upward fling always ends expanded; between
     * collapsedTop and hiddenTop it stops at collapsedTop unless collapsible. From at or below
     * hiddenTop, a sheet that is not hideable returns to hiddenTop; otherwise it rises to
     * COLLAPSED or EXPANDED by the same collapsible rule.
     */
    private fun settleUp(child: View) {
        val targetState: Int
        val finalTop: Int

        if (child.top < hiddenTop) {
            // 位于hidden位置之上
            if (child.top >= collapsedTop) {
                if (!collapsible) {
                    finalTop = collapsedTop
                    targetState = STATE_COLLAPSED
                } else {
                    finalTop = fullStateTopOffset
                    targetState = STATE_EXPANDED
                }
            } else {
                targetState = STATE_EXPANDED
                finalTop = fullStateTopOffset
            }
        } else {
            if (!hideable) {
                targetState = STATE_HIDDEN
                finalTop = hiddenTop
            } else {
                if (!collapsible) {
                    finalTop = collapsedTop
                    targetState = STATE_COLLAPSED
                } else {
                    finalTop = fullStateTopOffset
                    targetState = STATE_EXPANDED
                }
            }
        }
        settleTo(child, targetState, finalTop, true)
    }

    private fun settleToNearest(child: View) {
        val top: Int = child.top
        // Names as they stand: currentTop is the distance to the expanded top and expandedDiff the
        // distance to collapsedTop. Ties favour expanded, then collapsed, by the order of the
        // checks. Example: offset 100, collapsedTop 1000, hiddenTop 2000 and top 1400 give 1300,
        // 400 and 600, so the collapsed branch runs.
        val currentTop: Int = abs((top - fullStateTopOffset))
        val expandedDiff: Int = abs((top - collapsedTop))
        val hiddenDiff: Int = abs((top - hiddenTop))
        val min: Int = min(
            currentTop.toDouble(), min(
                expandedDiff.toDouble(), hiddenDiff.toDouble()
            )
        )
            .toInt()
        var targetState: Int
        val finalTop: Int
        if (min == currentTop) {
            finalTop = fullStateTopOffset
            targetState = STATE_EXPANDED
        } else if (min == expandedDiff) {
            if (!collapsible) {
                targetState = STATE_COLLAPSED
                finalTop = collapsedTop
            } else if (!hideable) {
                finalTop = hiddenTop
                targetState = STATE_HIDDEN
            } else {
                finalTop = parentHeight
                targetState = STATE_CLOSING
            }
        } else {
            if (!hideable) {
                targetState = STATE_HIDDEN
                finalTop = hiddenTop
            } else {
                finalTop = parentHeight
                targetState = STATE_CLOSING
            }
        }
        settleTo(child, targetState, finalTop, true)
    }

    /**
     * settleCapturedViewAt is only valid while ViewDragHelper is handling a release, so it serves
     * the release path; smoothSlideViewTo moves an uncaptured view. A false result, from no helper
     * or no distance to move, applies the target state at once instead of posting the runnable.
     */
    private fun settleTo(child: View, state: Int, top: Int, settleWithDrag: Boolean) {
        val settle: Boolean
        if (settleWithDrag) {
            settle = dragHelper != null && dragHelper!!.settleCapturedViewAt(
                child.left, top
            )
        } else {
            settle = dragHelper != null && dragHelper!!.smoothSlideViewTo(
                child, child.left, top
            )
        }
        if (settle) {
            setStateInternal(STATE_SETTLING)
            postSettle(child, state)
        } else {
            setStateInternal(state)
        }
    }

    /**
     * Both are created once and kept until the layout params change; the helper comes from Koin
     * with the parent and this behavior's callback, and its scroller is replaced right after.
     */
    private fun initDragHelper(parent: CoordinatorLayout, child: View) {
        if (viewRef == null) {
            viewRef = WeakReference(child)
        }
        if (dragHelper == null) {
            dragHelper = get<ViewDragHelper> { parametersOf(parent, dragCallback) }
            replaceDragScroller(false)
        }
    }

    /**
     * Requests are remapped by direction before settling. With collapsible set, COLLAPSED
     * requested from above becomes HIDDEN or CLOSING, and from below becomes EXPANDED. With
     * hideable set, HIDDEN requested from above becomes CLOSING, and from CLOSING becomes EXPANDED
     * or COLLAPSED. Example: collapsible and hideable, state EXPANDED, request COLLAPSED: the
     * first step already gives CLOSING.
     */
    fun setState(newState: Int) {
        var stateNew: Int = newState
        if (collapsible && stateNew == STATE_COLLAPSED) {
            if (state < STATE_COLLAPSED) {
                stateNew = if (hideable) {
                    STATE_CLOSING
                } else {
                    STATE_HIDDEN
                }
            }
            if (state > STATE_COLLAPSED) {
                stateNew = STATE_EXPANDED
            }
        }
        if (hideable && stateNew == STATE_HIDDEN) {
            if (state < STATE_HIDDEN) {
                // 下沉方向
                stateNew = STATE_CLOSING
            }
            if (state > STATE_HIDDEN) {
                // 上浮方向
                stateNew = if (collapsible) {
                    STATE_EXPANDED
                } else {
                    STATE_COLLAPSED
                }
            }
        }
        // The current state and values outside 1 to 6 are ignored.
        if (state == stateNew) {
            return
        }
        if (!isValidState(stateNew)) {
            return
        }
        // Before the first layout, only resting states are stored; onLayoutChild then places the
        // sheet at them without animating.
        if (viewRef == null) {
            if (stateNew == STATE_EXPANDED || stateNew == STATE_COLLAPSED || stateNew == STATE_HIDDEN || stateNew == STATE_CLOSING) {
                state = stateNew
            }
            return
        }
        settleOnLayout(stateNew)
    }

    private fun isValidState(state: Int): Boolean {
        return STATE_DRAGGING <= state && state <= STATE_CLOSING
    }

    /**
     * 用于监听bottom sheet的变化
     */
    interface BottomSheetCallback {
        /**
         * 当匹配一个触摸事件导致了bottom sheet改变状态，会被调用。
         *
         * @param bottomSheet bottom sheet的view
         * @param newState    发生的新的bottom sheet 状态
         */
        fun onStateChanged(bottomSheet: View, newState: Int)

        /**
         * 当bottom sheet正在被拖拽或者settling到另一个状态的时候，被调用
         *
         * @param bottomSheet bottom sheet的view
         * @param slideOffset 相对collapsed位置的偏移比例,
         * 1表示full expand,0表示collapsed
         * @param parentHeight   父view的高度
         */
        fun onSlide(bottomSheet: View, slideOffset: Float, parentHeight: Int)

        /**
         * 当parent的高度变化的时候
         * @param bottomSheet bottom sheet的view
         * @param parentHeight 父view的高度
         */
        fun onParentHeightChanged(bottomSheet: View, parentHeight: Int)
    }

    /**
     * Any state other than the three named ones, CLOSING included, targets parentHeight. The
     * interpolator mode set here stays until the next call, so it also shapes later release
     * settles.
     */
    internal fun settleWithInterpolator(sheet: View, state: Int) {
        var targetTop: Int = 0
        when (state) {
            STATE_EXPANDED -> targetTop = fullStateTopOffset
            STATE_COLLAPSED -> targetTop = collapsedTop
            STATE_HIDDEN -> targetTop = hiddenTop
            else -> targetTop = parentHeight
        }
        if (state == STATE_CLOSING) {
            sheetInterpolator.setClosePanelMode(true)
        } else {
            sheetInterpolator.setClosePanelMode(false)
        }
        settleTo(sheet, state, targetTop, false)
    }

    internal fun applyBottomMargin(sheet: View, margin: Int) {
        // Throws ClassCastException if the sheet's params are not CoordinatorLayout params. The
        // new margin applies at the next layout pass; an unchanged margin requests no layout, as
        // onLayoutChild calls this on every pass.
        val params = sheet.layoutParams as CoordinatorLayout.LayoutParams
        if (params.bottomMargin == margin) {
            return
        }
        params.bottomMargin = margin
        sheet.setLayoutParams(params)
        sheet.invalidate()
    }
    /**
     * When the parent has a pending layout and the view is attached, the settle is posted so it
     * starts after that layout has applied the new offsets and margins; otherwise it starts now.
     * Without a view nothing happens.
     */
    internal fun settleOnLayout(state: Int) {
        val vg: View? = viewRef?.get()
        if (vg != null) {
            val parent: ViewParent? = vg.parent
            if (parent != null && parent.isLayoutRequested && ViewCompat.isAttachedToWindow(vg)) {
                vg.post(
                    Runnable { settleWithInterpolator(vg, state) })
            } else {
                settleWithInterpolator(vg, state)
            }
        }
    }
}
