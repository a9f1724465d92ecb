/*
 * Animates hiding and showing a top and bottom bar around a content view. A collapse shrinks the
 * animated view from the top by titleBarHeight + lineHeight while its bottom edge stays fixed, and
 * an expand grows it back upward by the same amount. During either run the bars fade and the
 * container's top margin follows the title bar. Callers call collapse() or expand(). Each one
 * fixes the container's height, starts a 200 ms ValueAnimator whose per-frame callbacks update
 * alpha, margins, height and Y, and on end clears the animating flag and notifies the optional
 * listener.
 */
package com.huawei.vassistant.caption.ui.view.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

public class BarAnimator {

    /**
     * Callback fired from the animator's end callback once a collapse or expand has finished.
     */
    public interface BarAnimatorListener {
        void onExpandEnd();
        void onCollapseEnd();
    }

    private View topBarView;
    private View containerView;
    private View bottomBarView;
    /**
     * The view whose height and Y change every frame; the two bars only change alpha and
     * visibility.
     */
    private View animatedView;
    /**
     * Pixel sizes read once from dimension resources in the constructor; their sum is the distance
     * the animated view travels.
     */
    private int titleBarHeight;
    private int lineHeight;
    /**
     * Set true after each start and cleared only by the two end listeners below.
     */
    private boolean animating = false;
    private BarAnimatorListener listener;


    public BarAnimator(View animatedView, View topBarView, View containerView, View bottomBarView) {
        this.animatedView = animatedView;
        this.topBarView = topBarView;
        this.containerView = containerView;
        this.bottomBarView = bottomBarView;
        titleBarHeight =
                (int)(AppConfig.getAppContext().getResources().getDimension(R.dimen.title_bar_height));
        lineHeight =
                (int)(AppConfig.getAppContext().getResources().getDimension(R.dimen.line_height_46dp));
    }

    public void collapse() {
        // The animated value runs from 0 to titleBarHeight + lineHeight, e.g. 0 to 150 px when
        // they are 100 and 50.
        ValueAnimator collapseAnimator = ValueAnimator.ofInt(0, titleBarHeight + lineHeight);
        collapseAnimator.setDuration(200);
        // Captured once before starting so every frame offsets from the same starting geometry
        // instead of compounding per frame.
        int oldHeight = animatedView.getHeight();
        float oldY = animatedView.getY();
        // Fixes the container's layout height at its measured height so the per-frame top-margin
        // changes don't stretch it.
        syncContainerHeight();

        collapseAnimator.addUpdateListener(animation -> onCollapseUpdate(oldHeight, oldY, animation));
        collapseAnimator.addListener(new CollapseListener());
        collapseAnimator.setInterpolator(AnimatorConstants.BAR_INTERPOLATOR);
        collapseAnimator.start();

        animating = true;
    }


    public void expand() {
        // A finished collapse leaves both bars at alpha 0, so making them visible here shows
        // nothing until the first frame raises the alpha.
        topBarView.setVisibility(View.VISIBLE);
        bottomBarView.setVisibility(View.VISIBLE);
        ValueAnimator expandAnimator = ValueAnimator.ofInt(0, titleBarHeight + lineHeight);
        expandAnimator.setDuration(200);

        // In this path the container is fixed before the animated view's height and Y are read.
        syncContainerHeight();
        int oldHeight = animatedView.getHeight();
        float oldY = animatedView.getY();

        expandAnimator.addUpdateListener(animation -> onExpandUpdate(oldHeight, oldY, animation));
        expandAnimator.addListener(new ExpandListener());
        expandAnimator.setInterpolator(AnimatorConstants.BAR_INTERPOLATOR);
        expandAnimator.start();

        animating = true;
    }

