/*
 * Switches between a skeleton placeholder view and the real content view. showSkeleton jumps
 * straight to the placeholder, while hideSkeleton cross-fades over 400 ms, fading the skeleton out
 * and the content in. Both views are visible during the fade, and the skeleton is set GONE when
 * its fade ends or is cancelled.
 */
package com.huawei.vassistant.platform.ui.common.skeleton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * 骨架屏切换实现
 *
 */
public class ToggleViewSkeleton implements SkeletonWidget {
    public View skeletonView;
    public View contentView;

    /**
     * 骨架屏切换实现
     *
     * @param skeletonView 骨架屏实现视图
     * @param contentView 内容视图
     */
    public ToggleViewSkeleton(View skeletonView, View contentView) {
        this.skeletonView = skeletonView;
        this.contentView = contentView;
    }

    @Override
    public void showSkeleton() {
        // Shows instantly with no fade. It stops any running fade and restores the skeleton alpha.
        this.skeletonView.animate().setListener(null).cancel();
        // The content fade is cancelled too; its alpha may stay partly faded, but hideSkeleton
        // sets it back to 0 before the next fade.
        this.contentView.animate().cancel();
        this.skeletonView.setAlpha(1);
        this.skeletonView.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);
    }

    @Override
    public void hideSkeleton() {
        if (this.skeletonView == null || this.contentView == null) {
            return;
        }
        // Both views must be visible for the cross-fade, and the start alphas are forced so a fade
        // begun from a half-finished state still runs the full range.
        this.skeletonView.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.VISIBLE);
        this.skeletonView.setAlpha(1);
        this.contentView.setAlpha(0);
        this.skeletonView.animate().setInterpolator(AnimatorConstants.STANDARD_INTERPOLATOR).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (ToggleViewSkeleton.getSkeletonView(ToggleViewSkeleton.this) == null) {
                    return;
                }
                // Hiding on both end and cancel means the fully transparent skeleton does not stay
                // laid out over the content.
                ToggleViewSkeleton.getSkeletonView(ToggleViewSkeleton.this).setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (ToggleViewSkeleton.getSkeletonView(ToggleViewSkeleton.this) == null) {
                    return;
                }
                ToggleViewSkeleton.getSkeletonView(ToggleViewSkeleton.this).setVisibility(View.GONE);
                super.onAnimationCancel(animation);
            }
        }).setDuration(400L).alpha(0).start();
        this.contentView.animate().setInterpolator(AnimatorConstants.STANDARD_INTERPOLATOR).setDuration(400L).alpha(1).start();
    }

    /**
     * Static accessor the fade listener uses to read the current skeletonView when the callback
     * runs.
     */
    public static View getSkeletonView(ToggleViewSkeleton toggleViewSkeleton) {
        return toggleViewSkeleton.skeletonView;
    }
}
