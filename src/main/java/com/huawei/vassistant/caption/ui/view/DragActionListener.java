package com.huawei.vassistant.caption.ui.view;

import android.view.MotionEvent;

/**
 * drag action listener
 */
public interface DragActionListener {
    /**
     * custom on down action
     *
     * @param event event
     */
    void onActionDown(MotionEvent event);

    /**
     * custom on scale action
     *
     * @param event event
     * @param movedX movedX
     * @param movedY movedY
     */
    void onActionScale(MotionEvent event, int movedX, int movedY);

    /**
     * custom move action
     *
     * @param event event
     * @param movedX movedX
     * @param movedY movedY
     */
    void onActionMove(MotionEvent event, int movedX, int movedY);

    /**
     * custom on up action
     *
     * @param event event
     */
    void onActionUp(MotionEvent event);
}
