/*
 * RelativeLayout that reports an exposure event through BiUtils after being shown for more than
 * 500 ms. The timer starts at attach and restarts when window focus returns while the layout is
 * shown. A detach with the window focused reports; a focus loss reports only when at least half
 * the area is visible. Reports need the bean from setData. On API levels below 18 only detach
 * reports, because no focus listener is created.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.ExposureAware;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;

public class ExRelativeLayout extends RelativeLayout implements ExposureAware, View.OnAttachStateChangeListener {

    /**
     * Reference time in ms for the exposure threshold, reset on attach and on refocus.
     */
    public long attachTime = 0L;

    public BiExposureBean exposureBean;

    /**
     * True until a focus loss is seen, so a plain detach reports.
     */
    public boolean windowFocused = true;

    public RelativeFocusListener focusListener;

    /**
     * The view from the attach callback, which is this layout, because it registers itself.
     */
    public View attachedView;

    public ExRelativeLayout(Context context) {
        this(context, null);
    }

    public ExRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Self-registration makes this layout receive its own attach and detach callbacks.
        this.addOnAttachStateChangeListener(this);
        // The focus listener needs API 18. Without it, focusListener stays null and is never
        // added.
        if (Build.VERSION.SDK_INT >= 18) {
            focusListener = new RelativeFocusListener();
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
        Rect rect = new Rect();
        // getLocalVisibleRect is false when nothing is on screen, and otherwise fills rect.
        boolean isContentVisible = attachedView.isShown()
                && attachedView.getLocalVisibleRect(rect);
        if (!isContentVisible) {
            return;
        }
        int visibleWidth = rect.right - rect.left;
        int visibleHeight = rect.bottom - rect.top;
        // Shift binds after multiply, so this tests total area against twice the visible area. For
        // example, 300×100 = 30000 passes when 150×100 = 15000 is visible.
        boolean isAreaVisible = maxWidth * maxHeight <= visibleWidth * visibleHeight << 1;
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

        // Milliseconds since the last attach or refocus.
        long duration = System.currentTimeMillis() - attachTime;

        // Reports only past 500 ms, strictly. The third and fourth arguments are always empty
        // strings.
        if (duration > 500) {
            BiUtils.getHiScenarioExposure(exposureBean.getPageId(), exposureBean.getPageView(),
                    "", "", exposureBean.getTitle(), exposureBean.getCardId());
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        this.attachTime = System.currentTimeMillis();
        this.attachedView = v;
        // Listener added on attach, paired with removal on detach.
        if (Build.VERSION.SDK_INT >= 18 && focusListener != null) {
            getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (Build.VERSION.SDK_INT >= 18 && focusListener != null) {
            // Removed before any report, so detached views get no focus events.
            getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
        }
        // After a focus loss the exposure was already checked there, so detach returns. A detach
        // report skips the area check.
        if (!windowFocused) {
            return;
        }
        reportExposure(v);
    }

    @Override
    public void setData(BiExposureBean exposureBean) {
        this.exposureBean = exposureBean;
    }

    @RequiresApi(api = 18)
    public class RelativeFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Stored first, so detach sees the up-to-date focus state.
            windowFocused = hasFocus;
            if (hasFocus) {
                if (attachedView == null || attachedView.getVisibility() != View.VISIBLE
                        || !attachedView.isShown()) {
                    return;
                }
                // Refocus restarts the timer, so unfocused time does not count.
                attachTime = System.currentTimeMillis();
            } else {
                // Focus loss triggers the visibility-checked report.
                getVisibleViews();
            }
        }
    }
}
