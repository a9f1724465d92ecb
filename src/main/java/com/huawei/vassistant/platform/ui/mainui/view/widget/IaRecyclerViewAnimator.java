/*
 * Runs three kinds of list animation on an IaRecyclerView one at a time: fading visible cards in,
 * fading chosen cards out, and scrolling toward the end of the list. Each public start method
 * either begins its action at once, setting currentAction and the animating flag, or, while
 * another action runs, queues an action object that replays the start method later. Fade-in and
 * scroll do not run directly: they reset a one-shot draw listener and call notifyDataSetChanged,
 * and the next draw invokes doFadeIn or doSmoothScrollToBottom. An action ends by clearing
 * animating and calling runNextAction, and a completed scroll chains into a fade-in of whatever is
 * then visible.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.AnimateStatusInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 消息卡片滑动与淡入淡出动画
 *
 */
public class IaRecyclerViewAnimator {
    private static final String TAG = "IaRecyclerViewAnimator";
    /**
     * Pending actions in arrival order. enqueueAction adds to it only while animating is true, and
     * runNextAction takes one action, after pollAction collapses duplicates, each time an action
     * finishes.
     */
    public final Queue<ActionInterface> actionQueue = new LinkedBlockingDeque<>();
    public final IaRecyclerView recyclerView;
    public final OnDrawListener onDrawListener;
    // 1: 淡入, 2: 淡出, 3: 滚动
    public int currentAction;

    /**
     * True from the moment a start method begins an action until that action's animation or scroll
     * completes; while it is true, every start method queues instead of running. Finishing code
     * clears it before runNextAction, so the replayed start method sees false and runs at once.
     */
    public boolean animating = false;

    /**
     * Created and registered on the list only by the first smooth scroll, then kept. It therefore
     * also sees scrolls the user drags, which is why finishScrollAction accepts an idle state when
     * no action is running.
     */
    public RecyclerView.OnScrollListener scrollListener;
    /**
     * Optional hook. startFadeIn calls its onPrepare only when a fade-in actually starts, not when
     * one is queued; the fade-in that finishScrollAction runs directly does not call it.
     */
    public FadeInListenerInterface fadeInListener;

