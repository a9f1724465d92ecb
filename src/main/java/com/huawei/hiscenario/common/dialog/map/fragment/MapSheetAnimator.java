package com.huawei.hiscenario.common.dialog.map.fragment;

import android.animation.ObjectAnimator;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Moves the map container with the result sheet: lifted by a quarter of its height while the sheet
 * is expanded, back in place in any other state.
 */
public final class MapSheetAnimator {
    private static final long DURATION = 300L;

    private MapSheetAnimator() {
    }

    public static void animate(int fromState, int toState, View container) {
        if (container == null) {
            return;
        }
        ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, offset(fromState, container), offset(toState, container))
            .setDuration(DURATION)
            .start();
    }

    private static float offset(int state, View container) {
        return state == BottomSheetBehavior.STATE_EXPANDED ? -container.getHeight() / 4f : 0f;
    }
}
