/*
 * Ties drag visibility to an animation's lifecycle through DragCallback.setDragVisible. The drag
 * is shown when the animation ends or is cancelled and hidden on each repeat; start changes
 * nothing.
 */
package com.huawei.hiscenario;

import android.animation.Animator;

import com.huawei.hiscenario.ui.adapter.DragCallback;

public class DragAnimatorListener implements Animator.AnimatorListener {
    public final DragCallback callback;

    public DragAnimatorListener(DragCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        DragCallback.setDragVisible(callback, true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        DragCallback.setDragVisible(callback, true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        DragCallback.setDragVisible(callback, false);
    }
}
