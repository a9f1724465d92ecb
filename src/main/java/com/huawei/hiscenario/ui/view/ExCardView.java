/*
 * CardView that sends one analytics exposure event through BiUtils once it has been shown for more
 * than 500 ms. The timer starts on attach and restarts when the window regains focus while the
 * card is shown. A report is tried on detach if the window still has focus, and on focus loss only
 * if at least half the card is visible. Nothing is sent until setData supplies a bean. On API
 * levels below 18 no focus listener exists, so only the detach path reports.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.ExposureAware;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;

/**
 * 卡片 View 封装的事件上报类
 */
public class ExCardView extends CardView implements ExposureAware, View.OnAttachStateChangeListener {

    /**
     * Milliseconds of the last attach or refocus. The 500 ms threshold is measured from here.
     */
    public long attachTime = 0L;

    public BiExposureBean exposureBean;

    /**
     * Starts true, so a detach with no focus change at all still reports.
     */
    public boolean windowFocused = true;

    public CardFocusListener focusListener;

    /**
     * Set to the view passed on attach, which is this card, because the card registers itself as
     * its own listener.
     */
    public View attachedView;

    public ExCardView(@NonNull Context context) {
        this(context, null);
    }

    public ExCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Self-registration makes the attach and detach callbacks below fire for this card.
        this.addOnAttachStateChangeListener(this);
        // OnWindowFocusChangeListener needs API 18. Below that, focusListener stays null and the
        // add and remove calls are skipped.
        if (Build.VERSION.SDK_INT >= 18) {
            focusListener = new CardFocusListener();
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
        // getLocalVisibleRect returns false when the card is fully clipped, and otherwise fills
        // rect with its visible part.
        boolean isContentVisible = attachedView.isShown()
                && attachedView.getLocalVisibleRect(rect);
        if (!isContentVisible) {
            return;
        }
        int visibleWidth = rect.right - rect.left;
        int visibleHeight = rect.bottom - rect.top;
        // Shift binds looser than multiply, so total area is compared with twice the visible area,
        // meaning at least half must show. For example, a 100×200 card has area 20000; visible
        // 100×100 doubles to 20000 and passes, while 100×99 fails.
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

        long duration = System.currentTimeMillis() - attachTime;

        // Strictly greater than 500, so exactly 500 ms is not reported. The two middle arguments
        // are always empty strings.
        if (duration > 500) {
            BiUtils.getHiScenarioExposure(exposureBean.getPageId(), exposureBean.getPageView(),
                    "", "", exposureBean.getTitle(), exposureBean.getCardId());
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Attaching restarts the timer, so earlier time on screen is not counted.
        this.attachTime = System.currentTimeMillis();
        this.attachedView = v;
        if (Build.VERSION.SDK_INT >= 18 && focusListener != null) {
            getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The focus listener is removed before reporting, so a detached card gets no further focus
        // callbacks.
        if (Build.VERSION.SDK_INT >= 18 && focusListener != null) {
            getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
        }
        // When focus was lost, the visibility-checked path already ran. Detach then sends nothing,
        // and it does no area check of its own when it does report.
        if (!windowFocused) {
            return;
        }
        reportExposure(v);
    }

    @Override
    public void setData(BiExposureBean exposureBean) {
        // Until this is called, reportExposure returns without sending.
        this.exposureBean = exposureBean;
    }

    @RequiresApi(api = 18)
    public class CardFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Stored before branching, so a later detach sees the latest focus state.
            windowFocused = hasFocus;
            if (hasFocus) {
                if (attachedView == null || attachedView.getVisibility() != View.VISIBLE
                        || !attachedView.isShown()) {
                    return;
                }
                // Regaining focus restarts the timer, so time spent without focus never counts
                // toward the 500 ms.
                attachTime = System.currentTimeMillis();
            } else {
                // Losing focus reports only if the card is shown and at least half visible.
                getVisibleViews();
            }
        }
    }
}
