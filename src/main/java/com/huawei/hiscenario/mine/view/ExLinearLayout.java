/*
 * Measures how long this layout stays on screen and passes that time to the analytics exposure
 * call. Attaching starts a timer and registers a window-focus listener. Losing focus reports only
 * if at least half the view's area is visible, regaining focus restarts the timer, and detaching
 * removes the listener and reports unless focus was already lost. Nothing is sent until setData
 * has supplied a bean and more than EXPOSURE_TIME milliseconds have passed.
 */
package com.huawei.hiscenario.mine.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.service.common.exposure.IExposure;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;

public class ExLinearLayout extends LinearLayout implements View.OnAttachStateChangeListener, IExposure {
    /**
     * Minimum on-screen time in milliseconds that counts as an exposure; collectData skips any
     * duration equal to or shorter than this.
     */
    private static final int EXPOSURE_TIME = 500;
    private View mView;
    private BiExposureBean exposure;
    private long attachTime =0;
    /**
     * Starts true so that a detach before any focus change still reports; onViewDetachedFromWindow
     * skips reporting when it is false, because the focus loss already reported.
     */
    private boolean isHasFocus = true;
    private WindowFocusChangeListener windowFocusChangeListener;

    public ExLinearLayout(Context context) {
        this(context, null);
    }

    public ExLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.addOnAttachStateChangeListener(this);
    }

    private void getVisibleViews() {
        if (mView == null) {
            return;
        }
        if (mView.getVisibility() != View.VISIBLE || !mView.isShown()) {
            return;
        }
        int w = mView.getWidth();
        int h = mView.getHeight();
        if (w == 0 || h == 0)  {
            return;
        }
        Rect rect = new Rect();
        if (mView.isShown() && mView.getLocalVisibleRect(rect)) {
            // The visible area doubled must reach the full area. A 100x100 view visible as 100x50
            // gives 5000<<1 = 10000 and passes, while 100x40 gives 8000 and is skipped.
            if (w * h <= (rect.right - rect.left) * (rect.bottom - rect.top) << 1)  {
                collectData(mView);
            }
        }

    }

    public class WindowFocusChangeListener implements ViewTreeObserver.OnWindowFocusChangeListener {
        private WindowFocusChangeListener() {}

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            isHasFocus = hasFocus;
            if (hasFocus) {
                if (mView == null || mView.getVisibility() != View.VISIBLE || !mView.isShown()) {
                    return;
                }
                // Restarts timing so that time spent without focus is not counted in the next
                // report.
                attachTime = System.currentTimeMillis();
            } else {
                getVisibleViews();
            }
        }
    }

    @Override
    public void collectData(View view) {
        if (view == null) {
            return;
        }
        if (exposure == null) {
            return;
        }
        long time = System.currentTimeMillis() -attachTime;
        if (time > EXPOSURE_TIME) {
            // Stores the measured duration on the bean set through setData before handing it on.
            exposure.setDuration(time);
            BiUtils.getHiScenarioExposure(exposure);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attachTime = System.currentTimeMillis();
        // v is this layout, because the constructor registers the layout as its own attach
        // listener; getVisibleViews reads it from here.
        mView = v;
        windowFocusChangeListener = new WindowFocusChangeListener();
        getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusChangeListener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusChangeListener);
        windowFocusChangeListener = null;
        mView = null;
        if (!isHasFocus) {
            return;
        }
        // Unlike the focus-loss path, this path does not check how much of the view is visible.
        collectData(v);
    }

    @Override
    public void setData(BiExposureBean biExposureBean) {
        exposure = biExposureBean;
    }
}