    /**
     * Constructor
     */
    public IaRecyclerViewAnimator(final IaRecyclerView recyclerView) {
        // Registers the draw listener once for the animator's lifetime; with a null list nothing
        // is registered. Because drawHandled starts false, the first draw runs onDraw with
        // currentAction 0, which only logs and then marks the listener handled.
        this.recyclerView = recyclerView;
        this.onDrawListener = new OnDrawListener();
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnDrawListener(onDrawListener);
        }
    }

    /**
     * onDraw回调侦听类
     */
    public class OnDrawListener implements ViewTreeObserver.OnDrawListener {
        /**
         * Set by the first draw after a reset so that one reset triggers exactly one action,
         * however many frames the list draws afterwards.
         */
        public boolean drawHandled = false;

        /**
         * Called right before notifyDataSetChanged or scrollToPosition, so the next draw, which
         * shows the new layout, is the one that starts the action.
         */
        public void reset() {
            drawHandled = false;
        }


        // 在绘制触发时候用
        @Override
        public void onDraw() {
            // Dispatch by currentAction: 1 runs the fade-in and 3 the scroll to the end. Value 2
            // needs nothing here because startFadeOut calls doFadeOut directly without waiting for
            // a draw.
            if (drawHandled) {
                return;
            }
            drawHandled = true;
            VaLog.debug(TAG, "[onDraw] currentAction={}", currentAction);
            if (currentAction == 1) {
                VaLog.debug(TAG, "[onDraw] doFadeIn");
                doFadeIn();
            } else if (currentAction == 3) {
                VaLog.debug(TAG, "[onDraw] doSmoothScrollToBottom");
                doSmoothScrollToBottom();
            } else {
                    VaLog.debug(TAG, "[onDraw] currentAction is not ACTION_SCROLL");
            }
        }
    }

    /**
     * 定义动作接口，入等待队列后依次执行
     */
    public interface ActionInterface {
        /**
         * 执行动作
         */
        void doAction();
    }


    /**
     * 滚动
     */
    public class ScrollAction implements ActionInterface {
        /**
         * Replays startSmoothScrollToBottom when dequeued; animating is already false then, so the
         * scroll starts instead of being queued again.
         */
        @Override
        public void doAction() {
            startSmoothScrollToBottom();
        }
    }

    /**
     * The type  淡入FadeIn 动画
     */
    public class FadeInAction implements ActionInterface {
        /**
         * Replays startFadeIn when dequeued, which also fires the fade-in listener's onPrepare at
         * that point.
         */
        @Override
        public void doAction() {
            startFadeIn();
        }
    }

    /**
     * The type fadeOut 淡出
     */
    public class FadeOutAction implements ActionInterface {
        // 需要淡出的条目
        public List<ViewEntry> entries;
        // 侦听
        public AnimatorListenerAdapter listener;

        /**
         * 构造方法
         */
        public FadeOutAction(List<ViewEntry> entries,
            AnimatorListenerAdapter listener) {
            // The entries and listener belong to this one action, which is why pollAction never
            // merges consecutive fade-outs.
            this.entries = entries;
            this.listener = listener;
        }

        @Override
        public void doAction() {
            startFadeOut(entries, listener);
        }
    }


    // fadeIn 动画
    public final void doFadeIn() {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        AnimatorSet animatorSet = new AnimatorSet();
        VaLog.d(TAG, "fade in firstItem = {} lastItem = {}", firstItemPosition, lastItemPosition);
        // The visible-position queries return a negative value when no child is laid out; then
        // there is nothing to fade, so the action ends and the queue advances at once.
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            VaLog.warn(TAG, "[doFadeIn] firstItemPosition or lastItemPosition is invalid.");
            animating = false;
            runNextAction();
            return;
        }
        playFadeInAnimations(layoutManager, firstItemPosition, lastItemPosition,
            animatorSet);

        // The set is empty when every visible entry had already entered (status 2) or carried no
        // ViewEntry tag; the action then ends synchronously without starting the set.
        if (animatorSet.getChildAnimations().size() > 0) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    VaLog.debug(TAG, "fade in onAnimationEnd");
                    runNextAction();
                }
            });
            animatorSet.start();
        } else {
            VaLog.debug(TAG, "don't need execute fade in");
            animating = false;
            runNextAction();
        }
    }


    //  item 渐隐
    public final void doFadeOut(List<ViewEntry> entries,
        final AnimatorListenerAdapter listener) {
        // With no list the action only clears animating; it does not advance the queue.
        if (recyclerView == null) {
            animating = false;
            return;
        }
        VaLog.debug(TAG, "doFadeOut");
        // An invisible list or an empty adapter has nothing visible to fade, so the action is
        // skipped and the next queued one runs.
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            animating = false;
            runNextAction();
            return;
        }
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 0) {
            animating = false;
            runNextAction();
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        AnimatorSet animatorSet = new AnimatorSet();
        VaLog.debug(TAG, "[doFadeOut] firstItemPosition = " + firstItemPosition + "  lastItemPosition = " + lastItemPosition);
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            VaLog.i(TAG, "[doFadeOut] firstItemPosition or lastItemPosition is invalid.");
            animating = false;
            runNextAction();
            return;
        }
        playFadeOutAnimations(entries, layoutManager, firstItemPosition, lastItemPosition,
            animatorSet);

        // Only when at least one view received an animator is the caller's listener invoked, after
        // the whole set ends; when nothing was animated the listener is not called at all.
        if (animatorSet.getChildAnimations().size() > 0) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    VaLog.debug(TAG, "fade out onAnimationEnd");
                    // The caller's callback runs before runNextAction, so whatever it changes is
                    // already in place when the next queued action starts.
                    listener.onAnimationEnd(animation);
                    runNextAction();
                }
            });
            animatorSet.start();
        } else {
            animating = false;
            runNextAction();
        }
    }

    /**
     * Sums the stored heights (getViewHeight) of adapter items from startIndex inclusive to
     * endIndex exclusive, skipping indices for which the adapter returns an empty Optional; an
     * empty or reversed range gives 0. Example: heights 120, 80 and 200 at indices 3 to 5 with
     * range (3, 6) give 400. Stored heights let the scroll code measure items that currently have
     * no view.
     */
    public int sumViewHeights(IaRecyclerViewAdapter adapter, int startIndex, int endIndex) {
        int heights = 0;
        for (int i = startIndex; i < endIndex; i++) {
            Optional<ViewEntry> entry = adapter.getItem(i);
            if (entry.isPresent()) {
                heights += entry.get().getViewHeight();
            }
        }
        return heights;
    }

    /**
     * Bounds-checked lookup that turns an out-of-range index, such as i - 1 at position 0, or an
     * empty Optional into null; callers then treat the previous type as -1.
     */
    public final ViewEntry getEntryAt(IaRecyclerViewAdapter adapter, int index) {
        if (index < 0 || index >= adapter.getItemCount()) {
            return null;
        }
        Optional<ViewEntry> entry = adapter.getItem(index);
        return entry.isPresent() ? entry.get() : null;
    }

    // 播放淡入做的动画
    public final void playFadeInAnimations(LinearLayoutManager layoutManager, int firstItemPosition,
                                      int lastItemPosition, AnimatorSet animatorSet) {
        // Walks every visible position inclusively and adds one child animator per view whose
        // ViewEntry tag has not finished entering; positions without a view or tag are skipped.
        // All children go into the shared set through playTogether, so they start together, each
        // after its own 10 ms delay.
        for (int position = firstItemPosition; position <= lastItemPosition; position++) {
            View view = layoutManager.findViewByPosition(position);
            if (view == null) {
                VaLog.warn(TAG, "[doFadeIn]  view is null");
                continue;
            }
            VaLog.debug(TAG, "[doFadeIn]  view: {}", view);
            Object tag = view.getTag(R.id.baseviewholder_view_tag);
            ViewEntry entry = tag instanceof ViewEntry ? (ViewEntry) tag : null;
            if (entry == null) {
                VaLog.warn(TAG, "[doFadeIn] entry is null");
                continue;
            }
            VaLog.debug(TAG, "[doFadeIn] entry: {}", entry);
            // 动画状态
            AnimateStatusInfo animateStatusInfo = entry.getAnimateStatusInfo();
            VaLog.debug(TAG, "entry.getViewType: {} {} {}, view.getAlpha: {}",
                entry.getTemplateName(), ", entry.animateStatus: ",
                animateStatusInfo.getStatus(), view.getAlpha());
            // Status 2 is written by the end listener once an entry has finished entering; such a
            // view is shown fully opaque with no animation.
            if (animateStatusInfo.getStatus() == 2) {
                view.setAlpha(1.0f);
            } else {
                AnimatorSet fadeInAnimator;
                // View types 58 and 60 get the longer slide (75 dp, up to 500 ms); every other
                // type gets the short 15 dp rise over 200 ms.
                if (entry.getViewType() == 58
                    || entry.getViewType() == 60) {
                    animatorSet.getChildAnimations().size();
                    fadeInAnimator = createSlideFadeAnimator(view, 10L);
                } else {
                    animatorSet.getChildAnimations().size();
                    fadeInAnimator = createFadeInAnimator(view, 10L);
                }
                // 设置动画状态为进入
                animateStatusInfo.setStatus(1);
                // 动画结束进行的操作
                addEndListener(view, entry, animateStatusInfo, fadeInAnimator);
                // Status is set to 1 before the animation runs, so an entry still in flight is not
                // yet 2 and would be animated again by another fade-in pass before its end
                // listener marks it entered.
                animatorSet.playTogether(fadeInAnimator);
            }
        }
    }

    /**
     * Marks the entry as entered (status 2) when its own child set ends, then removes all
     * listeners from that set, this one included, so the set carries no callback afterwards.
     */
    public final void addEndListener(final View view,
        final ViewEntry entry, final AnimateStatusInfo animateStatusInfo,
        final AnimatorSet fadeInAnimator) {
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateStatusInfo.setStatus(2);
                VaLog.debug(TAG, "[onAnimationEnd] entry: {} {} {}, getAlpha:{}",
                    entry.getViewType(),
                    ", entry.animateStatus: ",
                    animateStatusInfo.getStatus(),
                    view.getAlpha());
                fadeInAnimator.removeAllListeners();
            }
        });
    }

    /**
     * Builds a set that moves the view from 15 dp below its place to 0 while raising alpha from 0
     * to 1; setDuration on the set gives both children 200 ms. Alpha is zeroed at once so the view
     * stays hidden through the start delay and until the shared set starts.
     */
    public final AnimatorSet createFadeInAnimator(View view, long startDelay) {
        AnimatorSet fadeInAnimatorSet = new AnimatorSet();
        Animator transAnimator = ObjectAnimator.ofFloat(view, "translationY",
            IaUtils.dpToPx(AppConfig.getAppContext(), 15.0f), 0f);
        Animator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeInAnimator.setInterpolator(AnimatorConstants.ALPHA_INTERPOLATOR);
        transAnimator.setInterpolator(
            new FastOutSlowInInterpolator());
        fadeInAnimatorSet.playTogether(transAnimator, fadeInAnimator);
        fadeInAnimatorSet.setTarget(view);
        fadeInAnimatorSet.setDuration(200L);
        fadeInAnimatorSet.setStartDelay(startDelay);
        view.setAlpha(0);
        return fadeInAnimatorSet;
    }

    /**
     * 创建淡入滑动动画
     */
    public final AnimatorSet createSlideFadeAnimator(View view, long startDelay) {
        // Unlike createFadeInAnimator, this set gets no overall duration, so its children keep
        // their own: alpha reaches 1 after 300 ms while the 75 dp rise continues until 500 ms.
        // Alpha is not zeroed in advance here.
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f );
        fadeInAnimator.setInterpolator(AnimatorConstants.ALPHA_INTERPOLATOR);
        fadeInAnimator.setDuration(300L);
        fadeInAnimator.setStartDelay(0);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(view, "translationY",
            IaUtils.dpToPx(AppConfig.getAppContext(), 75.0f), 0f);

        transAnimator.setInterpolator(PathInterpolatorCompat.create(0.2f, 0.0f, 0.1f, 1.0f));
        transAnimator.setDuration(500L);
        AnimatorSet fadeInAnimatorSet = new AnimatorSet();
        fadeInAnimatorSet.playTogether(transAnimator, fadeInAnimator);
        fadeInAnimatorSet.setTarget(view);
        fadeInAnimatorSet.setStartDelay(startDelay);
        return fadeInAnimatorSet;
    }

    /**
     * Same visible-range walk as playFadeInAnimations, but limited to the given entries when the
     * list is non-null; a null list fades every visible tagged view. Each chosen entry's status is
     * reset to 0 first, so a later fade-in animates it again instead of just making it opaque.
     */
    public final void playFadeOutAnimations(List<ViewEntry> entries,
        LinearLayoutManager layoutManager, int firstItemPosition, int lastItemPosition,
        AnimatorSet animatorSet) {
        for (int position = firstItemPosition; position <= lastItemPosition; position++) {
            View view = layoutManager.findViewByPosition(position);
            if (view == null) {
                VaLog.i(TAG, "[doFadeOut]  view is null");
                continue;
            }
            VaLog.debug(TAG, "[doFadeOut]  view: {}", view);
            Object tag = view.getTag(R.id.baseviewholder_view_tag);
            ViewEntry entry = tag instanceof ViewEntry ? (ViewEntry) tag : null;
            if (entry == null) {
                VaLog.i(TAG, "[doFadeOut] entry is null");
                continue;
            }
            VaLog.debug(TAG, "[doFadeOut] entry: {}", entry);
            if (entries != null && !entries.contains(entry)) {
                continue;
            }
            AnimateStatusInfo animateStatusInfo = entry.getAnimateStatusInfo();
            VaLog.debug(TAG, "entry.getViewType(): {} {} {}",
                entry.getViewType(),
                ", entry.animateStatus: ", animateStatusInfo.getStatus());
            // 重置动画状态
            animateStatusInfo.setStatus(0);
            AnimatorSet fadeOutSet = new AnimatorSet();
            Animator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            alphaAnimator.setInterpolator(AnimatorConstants.ALPHA_INTERPOLATOR);
            // Types 58 and 60 fade in place; every other type also rises 15 dp while fading,
            // mirroring its fade-in. Both variants last 200 ms through the set duration.
            if (entry.getViewType() == 58
                || entry.getViewType() == 60) {
                fadeOutSet.play(alphaAnimator);
            } else {
                Animator transAnimator = ObjectAnimator.ofFloat(view, "translationY",
                    0f,
                    IaUtils.dpToPx(AppConfig.getAppContext(), -15.0f));
                transAnimator.setInterpolator(new FastOutSlowInInterpolator());
                fadeOutSet.playTogether(transAnimator, alphaAnimator);
                animatorSet.getChildAnimations().size();
                fadeOutSet.setStartDelay(0L);
            }
            fadeOutSet.setTarget(view);
            fadeOutSet.setDuration(200L);
            animatorSet.playTogether(fadeOutSet);
        }
    }

    /**
     * Runs at most one queued action; on an empty queue nothing happens and the animator stays
     * idle, because callers clear animating before calling this.
     */
    public final void runNextAction() {
        // get next action
        ActionInterface action = pollAction();
        if (action != null) {
            action.doAction();
        }
    }

    // 取出下一个动作，并跳过紧随其后的同类动作（淡出动作除外）
    public final ActionInterface pollAction() {
        // get next action
        ActionInterface action = actionQueue.poll();
        // Consecutive fade-in or scroll actions collapse into the first one. Fade-outs are kept,
        // since each carries its own entries and listener.
        if (action != null) {
            // Example: the queue [FadeIn, FadeIn, Scroll, Scroll] yields the first FadeIn and
            // leaves [Scroll, Scroll]; the next call yields one Scroll and empties the queue. Two
            // queued FadeOuts are returned one per call.
            while (true) {
                ActionInterface nextAction = actionQueue.peek();
                if (nextAction == null || nextAction.getClass() != action.getClass()
                    || action instanceof FadeOutAction) {
                    break;
                }
                actionQueue.poll();
            }
        }
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "[pollAction] action = {}",
                ( action != null) ? action.getClass() : "NULL");
        }
        return action;
    }

    /**
     * Start smooth scroll to bottom
     * public 方法
     */
    public void startSmoothScrollToBottom() {
        // A scroll requested mid-animation is queued through enqueueAction, which also drops
        // queued fade-ins and scrolls. Otherwise the scroll waits for the next draw:
        // notifyDataSetChanged forces a relayout and onDraw then calls doSmoothScrollToBottom
        // against the new item count. The adapter must be set.
        if (animating) {
            VaLog.debug(TAG, "[smoothScrollToBottom] is animating now, "
                + "current action is " + currentAction + ","
                + "so add to queue.");
            enqueueAction(new ScrollAction());
        } else {
            VaLog.debug(TAG, "start smoothScrollToBottom, "
            + "reset OnDrawListener and notifyDataSetChanged");
            currentAction = 3;
            animating = true;
            onDrawListener.reset(); // 一次性，初始化
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The target is derived from the last adapter index and the speed from how far that target
     * lies from the current visible range; adapters other than IaRecyclerViewAdapter produce no
     * scroll.
     */
    public final void doSmoothScrollToBottom() {
        VaLog.debug(TAG, "doSmoothScrollToBottom :{}", this);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (layoutManager == null || adapter == null
            || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        } else {
            LinearLayoutManager iaLayoutManager = (LinearLayoutManager) layoutManager;
            if ((adapter instanceof IaRecyclerViewAdapter)) {
                IaRecyclerViewAdapter iaAdapter = (IaRecyclerViewAdapter)adapter;
                int firstItemPosition = iaLayoutManager.findFirstVisibleItemPosition();

                // The layout manager's item count is the adapter's, so lastPosition is -1 on an
                // empty list, which ends the action below.
                int lastPosition = iaLayoutManager.getItemCount() - 1;
                VaLog.d(TAG, "doSmoothScroll" + " last: {}"
                    + " first: {} ", ( lastPosition),
                    (firstItemPosition));
                if (firstItemPosition < 0 || lastPosition < 0) {
                    VaLog.i(TAG, "[doSmoothScrollToBottom] firstItemPosition "
                        + "or lastItemPosition is invalid.");
                    animating = false;
                    runNextAction();
                    return;
                }
                int lastItemPosition = iaLayoutManager.findLastVisibleItemPosition();
                // 计算目标位置
                int targetPosition = calculateTargetPosition(lastPosition, iaAdapter);
                // 计算每像素速度
                float perPixel = calculateScrollSpeed(iaLayoutManager, iaAdapter,
                    firstItemPosition, lastItemPosition, targetPosition);
                VaLog.debug(TAG, "[doSmoothScrollToBottom] perPixel = {}", perPixel);
                // 滚动回调侦听
                if (scrollListener == null) {
                    // Any transition to idle, including the end of a user drag, goes through
                    // finishScrollAction, whose guard decides whether a fade-in follows.
                    scrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView1,
                            int newState) {
                            super.onScrollStateChanged(recyclerView1, newState);
                            VaLog.debug(TAG, "onScrollStateChanged {}", newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                VaLog.d(TAG, "onScrollStateChanged end, doNextAction -- {}", this);
                                finishScrollAction();
                            }
                        }
                    };
                    recyclerView.addOnScrollListener(scrollListener);
                }
                // 滚动
                smoothScrollTo(iaLayoutManager, perPixel, targetPosition);
            }
        }
    }

    public final void smoothScrollTo(final LinearLayoutManager iaLayoutManager,
        final float perPixel, int targetPosition) {
        // 0.001f is the exact value calculateScrollSpeed returns when the distance exceeds one
        // list height. That is why the equality test holds. In that case, if the target is off
        // screen, the list jumps there and fades in once the new layout is drawn instead of
        // animating the scroll.
        if (perPixel == 0.001f
                && !isPositionVisible(iaLayoutManager, targetPosition)) {
            // 一步到位
            VaLog.debug(TAG, "[doSmoothScrollToBottom] startScroller MAX_PIXEL_SPEED ,"
                        + "do scroll to {}", (targetPosition));
            iaLayoutManager.scrollToPosition(targetPosition);
            // 新布局绘制后执行fadeIn
            currentAction = 1;
            // animating stays true and currentAction becomes 1, so the draw of the jumped-to
            // layout runs doFadeIn, which clears animating and advances the queue when the fade
            // ends.
            onDrawListener.reset();
            return;
        }
        // The speed is fixed to perPixel milliseconds per pixel, and SNAP_TO_START aligns the
        // target item's top with the list's top, so the chosen item ends up first on screen when
        // enough content follows it.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return perPixel;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition1) {
                return iaLayoutManager.computeScrollVectorForPosition(targetPosition1);
            }

            @Override
            public int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public void onStart() {
                VaLog.debug(TAG, "onStart");
                super.onStart();
            }

            @Override
            public void onStop() {
                VaLog.debug(TAG, "onStop");
                super.onStop();
                // onStop and the idle scroll callback can both fire for one scroll. The first call
                // to finishScrollAction moves currentAction from 3 to 1, so the second finds
                // animating true with currentAction 1 and does nothing.
                if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    VaLog.debug(TAG, "[doSmoothScrollToBottom][onStop] SCROLL_STATE_IDLE, doNextAction --{}", this);
                    finishScrollAction();
                }
            }
        };
        // 设置滚动到哪个位置停止
        scroller.setTargetPosition(targetPosition);
        iaLayoutManager.startSmoothScroll(scroller);
    }

    // 滚动动作或空闲时的拖动结束后，按顺序执行一次fadeIn
    private void finishScrollAction() {
        // Runs when no action is active, as after a user drag, or when the active action is a
        // scroll. It takes over by setting animating and currentAction 1 before doFadeIn, which
        // clears animating and advances the queue when the fade ends. Fade-ins and fade-outs that
        // are already running are left alone.
        if (!animating || currentAction == 3) {
            currentAction = 1;
            animating = true;
            doFadeIn();
        }
    }

    // 计算目标位置
    public final int calculateTargetPosition(int position, IaRecyclerViewAdapter iaAdapter) {
        // Scans backwards from position for the item the scroll should bring to the top. A
        // right-avatar entry stops the scan at itself; type 2 stops at itself, or at its
        // predecessor when that is type 1; type 58 stops at its predecessor when that is type 60,
        // otherwise it records itself and the scan continues; types 220 and 217 record their
        // predecessor and the scan continues; types 137 and 136 count only at the starting
        // position. Lower matches overwrite earlier ones, and with no match the result is 0.
        int targetPosition = 0;
        // With no adapter the starting position is returned unchanged.
        if (iaAdapter == null) {
            VaLog.warn(TAG, "lastItemPosition : {}", position);
            return position;
        }

        // iaAdapter is not null
        for (int i = position; i >= 0; i--) {
            if (position > iaAdapter.getItemCount() - 1) {
                continue;
            }

            Optional<ViewEntry> entryOptional = iaAdapter.getItem(i);
            if (!entryOptional.isPresent()) {
                continue;
            }

            ViewEntry viewEntry = entryOptional.get();
            // Example: from position 7, where item 7 is type 220, item 6 matches nothing and item
            // 5 is a right avatar: i = 7 records 6, i = 6 changes nothing, and i = 5 records 5 and
            // stops, so 5 is returned. The avatar test comes first, so it takes precedence over
            // every type rule.
            if (isRightAvatar(viewEntry)) {
                targetPosition = i;
                break;
            } else if (viewEntry.getViewType() == 220
                || viewEntry.getViewType() == 217) {
                targetPosition = i - 1;
            } else if (viewEntry.getViewType() == 2) {
                ViewEntry previous = getEntryAt(iaAdapter, i - 1);
                int previousType = previous != null ? previous.getViewType() : -1;
                if (previousType == 1) {
                    targetPosition = i - 1;
                } else {
                    targetPosition = i;
                }
                break;
            } else if (viewEntry.getViewType() == 58) {
                ViewEntry previous = getEntryAt(iaAdapter, i - 1);
                int previousType = previous != null ? previous.getViewType() : -1;
                if (previousType == 60) {
                    targetPosition = i - 1;
                    break;
                } else {
                    targetPosition = i;
                }
            } else if (i == position && (viewEntry.getViewType() == 137
                || viewEntry.getViewType() == 136)) {
                targetPosition = i;
                break;
            }else{
                VaLog.debug(TAG,"else");

            }
        }
        // Recording i - 1 at i = 0 yields -1; the clamp turns that into 0.
        targetPosition = Math.max(0, targetPosition);
        VaLog.d(TAG, "calculateTargetPosition : {}", targetPosition);
        return targetPosition;
    }

    // 计算每像素滚动多少
    public float calculateScrollSpeed(LinearLayoutManager iaLayoutManager,
        IaRecyclerViewAdapter iaAdapter, int firstItemPosition, int lastItemPosition, int targetPosition) {
        // Returns the milliseconds per pixel that LinearSmoothScroller uses. The distance is
        // estimated from the child view edges plus the stored heights of the items between the
        // visible edge and the target, in one of three cases chosen by where the target lies
        // relative to the visible range.
        int distance;
        boolean scrollTobottom = false;
        int screenHeight = recyclerView.getBottom() - recyclerView.getTop();
        if (targetPosition <= firstItemPosition) {
            View firstView = iaLayoutManager.findViewByPosition(firstItemPosition);
            int invisibleHeight = 0;
            if (firstView != null) {
                invisibleHeight = firstView.getTop();
            }
            // Target at or above the first visible item: the distance is the stored heights from
            // the target up to the first visible item minus the first view's top, never below 0.
            // Example: heights 300 + 200 and a top of -40 give 540.
            int targetHeight = sumViewHeights(iaAdapter, targetPosition, firstItemPosition);
            distance = targetHeight - invisibleHeight;
            if (distance < 0) {
                distance = 0;
            }
            VaLog.debug(TAG, "[doSmoothScrollToBottom] targetPosition <="
                + " firstVisiblePos, dy = {}", distance);
        } else if (targetPosition >= lastItemPosition) {
            View lastView = iaLayoutManager.findViewByPosition(lastItemPosition);
            int invisibleHeight = 0;
            if (lastView != null) {
                invisibleHeight = lastView.getBottom() - screenHeight;
            }
            // screenHeight + (bottom - screenHeight) - height reduces to the last view's top, so
            // the distance is that top plus the stored heights from the last visible item up to
            // the target. Example: a top of 900 and heights 400 + 300 in a 1500 px list give 1600,
            // more than one list height, which selects the jump speed.
            int lastViewHeight = screenHeight + invisibleHeight
                - (lastView != null ? lastView.getHeight() : 0);
            int targetHeight = sumViewHeights(iaAdapter, lastItemPosition, targetPosition);
            distance = lastViewHeight + targetHeight;
            VaLog.debug(TAG, "[doSmoothScrollToBottom] targetPosition >="
                + " lastVisiblePos, dy = {}", distance);
            if (distance > screenHeight) {
                scrollTobottom = true;
            } else {
                scrollTobottom = false;
            }
        } else {
            //  targetPosition在firstItemPosition 下面，lastItemPosition 上面
            View firstView = iaLayoutManager.findViewByPosition(firstItemPosition);
            int invisibleHeight = 0;
            if (firstView != null) {
                invisibleHeight = firstView.getTop();
            }
            int targetHeight = sumViewHeights(iaAdapter, firstItemPosition, targetPosition);
            // Target inside the visible range: the stored heights from the first visible item up
            // to the target plus the first view's top. Example: heights 200 + 150 and a top of -50
            // give 300.
            distance = targetHeight + invisibleHeight;
            VaLog.debug(TAG, "[doSmoothScrollToBottom] targetPosition >="
                + " firstVisiblePos, dy = {}", distance);
        }

        VaLog.debug(TAG, "[doSmoothScrollToBottom] screen height = {}", screenHeight);
        // 距离超过一屏时直接跳转，否则按距离计算速度，上限 0.2
        float perPixel = 0.0f;
        if (scrollTobottom) {
            perPixel = 0.001f;
        } else {
            if (distance == 0) {
                perPixel = 0.2f;
            } else {
                // 50 / distance makes a scroll take about 50 ms whatever its length, and the 0.2
                // cap keeps short moves from spending more than 0.2 ms per pixel. Example: 1000 px
                // gives 0.05 ms per pixel; 100 px gives 0.5, capped to 0.2, about 20 ms. Zero
                // distance also uses 0.2.
                perPixel = 50.0f / distance;
            }

            if (perPixel > 0.2f) {
                perPixel = 0.2f;
            }
        }
        return perPixel;
    }

    // 判断是否为右侧头像
    public final boolean isRightAvatar(ViewEntry viewEntry) {
        // Compares the entry's avatar type with CardViewHolder.AvatarType.RIGHT_AVATAR.
        return viewEntry.getAvatarType() == CardViewHolder.AvatarType.RIGHT_AVATAR;
    }

    // 目标位置是否可见
    public final boolean isPositionVisible(LinearLayoutManager layoutManager, int position) {
        // Inclusive visible-range test; with nothing laid out both bounds are negative, so any
        // non-negative position counts as not visible.
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        return position >= startIndex && position <= lastIndex;
    }

    /**
     * Start fade in
     * public 方法
     */
    public void startFadeIn() {
        // Same deferral as the scroll: queue while busy; otherwise reset the draw listener and
        // rebind so that doFadeIn runs on the next draw, once the new items have views. onPrepare
        // is called right here, after the rebind is requested.
        if (animating) {
            VaLog.debug(TAG, "[fadeIn] is animating now, current action is {} {}",
                currentAction, ",so add to queue.");
            enqueueAction(new FadeInAction());
        } else {
            VaLog.debug(TAG, "start fadeIn" + ", reset OnDrawListener and notifyDataSetChanged");
            currentAction = 1;
            animating = true;
            onDrawListener.reset(); // 一次性，初始化
            recyclerView.getAdapter().notifyDataSetChanged();
            if (fadeInListener != null) {
                fadeInListener.onPrepare();
            }
        }
    }

    // 等待完成加入动作
    public final void enqueueAction(ActionInterface action) {
        // Example: the queue [FadeOut A, FadeIn, Scroll] plus a new Scroll becomes [FadeOut A,
        // Scroll]. Fade-ins and fade-outs are appended without removing anything.
        if (action instanceof ScrollAction) {
            // A scroll request discards every queued fade-in and scroll, so the queue then holds
            // only the pending fade-outs followed by this scroll.
            Iterator<ActionInterface> iterator = actionQueue.iterator();
            while (iterator.hasNext()) {
                if (!(iterator.next() instanceof FadeOutAction)) {
                    iterator.remove();
                }
            }
        }
        actionQueue.offer(action);
    }

    /**
     * Start fade out
     * public 方法
     * @param entries the entries
     * @param listener the listener
     */
    public void startFadeOut(List<ViewEntry> entries, AnimatorListenerAdapter listener) {
        // Fade-outs act on views already on screen, so unlike the other start methods this one
        // runs at once, without a rebind or a draw. With currentAction at 2, onDraw does nothing
        // for draws during the fade.
        if (animating) {
            VaLog.debug(TAG, "[fadeOut] is animating now, current action is {} {}",
                currentAction, ",so add to queue.");
            enqueueAction(new FadeOutAction(entries, listener));
        } else {
            currentAction = 2;
            animating = true;
            doFadeOut(entries, listener);
        }
    }

    // 侦听回调
    public interface FadeInListenerInterface {
        /**
         * Called by startFadeIn each time a fade-in actually begins, after the rebind is requested
         * and before the draw that runs the fade.
         */
        void onPrepare();
    }
}
