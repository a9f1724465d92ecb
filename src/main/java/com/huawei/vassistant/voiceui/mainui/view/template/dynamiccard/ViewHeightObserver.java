/*
 * Reports height changes of one view. A global layout listener, registered in the constructor,
 * compares the view's current height with the last one seen and calls the listener with the new
 * and old values only when they differ. Observing starts at once; stopObserving removes the
 * listener the first time, and later calls do nothing.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewHeightObserver {
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View observedView;
    private OnHeightChangeListener heightListener;
    /**
     * Starts at 0, so the first layout with a nonzero height reports a change from 0, for example
     * (240, 0).
     */
    private int lastHeight = 0;

    public ViewHeightObserver(View view, OnHeightChangeListener listener) {
        this.observedView = view;
        this.heightListener = listener;
        startObserving();
    }

    private void startObserving() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int currentHeight = observedView.getHeight();
                if (currentHeight != lastHeight) {
                    if (heightListener != null) {
                        heightListener.onHeightChanged(currentHeight, lastHeight);
                    }
                    // Updated after the callback, so the listener receives the previous value as
                    // oldHeight.
                    lastHeight = currentHeight;
                }
            }
        };
        observedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * stopObserving
     *
     */
    public void stopObserving() {
        if (layoutListener != null && observedView != null) {
            observedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            // Cleared so that repeated calls skip the removal.
            layoutListener = null;
        }
    }

    /**
     * OnHeightChangeListener
     *
     */
    public interface OnHeightChangeListener {
        /**
         * onHeightChanged
         *
         * @param newHeight newHeight
         * @param oldHeight oldHeight
         */
        void onHeightChanged(int newHeight, int oldHeight);
    }
}
