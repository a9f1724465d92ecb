/*
 * LinearLayout that sends an analytics exposure event through BiUtils when it has been shown for
 * more than 500 ms. Attaching starts the timer, and regaining window focus while shown restarts
 * it. Detach reports if the window has focus; focus loss reports only when at least half the
 * layout is visible. The bean given to setData is required for any report. Below API 18 there is
 * no focus listener, so only detach can report.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.ExposureAware;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;

public class ExLinearLayout extends LinearLayout implements ExposureAware, View.OnAttachStateChangeListener {

    /**
     * Holds the view from the attach callback, which is this layout, since it listens to itself.
     */
    public View attachedView;

    /**
     * Start time in ms for the 500 ms exposure threshold, reset on attach and on refocus.
     */
    public long attachTime = 0L;

    public LinearFocusListener focusListener;

    public BiExposureBean exposureBean;

    /**
     * Initially true, so detaching without any focus change reports.
     */
    public boolean windowFocused = true;

    public ExLinearLayout(Context context) {
        this(context, null);
    }

    public ExLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Listening to its own attach state is what drives the timer and the detach report.
        this.addOnAttachStateChangeListener(this);
        // The focus listener type exists only from API 18. On older devices it stays null and
        // every use is guarded.
        if (Build.VERSION.SDK_INT >= 18) {
            focusListener = new LinearFocusListener();
        }
    }

    private void getVisibleViews() {
        if (attachedView == null || attachedView.getVisibility() != View.VISIBLE
                || !attachedView.isShown()) {
            return;
        }

        int maxWidth = attachedView.getWidth();
        int maxHeight = attachedView.getHeight();
        if (maxWidth == 0 || maxHeight == 0) {
            return;
        }
        boolean isContentVisible;
        boolean isAreaVisible;
        Rect rect = new Rect();
        // False when no part of the layout is on screen. On success, rect holds the visible region
        // in local coordinates.
        isContentVisible = attachedView.isShown()
                && attachedView.getLocalVisibleRect(rect);

        if (!isContentVisible) {
            return;
        }

        int visibleWidth = rect.right - rect.left;
        int visibleHeight = rect.bottom - rect.top;
        // Parsed as (w*h) <= ((vw*vh) << 1), meaning half or more is visible. For example, 200×100
        // = 20000 needs a visible area of at least 10000, such as 200×50.
        isAreaVisible = maxWidth * maxHeight <= visibleWidth * visibleHeight << 1;
        if (!isAreaVisible) {
            return;
        }
        reportExposure(attachedView);
    }

    public void reportExposure(View view) {
        if (null == view) {
            return;
        }
        if (null == exposureBean) {
            return;
        }

        // Time since the last attach or refocus. A bean is required, otherwise the method returned
        // above.
        long duration = System.currentTimeMillis() - attachTime;

        // Only durations over 500 ms report; 500 itself does not. Empty strings fill the third and
        // fourth arguments.
        if (duration > 500) {
            BiUtils.getHiScenarioExposure(exposureBean.getPageId(), exposureBean.getPageView(),
                    "", "", exposureBean.getTitle(), exposureBean.getCardId());
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        attachTime = System.currentTimeMillis();
        this.attachedView = view;
        // Registered on attach and removed on detach, so the listener lives only while the layout
        // is in a window.
        if (Build.VERSION.SDK_INT >= 18 && focusListener != null) {
            getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Unregistered first, so no focus callback arrives after detach.
        if (Build.VERSION.SDK_INT >= 18 && focusListener != null) {
            getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
        }
        // After a focus loss, getVisibleViews has already handled the exposure, so detach skips
        // it. When detach does report, no visibility check is made.
        if (!windowFocused) {
            return;
        }
        reportExposure(v);
    }

    @Override
    public void setData(BiExposureBean exposureBean) {
        this.exposureBean = exposureBean;
    }

    @RequiresApi(18)
    public class LinearFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Recorded first, so onViewDetachedFromWindow reads the current value.
            windowFocused = hasFocus;
            if (hasFocus) {
                if (attachedView == null || attachedView.getVisibility() != View.VISIBLE
                        || !attachedView.isShown()) {
                    return;
                }
                // Restarting here excludes unfocused time from the duration.
                attachTime = System.currentTimeMillis();
            } else {
                // Losing focus checks visibility and may report.
                getVisibleViews();
            }
        }
    }
}