    /**
     * Copies the container's measured height into its FrameLayout params, replacing MATCH_PARENT
     * with a fixed pixel size; other param types are left untouched. The last frame of each update
     * method puts MATCH_PARENT back.
     */
    public final void syncContainerHeight() {
        int containerHeight = containerView.getHeight();
        ViewGroup.LayoutParams containerParams = containerView.getLayoutParams();
        if (containerParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) containerParams;
            containerLayoutParams.height = containerHeight;
            containerView.setLayoutParams(containerLayoutParams);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    // 隐藏上下栏，折叠
    public final void onCollapseUpdate(int oldHeight, float oldY, ValueAnimator animation) {
        // Bar alpha falls from 1 to 0 as the interpolated fraction rises.
        topBarView.setAlpha(1f - animation.getAnimatedFraction());
        bottomBarView.setAlpha(1f - animation.getAnimatedFraction());

        ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
        boolean isFrameLayout = false;
        if (containerLayoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) containerLayoutParams;
            isFrameLayout = true;
            // Top margin shrinks from titleBarHeight to 0; with titleBarHeight 100 it is 50 at
            // fraction 0.5.
            frameLayoutParams.topMargin = (int)(titleBarHeight - titleBarHeight * animation.getAnimatedFraction());
            containerView.setLayoutParams(frameLayoutParams);
        }

        Object object = animation.getAnimatedValue();
        // ofInt yields Integer values, so v stays 0 only if some other type arrives.
        int v = 0;
        if (object instanceof Integer) {
            v = (int) object;
        }
        ViewGroup.LayoutParams animatedLayoutParams = animatedView.getLayoutParams();
        // Height shrinks by v while Y moves down by v, keeping the bottom edge at oldY +
        // oldHeight; oldHeight 800, oldY 200 and v 75 give a view spanning 275 to 1000.
        animatedLayoutParams.height = oldHeight - v;
        animatedView.setLayoutParams(animatedLayoutParams);
        animatedView.setY(oldY + v);
        // On the final frame the bars leave the layout and the container fills its parent again
        // with no margins.
        if (animation.getAnimatedFraction() == 1f) {
            topBarView.setVisibility(View.GONE);
            bottomBarView.setVisibility(View.GONE);
            if (isFrameLayout) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) containerLayoutParams;
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayoutParams.topMargin = 0;
                frameLayoutParams.bottomMargin = 0;
                containerView.setLayoutParams(frameLayoutParams);
            }
        }
        animatedView.invalidate();
    }

    // 显示上下栏，展开
    public final void onExpandUpdate(int oldHeight, float oldY, ValueAnimator animation) {
        // Bar alpha rises with the fraction, mirroring the collapse.
        topBarView.setAlpha(animation.getAnimatedFraction());
        bottomBarView.setAlpha(animation.getAnimatedFraction());
        ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
        boolean isFrameLayout = false;
        if (containerLayoutParams instanceof FrameLayout.LayoutParams) {
            isFrameLayout = true;
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) containerLayoutParams;
            // Top margin grows from 0 to titleBarHeight.
            frameLayoutParams.topMargin = (int) (titleBarHeight * animation.getAnimatedFraction());
            containerView.setLayoutParams(frameLayoutParams);
        }

        Object object = animation.getAnimatedValue();
        int v = 0;
        if (object instanceof Integer) {
            v = (int) object;
        }
        ViewGroup.LayoutParams animatedLayoutParams = animatedView.getLayoutParams();
        // Height grows by v while Y moves up by v, again keeping the bottom edge fixed; oldHeight
        // 650, oldY 350 and a final v of 150 give a view spanning 200 to 1000.
        animatedLayoutParams.height = oldHeight + v;
        animatedView.setLayoutParams(animatedLayoutParams);
        animatedView.setY(oldY - v);

        // On the final frame the container fills its parent again. It keeps the titleBarHeight top
        // margin set above and reserves lineHeight at the bottom.
        if (animation.getAnimatedFraction() == 1f && isFrameLayout) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) containerLayoutParams;
            frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            frameLayoutParams.bottomMargin = lineHeight;
            containerView.setLayoutParams(frameLayoutParams);
        }
        animatedView.invalidate();
    }

    public void setListener(BarAnimatorListener listener) {
        this.listener = listener;
    }

    private class ExpandListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The flag is cleared before notifying, so a listener that calls isAnimating sees
            // false.
            animating = false;
            if (listener != null) {
                listener.onExpandEnd();
            }
        }

    }

    private class CollapseListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animating = false;
            if (listener != null) {
                listener.onCollapseEnd();
            }
        }
    }
}
