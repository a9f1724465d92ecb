/*
 * Animates a call card inside a FrameLayout between a collapsed and an expanded state. Expanding
 * grows the container height by the measured height of the expand area over 300 ms, and collapsing
 * shrinks it by that area's current height. During both, ImageView copies of the stop-call and
 * answer icons slide between the collapsed and expanded slots, and then the real icons are
 * revealed. The expanded and animating flags gate toggle, expand and collapse, so one animation
 * runs at a time. setupListeners needs a non-null container; after it, arrow clicks and taps
 * toggle, and vertical swipes expand or collapse.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;

public class CallCardViewHelper {
    private static final String TAG = "CallCardViewHelper";


    /**
     * Target state: flipped when an animation starts, not when it ends.
     */
    private boolean expanded;

    /**
     * True from the start of expand or collapse until onAnimationEnd; while it is set, every entry
     * point returns without changing state.
     */
    private boolean animating;

    /**
     * Its width is used to measure the expand area before that area is shown.
     */
    private View contentLayout;
    private View expandLayout;

    private View stopCallLayout;

    /**
     * Built in code rather than found in the layout; it is attached to the container only while it
     * travels between slots.
     */
    private ImageView stopCallIcon;
    /**
     * Destination of the stop-call copy when expanding, and its starting point when collapsing.
     */
    private View expandStopCallIcon;

    private View backToCallLayout;
    /**
     * Copy of the answer icon that travels between slots, handled like stopCallIcon.
     */
    private ImageView answerCallIcon;
    private View expandBackToCallIcon;

    private ImageView arrowIcon;
    private View arrowLayout;

    /**
     * Stays null when the constructor gets null, which makes expand and collapse return early.
     */
    private FrameLayout container;

    /**
     * Assigned in setupListeners just before onTouch is registered, so onTouch never sees it null.
     */
    private GestureDetectorCompat gestureDetector;

    public CallCardViewHelper(FrameLayout newContainer) {
        // Set before the null check so the flag is defined even for a helper without a container.
        animating = false;
        if (newContainer == null) {
            return;
        }
        container = newContainer;
        expandLayout = container.findViewById(R.id.expand_ll);
        contentLayout = container.findViewById(R.id.ll_content);

        stopCallLayout = container.findViewById(R.id.stop_call_fl);
        expandStopCallIcon = container.findViewById(R.id.expand_stop_call_iv);
        stopCallIcon = new ImageView(container.getContext());
        stopCallIcon.setBackgroundResource(R.drawable.shape_stop_ai_call);
        stopCallIcon.setImageResource(R.drawable.ic_stop_call);

        backToCallLayout = container.findViewById(R.id.back_to_call_fl);
        expandBackToCallIcon = container.findViewById(R.id.expand_back_to_call_iv);
        answerCallIcon = new ImageView(container.getContext());
        answerCallIcon.setBackgroundResource(R.drawable.shape_answer_ai_call);
        answerCallIcon.setImageResource(R.drawable.ic_answer_call);

        expanded = false;
        arrowIcon = container.findViewById(R.id.ic_call_arrow);
        arrowLayout = container.findViewById(R.id.fl_arrow);
        // Starts with the expand label because the card starts collapsed.
        arrowLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.card_expend));
    }

    private void prepareStopCallIconCollapsed() {
        stopCallLayout.setVisibility(View.INVISIBLE);
        expandStopCallIcon.setVisibility(View.INVISIBLE);
        // A view can have only one parent, so the copy is detached before addView; addView throws
        // IllegalStateException for a view that is still attached from an earlier run.
        detachView(stopCallIcon);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(stopCallIcon, params);
        // Progress 0 puts the copy on the collapsed slot without revealing or detaching anything.
        animateStopCall(0.0f);
    }

    private void prepareAnswerIconCollapsed() {
        backToCallLayout.setVisibility(View.INVISIBLE);
        expandBackToCallIcon.setVisibility(View.INVISIBLE);
        detachView(answerCallIcon);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(answerCallIcon, params);
        animateBackToCall(0.0f);
    }

    private void prepareStopCallIcon() {
        stopCallLayout.setVisibility(View.INVISIBLE);
        expandStopCallIcon.setVisibility(View.INVISIBLE);
        detachView(stopCallIcon);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(stopCallIcon, params);
        // Progress 1 puts the copy on the expanded slot; moveStopIcon reveals and detaches only at
        // 0, so the copy stays attached.
        moveStopIcon(1.0f);
    }

    private void prepareAnswerIcon() {
        backToCallLayout.setVisibility(View.INVISIBLE);
        expandBackToCallIcon.setVisibility(View.INVISIBLE);
        detachView(answerCallIcon);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(answerCallIcon, params);
        moveAnswerIcon(1.0f);
    }

    public void toggle() {
        // A toggle during an animation is dropped rather than queued.
        if (animating) {
            VaLog.d(TAG, "toggle isAnimateRunning");
            return;
        }
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void collapse() {
        if (container == null) {
            return;
        }
        if (!expanded) {
            VaLog.d(TAG, "collapse already");
            return;
        }
        if (animating) {
            VaLog.d(TAG, "collapse isAnimateRunning");
            return;
        }
        // Cleared before the animation starts, so a repeated collapse from a later swipe event
        // returns at the already-collapsed check above.
        expanded = false;
        VaLog.d(TAG, "collapse start");
        animating = true;
        startCollapseAnimation();
    }

    public void expand() {
        if (container == null) {
            return;
        }
        if (expanded) {
            VaLog.d(TAG, "expand already");
            return;
        }
        if (animating) {
            VaLog.d(TAG, "expand isAnimateRunning");
            return;
        }

        // Only expanding is reported; collapse sends no motion event.
        CallAssistantReportUtil.reportMotion("3");
        expanded = true;
        VaLog.d(TAG, "expand start");
        animating = true;
        startExpandAnimation();
    }

    private void startExpandAnimation() {
        final View v = container;

        // Measured at the content width with unbounded height so the full height of the expand
        // area is known before it is made visible.
        expandLayout.measure(
                View.MeasureSpec.makeMeasureSpec(contentLayout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final int containerHeight = container.getHeight();
        // Pins the current pixel height in place of WRAP_CONTENT so each frame can add to it.
        v.getLayoutParams().height = containerHeight;
        v.setVisibility(View.VISIBLE);

        // Both copies are placed on their collapsed slots, with the real icons hidden, before the
        // first frame.
        prepareStopCallIconCollapsed();
        prepareAnswerIconCollapsed();

        final int expandMeasuredHeight = expandLayout.getMeasuredHeight();
        Animation a =
                new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Example: with a 200 px container and a 120 px expand area, interpolated
                        // time 0.5 gives a height of 200 + 60 = 260. On the last frame the height
                        // returns to WRAP_CONTENT so the card can resize later.
                        if (interpolatedTime == 1) {
                            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            v.getLayoutParams().height =
                                    containerHeight + (int) (expandMeasuredHeight * interpolatedTime);
                        }
                        v.requestLayout();
                        // At progress 1 these reveal the real expanded icons and remove the
                        // copies.
                        animateStopCall(interpolatedTime);
                        animateBackToCall(interpolatedTime);
                    }
                };

        a.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        arrowIcon.setBackground(AppConfig.getAppContext().getDrawable(R.drawable.ic_call_handle_normal_up));
                        arrowLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.card_collapse));
                        detachView(answerCallIcon);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        a.setDuration(300L);
        a.setInterpolator(new FastOutLinearInInterpolator());
        v.startAnimation(a);
        // The expand area is made visible only after the animation has been started.
        expandLayout.setVisibility(View.VISIBLE);
    }

    private void startCollapseAnimation() {
        final View v = container;
        final int containerHeight = container.getHeight();
        // The expand area is already laid out at this point, so its current height is used instead
        // of a fresh measure.
        final int expandMeasuredHeight = expandLayout.getHeight();
        final int collapsedHeight = containerHeight - expandMeasuredHeight;
        Animation a =
                new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if (interpolatedTime == 1) {
                            expandLayout.setVisibility(View.GONE);
                            // On the final frame the expand area is hidden and the height goes back
                            // to WRAP_CONTENT, so later content changes still resize the card.
                            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // Example: with a 320 px container and a 120 px expand area,
                            // interpolated time 0.5 gives a height of 320 - 60 = 260.
                            v.getLayoutParams().height = containerHeight - (int) (expandMeasuredHeight * interpolatedTime);
                        }
                        v.requestLayout();
                        // Progress runs from 1 back to 0, so the copies travel from the expanded
                        // slots to the collapsed ones and are detached at 0.
                        moveStopIcon(1.0f - interpolatedTime);
                        moveAnswerIcon(1.0f - interpolatedTime);
                    }
                };

        a.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        arrowIcon.setBackground(AppConfig.getAppContext().getDrawable(R.drawable.ic_call_handle_normal));
                        animating = false;
                        arrowLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.card_expend));
                        detachView(answerCallIcon);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        // The copies start on the expanded slots, with the real icons hidden, before the first
        // frame.
        prepareStopCallIcon();
        prepareAnswerIcon();
        a.setDuration(300L);
        a.setInterpolator(new FastOutLinearInInterpolator());
        v.startAnimation(a);
    }

    private void onArrowClick(View view) {
        toggle();
    }

    private boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    private void positionAnswerIcon(float progress) {
        // Start and end points are read from the live layout on every frame, so the path follows
        // the slots while the container height changes.
        int[] backToCallIconStartPosition = new int[2];
        backToCallLayout.getLocationInWindow(backToCallIconStartPosition);
        int[] containerPosition = new int[2];
        container.getLocationInWindow(containerPosition);
        backToCallIconStartPosition[0] -= containerPosition[0];
        backToCallIconStartPosition[1] -= containerPosition[1];
        int[] backToCallIconEndPosition = new int[2];
        expandBackToCallIcon.getLocationInWindow(backToCallIconEndPosition);
        // Linear interpolation in the container's coordinates. Example: start (40, 300) relative
        // to the container, end (500, 620) in the window, container at (0, 100). Progress 0.5
        // gives x = 40 + (500 - 0 - 40) * 0.5 = 270 and y = 300 + (620 - 100 - 300) * 0.5 = 410.
        int newX =
                (int)
                        (backToCallIconStartPosition[0]
                                + (backToCallIconEndPosition[0] - containerPosition[0] - backToCallIconStartPosition[0])
                                * progress);
        int newY =
                (int)
                        (backToCallIconStartPosition[1]
                                + (backToCallIconEndPosition[1] - containerPosition[1] - backToCallIconStartPosition[1])
                                * progress);
        answerCallIcon.setX(newX);
        answerCallIcon.setY(newY);
    }

    /**
     * Used by collapse, where progress 0 is the end: the real collapsed icon is shown and the copy
     * removed.
     */
    private void moveAnswerIcon(float progress) {
        positionAnswerIcon(progress);
        if (progress == 0) {
            backToCallLayout.setVisibility(View.VISIBLE);
            detachView(answerCallIcon);
        }
    }

    /**
     * Used by expand, where progress 1 is the end: the real expanded icon is shown and the copy
     * removed. The exact comparison holds on the last frame, where the interpolated time reaches
     * 1.
     */
    private void animateBackToCall(float progress) {
        positionAnswerIcon(progress);
        if (progress == 1.0f) {
            expandBackToCallIcon.setVisibility(View.VISIBLE);
            detachView(answerCallIcon);
        }
    }

    /**
     * Same interpolation as positionAnswerIcon, applied to the stop-call copy.
     */
    private void positionStopIcon(float progress) {
        int[] stopCallIconStartPosition = new int[2];
        stopCallLayout.getLocationInWindow(stopCallIconStartPosition);
        int[] containerPosition = new int[2];
        container.getLocationInWindow(containerPosition);
        stopCallIconStartPosition[0] -= containerPosition[0];
        stopCallIconStartPosition[1] -= containerPosition[1];
        int[] stopCallIconEndPosition = new int[2];
        expandStopCallIcon.getLocationInWindow(stopCallIconEndPosition);
        int newX =
                (int)
                        (stopCallIconStartPosition[0]
                                + (stopCallIconEndPosition[0] - containerPosition[0] - stopCallIconStartPosition[0])
                                * progress);
        int newY =
                (int)
                        (stopCallIconStartPosition[1]
                                + (stopCallIconEndPosition[1] - containerPosition[1] - stopCallIconStartPosition[1])
                                * progress);
        stopCallIcon.setX(newX);
        stopCallIcon.setY(newY);
    }

    private void moveStopIcon(float progress) {
        positionStopIcon(progress);
        if (progress == 0) {
            stopCallLayout.setVisibility(View.VISIBLE);
            detachView(stopCallIcon);
        }
    }

    private void animateStopCall(float progress) {
        positionStopIcon(progress);
        if (progress == 1.0f) {
            expandStopCallIcon.setVisibility(View.VISIBLE);
            detachView(stopCallIcon);
        }
    }

    private void detachView(View view) {
        // Does nothing for a null view or for one without a ViewGroup parent, so repeated detaches
        // at animation end have no effect.
        if (view == null) {
            return;
        }
        final ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup targetParent = (ViewGroup) parent;
            targetParent.removeView(view);
        }
    }

    public void setupListeners() {
        // Arrow clicks go straight to toggle, so they are dropped while an animation runs.
        arrowLayout.setOnClickListener(this::onArrowClick);
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(AppConfig.getAppContext());
        gestureDetector =
                new GestureDetectorCompat(
                        container.getContext(),
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onScroll(
                                    MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
                                // event1 is the gesture's down event, so diffY is the total
                                // vertical travel since the finger went down, not the last step.
                                float diffY = event2.getY() - event1.getY();
                                // Mostly horizontal movement is left to the default handling.
                                if (Math.abs(event2.getX() - event1.getX()) > Math.abs(diffY)) {
                                    return super.onScroll(event1, event2, distanceX, distanceY);
                                }

                                // The swipe must exceed twice the touch slop: with a 24 px slop,
                                // the finger has to move more than 48 px vertically. onScroll
                                // keeps firing during one swipe, and the later calls return early
                                // in expand or collapse through the expanded and animating checks.
                                if (Math.abs(diffY) > viewConfiguration.getScaledTouchSlop() + viewConfiguration.getScaledTouchSlop()) {
                                    // Swipe toward bottom -> expand
                                    if (diffY > 0) {
                                        expand();
                                    } else {
                                        collapse();
                                    }
                                    return true;
                                }
                                return super.onScroll(event1, event2, distanceX, distanceY);
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                VaLog.d(TAG, "onSingleTapConfirmed");
                                // Confirmed taps exclude the taps of a double tap, so a double tap
                                // does not toggle the card.
                                toggle();
                                return true;
                            }
                        });
        // The detector's onDown is not overridden and returns false, so onTouch does not claim the
        // down event. Being clickable lets the container's own onTouchEvent claim it, so the later
        // move and up events still reach the detector.
        container.setClickable(true);
        container.setOnTouchListener(this::onTouch);
    }
}
