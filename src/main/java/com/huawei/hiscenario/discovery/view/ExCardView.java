/*
 * A card that reports an exposure event for its data bean once it has been on screen for more than
 * 500 ms. Attaching starts the timer and registers a window-focus listener. Losing focus reports
 * if at least half of the card is visible, regaining focus restarts the timer, and detaching
 * reports unless focus was already lost. Reporting also needs the logic-visible flag, unless
 * setLogicVisibleCheck(false) turned that check off.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.huawei.hiscenario.service.common.exposure.IExposure;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;

/**
 * 功能描述: 支持曝光上报的自定义卡片，监听自身的attach/detach状态
 */
public class ExCardView extends CardView implements View.OnAttachStateChangeListener, IExposure {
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
        // Measured from the last restart of attachTime: 800 ms reports with duration 800, while
        // exactly 500 ms does not, because the comparison is strict.
        long visibleTime = System.currentTimeMillis() - attachTime;
        if (visibleTime > EXPOSURE_TIME) {
            exposure.setDuration(visibleTime);
            if (doLogicVisibleCheck) {
                if (isLogicVisible) {
                    BiUtils.getHiScenarioExposure(exposure);
                }
            } else {
                BiUtils
                    .getHiScenarioExposure(exposure);
            }
        }
    }

    private View mView;

    /**
     * A new instance is registered on each attach and removed on detach.
     */
    private WindowFocusChangeListener windowFocusChangeListener;

    /**
     * 功能描述: 触发 onWindowFocusChange
     * 当浮窗引导时，activity和浮窗不再是同一个 windowFocus
     */
    public class WindowFocusChangeListener implements ViewTreeObserver.OnWindowFocusChangeListener
    {
        private WindowFocusChangeListener() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Recorded so onViewDetachedFromWindow can skip a second report after a focus loss.
            isHasFocus = hasFocus;
            if (hasFocus) {
                // The timer restarts only if the card is actually shown when focus returns.
                if ((mView != null && mView.getVisibility() == View.VISIBLE && mView.isShown())) {
                    attachTime = System.currentTimeMillis();
                }
            } else {
                getVisibleViews();
            }
        }
    }

    private void getVisibleViews() {
        if ((mView != null && mView.getVisibility() == View.VISIBLE && mView.isShown())) {
            int wholeViewArea = mView.getWidth() * mView.getHeight();
            // A card with no size yet, such as one not laid out, is skipped.
            if (wholeViewArea == 0) {
                return;
            }
            Rect rect = new Rect();

            if (mView.isShown()) {
                // getLocalVisibleRect returns false when the card is fully clipped, so nothing is
                // reported.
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
     * Starts true, so a detach with no focus change at all still reports.
     */
    private boolean isHasFocus = true;
    private boolean doLogicVisibleCheck = true;  // 如果为false 则不检查逻辑曝光，直接上报
    private boolean isLogicVisible = false;  // true 算相对曝光 ，否则不，停留计算的起点

    @Override
    public void onViewAttachedToWindow(View v) {
        attachTime = System.currentTimeMillis();
        // Every attach starts unmarked, so the card must be marked visible again after it is
        // reattached.
        isLogicVisible = false;  // 需要从头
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
        collectData(v);
    }

    public ExCardView(@NonNull Context context) {
        this(context, null);
    }

    public ExCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Listens to its own attach state, so the view passed to the callbacks is this card.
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

    public void setLogicVisible(boolean logicVisible) {
        // Once the card is marked visible, further calls are ignored until the next attach clears
        // the flag. A call with false while unmarked only restarts the timer.
        if (isLogicVisible) {
            return;  // 防止上报
        }

        attachTime = System.currentTimeMillis();  // 防止logicVisible提前于attach，从头开始记录；

        this.isLogicVisible = logicVisible;
    }

    public void setLogicVisibleCheck(boolean logicVisibleCheck) {
        this.doLogicVisibleCheck = logicVisibleCheck;
    }
}
