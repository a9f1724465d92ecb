/*
 * Handles a side stretch bar of the caption float window, with direction 1 for the right bar and 0
 * for the left. When the top bar is showing, dragging changes the width and keeps the opposite
 * edge fixed. Otherwise the bar works as a drag handle and the whole window moves. Release always
 * pulls the window back on screen, and it ends the resize state only in resize mode.
 */
package com.huawei.vassistant.caption.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.ui.view.DragActionListener;
import com.huawei.vassistant.caption.ui.view.TextShowViewImpl;
import com.huawei.vassistant.caption.ui.view.ViewRestrictBase;
import com.huawei.vassistant.caption.util.VibrateHelper;

/**
 * 左右拉伸条的监听
 *
 */
public class LeftRightBarTouchListenerImpl implements DragActionListener {
    public TextShowViewImpl textShowView;
    public float startX;
    public float startY;
    public int startWidth;
    public int direction;
    public float startViewX;
    public View mainView;
    public VibrateHelper vibrateHelper;

    public LeftRightBarTouchListenerImpl(TextShowViewImpl textShowView, int direction, VibrateHelper vibrateHelper) {
        this.textShowView = textShowView;
        this.direction = direction;
        this.mainView = textShowView.getMainView();
        this.vibrateHelper = vibrateHelper;
    }

    @Override
    public void onActionDown(MotionEvent event) {
        // The start position is recorded before the mode check, so onActionMove has a valid origin
        // in both modes.
        startX = mainView.getX();
        startY = mainView.getY();
        // 非左右拉伸的状态
        if (!textShowView.isTopBarShowing()) {
            return;
        }
        startWidth = mainView.getWidth();
        // startViewX keeps the x taken at press time, for the left-edge move in onActionScale.
        startViewX = mainView.getX();
        mainView.setSelected(true);
        ViewRestrictBase viewRestrict = textShowView.getViewRestrict();
        vibrateHelper.setHorizontalRange(viewRestrict.getMaxWidth(), viewRestrict.getMinWidth());
        vibrateHelper.checkHorizontal(startWidth);
    }

    @Override
    public void onActionMove(MotionEvent event, int distanceX, int distanceY) {
        // Each move is placed from the press-time origin plus the total drag distance, not the
        // last frame. Small rounding errors therefore do not add up.
        int newY = (int) startY + distanceY;
        int newX = (int) startX + distanceX;
        textShowView.updateViewPosition(newX, newY);
    }

    @Override
    public void onActionScale(MotionEvent event, int distanceX, int distanceY) {
        // Outside resize mode, a scale gesture becomes a plain move.
        if (!textShowView.isTopBarShowing()) {
            onActionMove(event, distanceX, distanceY);
            return;
        }
        ViewRestrictBase viewRestrict = textShowView.getViewRestrict();
        // 1为右侧拉伸条，0为左侧拉伸条
        if (direction == 1) {
            // targetHeight holds the candidate width here. For the right bar it grows with
            // distanceX, and it is applied only while it moves toward a limit not yet reached.
            int targetHeight = startWidth + distanceX;
            VaLog.debug("LeftRightBarTouchListenerImpl", "onActionScale targetHeight {}", targetHeight);
            if (distanceX < 0 && targetHeight > viewRestrict.getMinWidth()
                || distanceX > 0 && targetHeight < viewRestrict.getMaxWidth()) {
                textShowView.updateFloatViewWidth(targetHeight);
            }
            vibrateHelper.updateHorizontalState(targetHeight, distanceX);
        }
        if (direction == 0) {
            // For the left bar, the width shrinks as the finger moves right, and x moves with it.
            // For example, with startWidth 500, startViewX 200 and distanceX 40, the width becomes
            // 460 and x becomes 240 if 460 is above the minimum.
            int targetHeight = startWidth - distanceX;
            VaLog.debug("LeftRightBarTouchListenerImpl", "onActionScale targetHeight {}", targetHeight);
            if (distanceX < 0 && targetHeight < viewRestrict.getMaxWidth()
                || distanceX > 0 && targetHeight > viewRestrict.getMinWidth()) {
                textShowView.updateFloatViewWidth(targetHeight);
                textShowView.updateViewPosition(startViewX + distanceX, mainView.getY());
            }
            // The delta is negated so the helper sees a positive value when the left bar widens
            // the window.
            vibrateHelper.updateHorizontalState(targetHeight, -distanceX);
        }
    }

    @Override
    public void onActionUp(MotionEvent event) {
        // The window is pulled back inside the screen after every gesture, in both move and resize modes.
        textShowView.makeSureLayoutInScreen();
        // 非左右拉伸的状态
        if (!textShowView.isTopBarShowing()) {
            return;
        }
        mainView.setSelected(false);
        vibrateHelper.resetTriggers();
    }
}
