package com.huawei.vassistant.transcription.ui.transcriptionresultpanel;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * CenterSmoothScroller
 *
 */
public class CenterSmoothScroller extends LinearSmoothScroller {

    /**
     * The constructor of CenterSmoothScroller
     *
     * @param context context
     */
    public CenterSmoothScroller(Context context) {
        super(context);
    }

    /**
     * calculateDtToFit
     *
     * @param viewStart viewStart
     * @param viewEnd viewEnd
     * @param boxStart boxStart
     * @param boxEnd boxEnd
     * @param snapPreference snapPreference
     * @return DtToFitValue
     */
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
        int snapPreference) {
        // Moves the view's midpoint onto the box's midpoint and ignores snapPreference. Example:
        // box 0..1000 and view 100..300 give 500 - 200 = 300.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
}
