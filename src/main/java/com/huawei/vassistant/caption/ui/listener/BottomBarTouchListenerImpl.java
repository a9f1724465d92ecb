/*
 * Resizes the caption float window from its bottom bar. A press records the window's start x,
 * width and height and gives the vibration helper the size limits. Each scale step then works out
 * target sizes from the drag distance and the start values. Release fits the window to its
 * content, pulls it back on screen and resets the vibration triggers.
 */
package com.huawei.vassistant.caption.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.caption.ui.view.TextShowViewImpl;
import com.huawei.vassistant.caption.ui.view.TwoDirectionDragActionListener;
import com.huawei.vassistant.caption.ui.view.ViewRestrictBase;
import com.huawei.vassistant.caption.util.VibrateHelper;

/**
 * 底部拉伸条的监听
 *
 */
public class BottomBarTouchListenerImpl implements TwoDirectionDragActionListener {
    /**
     * mainView is read once in the constructor. A textShowView passed in later does not update it.
     */
    public TextShowViewImpl textShowView;
    public VibrateHelper vibrateHelper;
    public float startX;
    public int startHeight;
    public int startWidth;
    public View mainView;

    public BottomBarTouchListenerImpl(TextShowViewImpl textShowView, VibrateHelper vibrateHelper) {
        this.textShowView = textShowView;
        if (textShowView != null) {
            this.mainView = textShowView.getMainView();
        }
        this.vibrateHelper = vibrateHelper;
    }

    @Override
    public void onActionDown(MotionEvent event, int direction) {
        // The layout mode is refreshed before the start sizes are read, so the size limits match
        // the current mode.
        textShowView.updateLayoutModeIfChanged();
        startX = mainView.getX();
        startHeight = mainView.getHeight();
        startWidth = mainView.getWidth();
        mainView.setSelected(true);
        ViewRestrictBase viewRestrict = textShowView.getViewRestrict();
        vibrateHelper.setVerticalRange(viewRestrict.getMaxHeight(), viewRestrict.getMinHeight());
        vibrateHelper.setHorizontalRange(viewRestrict.getMaxWidth(), viewRestrict.getMinWidth());
        // 方向1、2同时改变宽高，其余只改变高度
        if (direction != 2 && direction != 1) {
            vibrateHelper.checkVertical(startHeight);
        } else {
            // For the corner directions, the helper is checked against both width and height at
            // the start of the drag.
            vibrateHelper.onScrolled(startWidth, startHeight);
        }
    }

    @Override
    public void onActionScale(MotionEvent event, int distanceX, int distanceY, int direction) {
        // Height grows with downward drag for every direction. For example, a start height of 400
        // and distanceY 60 give 460.
        int targetHeight = startHeight + distanceY;
        ViewRestrictBase viewRestrict = textShowView.getViewRestrict();
        // Direction 2 moves the right edge: width is the start width plus distanceX. The width is
        // updated only while it moves toward a limit it has not reached.
        if (direction == 2) {
            int targetWidth = startWidth + distanceX;
            if (distanceX < 0 && targetWidth > viewRestrict.getMinWidth()
                || distanceX > 0 && targetWidth < viewRestrict.getMaxWidth()) {
                textShowView.updateFloatViewWidth(targetWidth);
            }
            vibrateHelper.updateHorizontalState(targetWidth, distanceX);
            vibrateHelper.updateVerticalState(targetHeight, distanceY);
        }
        if (direction == 1) {
            // Direction 1 moves the left edge: width shrinks as the finger moves right, and x
            // shifts by the same amount so the right edge stays put. For example, with startX 100,
            // startWidth 600 and distanceX -50, the width becomes 650 and x becomes 50.
            int targetWidth = startWidth - distanceX;
            if (distanceX > 0 && targetWidth > viewRestrict.getMinWidth()
                || distanceX < 0 && targetWidth < viewRestrict.getMaxWidth()) {
                textShowView.updateFloatViewWidth(targetWidth);
                textShowView.updateViewPosition(startX + distanceX, mainView.getY());
            }
            // The horizontal delta is negated so the helper sees positive values when the window
            // widens from the left edge.
            vibrateHelper.updateHorizontalState(targetWidth, -distanceX);
            vibrateHelper.updateVerticalState(targetHeight, distanceY);
        }
        // The height change goes through the view for every direction, and the view applies its
        // own height handling.
        textShowView.handleBottomScaleY(targetHeight, distanceY);
        if (direction == 0) {
            vibrateHelper.updateVerticalState(targetHeight, distanceY);
        }
    }

    @Override
    public void onActionUp(MotionEvent event) {
        textShowView.resizeFloatViewToContent();
        textShowView.makeSureLayoutInScreen();
        mainView.setSelected(false);
        vibrateHelper.resetTriggers();
    }
}
