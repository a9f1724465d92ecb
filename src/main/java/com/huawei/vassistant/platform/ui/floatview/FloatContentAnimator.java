/*
 * Animates an HwBottomSheet's anchor point between two fractions. moveTo stores the start and end
 * in shared fields and starts a 0-to-1 ValueAnimator. On every frame that animator calls
 * updateSheetAnchor, which interpolates between those fields, clamps the result to 0..1 and puts
 * the sheet in the anchored state. When a run ends with an end point of 1 or more, the sheet is
 * set to expanded. Because the fields are read on each frame, calling moveTo while the animator
 * runs only retargets it.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * FloatContentAnimator
 */
public class FloatContentAnimator {

    /**
     * Length of each anchor animation in milliseconds, as passed to ValueAnimator.setDuration.
     */
    private static final int DEFAULT_DURATION = 250;
    public ValueAnimator valueAnimator;
    public float startPoint;
    public float endPoint;
    public HwBottomSheet bottomSheet;

    /**
     * FloatContentAnimator
     *
     * @param bottomSheet bottomSheet
     */
    public FloatContentAnimator(HwBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    /**
     * move from start point to end point
     *
     * @param start start
     * @param end end
     */
    public void moveTo(final float start, final float end) {
        VaLog.debug("FloatContentAnimator", "startTo {} {} origin is {}", start, end,
            bottomSheet.getAnchorPoint());
        startPoint = start;
        endPoint = end;
        // A running animator is not restarted. Its next frame and its end check pick up the start
        // and end stored above, so the sheet changes course without the fraction resetting to 0.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            VaLog.debug("FloatContentAnimator", "currentAnimator is running");
            return;
        }
        VaLog.debug("FloatContentAnimator", "moveTo again");
        // The animator runs over a plain 0..1 fraction; the actual anchor values come from
        // startPoint and endPoint in updateSheetAnchor.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(DEFAULT_DURATION);
        valueAnimator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        valueAnimator.addUpdateListener(animation -> updateSheetAnchor(animation));

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                VaLog.debug("FloatContentAnimator", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                VaLog.debug("FloatContentAnimator", "onAnimationEnd");
                // endPoint is read when the run ends, so it reflects the latest moveTo, including
                // one made while the animation was running.
                if (bottomSheet != null && endPoint >= 1f) {
                    bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    public final void updateSheetAnchor(ValueAnimator animation) {
        // Linear interpolation on the animated fraction, then clamped to 0..1. For example, start
        // 0.3 and end 0.9 at fraction 0.5 give 0.3 + 0.6 * 0.5 = 0.6.
        float progress = startPoint + (endPoint - startPoint) * animation.getAnimatedFraction();
        if (progress <= 0) {
            progress = 0;
        }
        if (progress >= 1) {
            progress = 1;
        }
        if (bottomSheet == null) {
            return;
        }
        bottomSheet.setAnchorPoint(progress);
        // Set on every frame so the sheet keeps the new anchor point rather than moving to another
        // state.
        bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        VaLog.debug("FloatContentAnimator", "onAnimationUpdate {}  origin is {}", progress,
            bottomSheet.getAnchorPoint());
    }
}
