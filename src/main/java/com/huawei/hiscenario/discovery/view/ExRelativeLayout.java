/*
 * A relative layout that reports an exposure event for its data bean when it has been on screen
 * for more than 500 ms and has been marked logically visible. Attaching starts the timer and
 * registers a window-focus listener. Losing focus reports if at least half of the layout is
 * visible, regaining focus restarts the timer, and detaching reports unless focus was already
 * lost. There is no switch that bypasses the logic-visible requirement.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.service.common.exposure.IExposure;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;

public class ExRelativeLayout extends RelativeLayout implements View.OnAttachStateChangeListener, IExposure {


    /**
     * 函数名: collectData<br>
     * 函数描述: 收集曝光数据
     */
    @Override
    public void collectData(View view) {
        if (view == null) {
            return;
        }
        if (exposure == null) {
            return;
        }
        // Example: 800 ms since the last restart reports with duration 800; 500 ms or less reports
        // nothing.
        long visibleTime = System.currentTimeMillis() - attachTime;
        if (visibleTime > EXPOSURE_TIME) {
            exposure.setDuration(visibleTime);
            // Without the logic-visible flag nothing is reported, however long the layout was
            // shown.
            if (isLogicVisible) {
                BiUtils.getHiScenarioExposure(exposure);
            }
        }
    }

    private View mView;

    private WindowFocusChangeListener windowFocusChangeListener;

    /**
     * 功能描述: 触发 onWindowFocusChange
     * 当浮窗引导时，activity和浮窗不再是同一个 windowFocus
     */
    public class WindowFocusChangeListener implements ViewTreeObserver.OnWindowFocusChangeListener {
        private WindowFocusChangeListener() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            isHasFocus = hasFocus;
            if (hasFocus) {
                // Returns without restarting the timer when the layout is missing or not shown as
                // focus returns.
                if ((mView == null || mView.getVisibility() != View.VISIBLE || !mView.isShown())) {
                    return;
                }
                attachTime = System.currentTimeMillis();
            } else {
                // A focus loss runs the half-visible check and may report at once.
                getVisibleViews();
            }
        }
    }

    private void getVisibleViews() {
        if ((mView != null && mView.getVisibility() == View.VISIBLE && mView.isShown())) {
            int wholeViewArea = mView.getWidth() * mView.getHeight();
            // A zero-area layout, such as one not yet measured, is skipped.
            if (wholeViewArea == 0) {
                return;
            }
            Rect rect = new Rect();
            if (mView.isShown()) {
                if (mView.getLocalVisibleRect(rect)) {

                    int intersection = ((rect.right - rect.left) * (rect.bottom - rect.top));
                    // 可见面积不少于总面积的一半时上报曝光
                    if (wholeViewArea <= (intersection << 1)) {
                        collectData(mView);
                    }
                }

            }

        }
    }

    private static final int EXPOSURE_TIME = 500;
    private BiExposureBean exposure;
    private long attachTime = 0;
    /**
     * Starts true, so a detach that follows no focus change still reports.
     */
    private boolean isHasFocus = true;
    /**
     * Not cleared on attach, so once set it stays set across later attaches.
     */
    private boolean isLogicVisible = false; // 为true时才上报曝光

    @Override
    public void onViewAttachedToWindow(View v) {
        attachTime = System.currentTimeMillis();
        mView = v;
        windowFocusChangeListener = new WindowFocusChangeListener();
        getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusChangeListener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusChangeListener);
        windowFocusChangeListener = null;
        mView = null;
        // After a focus loss the visibility check has already run, so the detach does not report
        // again.
        if (!isHasFocus) {
            return;
        }
        collectData(v);
    }

    public ExRelativeLayout(Context context) {
        this(context, null);
    }

    public ExRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers itself for its own attach events, so the view passed in is this layout.
        addOnAttachStateChangeListener(this);
    }

    /**
     * 设置数据
     *
     * @param exposure 曝光数据
     */
    @Override
    public void setData(BiExposureBean exposure) {
        this.exposure = exposure;
    }


    /**
     * 设置是否算逻辑曝光
     * @param logicVisible 是否逻辑可见
     */
    public void setLogicVisible(boolean logicVisible) {

        // Once the flag is true it is never cleared in this class. Until then, every call restarts
        // the timer, including a call with false.
        if (isLogicVisible) {
            return;  // 防止上报
        }

        attachTime = System.currentTimeMillis();  // 防止logicVisible提前于attach，从头开始记录；

        this.isLogicVisible = logicVisible;
    }
}
