/*
 * Lets the user drag a view with the finger while keeping it inside the screen. recordTouchDown
 * stores the raw touch point, the view's layout position (getX/getY) and its on-screen location.
 * processTouchMoveEvent moves the view only after the finger has gone at least 20 px on either
 * axis from that down point, and only while needMoving is set. updateView converts the screen
 * edges, and the notch when present, into layout-coordinate limits and clamps the new position to
 * them. setMovableView has to come before recordTouchDown, or the layout and screen fields stay at
 * their old values.
 */
package com.huawei.vassistant.voiceui.util;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * description
 * 吸附小艺球移动类
 */
public class FloatBallMover {
    private static final String TAG = "FloatBallMover";

    /**
     * Threshold in raw pixels, checked per axis against the down point rather than the previous
     * move event.
     */
    private static final float MIN_MOVE_DISTANCE = 20F;

    public float viewScreenX;

    public float viewScreenY;

    public View movableView;

    public boolean needMoving;

    public float lastRawX;

    public float lastRawY;

    public float startLayoutX;

    public float startLayoutY;

    /**
     * The screen size is read once in the constructor, so later changes are not seen by this
     * instance.
     */
    public int[] screenSize = new int[2];

    public FloatBallMover() {
        screenSize[0] = VaUtils.getScreenWidth();
        screenSize[1] = VaUtils.getScreenHeight();
    }

    /**
     * recordTouchDown
     *
     * @param event
     */
    public void recordTouchDown(MotionEvent event) {
        if (event == null) {
            return;
        }
        lastRawY = event.getRawY();
        lastRawX = event.getRawX();

        // Without a view, only the raw touch point is stored and the layout and screen fields keep
        // their previous values.
        if (movableView != null) {
            startLayoutX = movableView.getX();
            startLayoutY = movableView.getY();
            int[] screenLocation = new int[2];
            movableView.getLocationOnScreen(screenLocation);
            viewScreenX = screenLocation[0];
            viewScreenY = screenLocation[1];
        }

        VaLog.verbose(TAG, "handleTouchDownEvent lastRawY {}, lastLayoutX {} lastLayoutY {}",
                lastRawY, startLayoutX, startLayoutY);
    }

    /**
     * processTouchMoveEvent
     *
     * @param event
     * @return
     */
    public boolean processTouchMoveEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // 如果移动距离不超20f，不移动
        if (!isMoveEnough(event.getRawX(), event.getRawY())) {
            VaLog.d(TAG, "processTouchMoveEvent isMoveEnough false");
            return false;
        }
        if (!needMoving) {
            return false;
        }
        // Reported only when the view actually moves, after both the distance and needMoving
        // checks pass.
        CommonOperationReport.reportMainActivityMotion("2");
        updateView(event);
        return true;
    }

    /**
     * setNeedMoving
     *
     * @param isNeedMoving
     */
    public void setNeedMoving(boolean isNeedMoving) {
        needMoving = isNeedMoving;
        VaLog.d(TAG, "setNeedMoving isNeedMoving {}", isNeedMoving);
    }

    /**
     * setMovableView
     *
     * @param view
     */
    public void setMovableView(View view) {
        movableView = view;
    }

    public final boolean isMoveEnough(float newX, float newY) {
        // Either axis is enough: a down at (100,100) and a move to (105,125) gives dy=25 ≥ 20, so
        // the result is true.
        boolean result = Math.abs(lastRawX - newX) >= MIN_MOVE_DISTANCE
                || Math.abs(lastRawY - newY) >= MIN_MOVE_DISTANCE;

        return result;
    }

    public final void updateView(MotionEvent event) {
        VaLog.d(TAG, "updateView");
        if (movableView == null) {
            return;
        }

        // The screen edges are converted to layout X, so left = startLayoutX − viewScreenX and
        // right = screenWidth − viewWidth − viewScreenX + startLayoutX; e.g. width 1080, view 200
        // wide at screen x 500, layout x 40 gives −460..420.
        float maxWidth = screenSize[0] - viewScreenX - movableView.getWidth() + startLayoutX;
        float minWidth = -viewScreenX + startLayoutX;
        float displacementX = getDisplacementX(event);
        float offsetX = Math.min(Math.max(startLayoutX + displacementX, minWidth), maxWidth);
        float minHeight = startLayoutY;
        // With a notch, the top limit sits the notch height (getNotchSize()[1]) below the screen
        // top instead of at the screen top.
        if (VaUtils.hasNotchInScreen()) {
            minHeight += VaUtils.getNotchSize()[1] - viewScreenY;
        } else {
            minHeight -= viewScreenY;
        }
        float maxHeight = screenSize[1] - viewScreenY - movableView.getHeight() + startLayoutY;
        // getDisplacementY already adds startLayoutY, unlike the X displacement, so here it is
        // clamped directly without adding the start position.
        float offsetY = Math.min(Math.max(getDisplacementY(event), minHeight), maxHeight);
        movableView.setX(offsetX);
        movableView.setY(offsetY);
        movableView.requestLayout();
    }

    /**
     * The finger's raw delta since the down event is added to the layout Y at the down event, e.g.
     * raw 300→360 with start Y 50 gives 110.
     */
    private float getDisplacementY(MotionEvent event) {
        // 垂直偏移量
        return event.getRawY() - lastRawY + startLayoutY;
    }

    private float getDisplacementX(MotionEvent event) {
        // 水平偏移量
        return event.getRawX() - lastRawX;
    }
}
