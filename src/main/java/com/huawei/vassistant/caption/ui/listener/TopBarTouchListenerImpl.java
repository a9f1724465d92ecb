/*
 * Handles the top bar of the caption float window. A plain drag moves the window, and a scale drag
 * moves the top edge to change the height while the bottom edge stays fixed. Release may show the
 * next guide tip, and it pulls the window back on screen.
 */
package com.huawei.vassistant.caption.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.caption.ui.view.DragActionListener;
import com.huawei.vassistant.caption.ui.view.TextShowViewImpl;
import com.huawei.vassistant.caption.ui.view.ViewRestrictBase;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 顶部操作条的监听
 *
 */
public class TopBarTouchListenerImpl implements DragActionListener {
    public TextShowViewImpl textShowView;
    public float startX;
    public float startY;
    public int startHeight;
    public View mainView;

    public TopBarTouchListenerImpl(TextShowViewImpl textShowView) {
        this.textShowView = textShowView;
        if (textShowView != null) {
            this.mainView = textShowView.getMainView();
        }
    }

    @Override
    public void onActionDown(MotionEvent event) {
        startX = mainView.getX();
        startY = mainView.getY();
        startHeight = mainView.getHeight();
    }

    @Override
    public void onActionMove(MotionEvent event, int distanceX, int distanceY) {
        // The cast comes after the sum, so fractional start coordinates are truncated only once.
        int newY = (int) (startY + distanceY);
        int newX = (int) (startX + distanceX);
        textShowView.updateViewPosition(newX, newY);
    }

    @Override
    public void onActionScale(MotionEvent event, int distanceX, int distanceY) {
        // For example, with startHeight 400, startY 300 and distanceY -50, the height becomes 450
        // and y becomes 250. The bottom stays at 700.
        int targetHeight = startHeight - distanceY;
        ViewRestrictBase viewRestrict = textShowView.getViewRestrict();
        // Both limits are inclusive. A target outside them leaves height and position unchanged
        // for that step instead of clamping.
        if (targetHeight >= viewRestrict.getMinHeight() && targetHeight <= viewRestrict.getMaxHeight()) {
            textShowView.updateFloatViewHeight(targetHeight);
            // distanceY>0,y变大，高度变小
            // distanceY<0,y变小，高度变大
            float targetY = startY + distanceY;
            textShowView.updateViewPosition(mainView.getX(), targetY);
        }
    }

    @Override
    public void onActionUp(MotionEvent event) {
        // The tip is shown only if the finger is released more than a third of the screen height
        // above the bottom. With a 2400 screen and a rawY of 1500, the gap is 900, which is more
        // than 800, so the tip shows.
        if (IaUtils.getScreenHeight() - event.getRawY() > (IaUtils.getScreenHeight() / 3.0f)) {
            textShowView.getGuideTipsPresenter().showNextPendingTip();
        }
        textShowView.makeSureLayoutInScreen();
    }
}
