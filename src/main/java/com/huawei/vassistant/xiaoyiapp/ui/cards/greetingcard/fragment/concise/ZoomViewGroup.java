/*
 * Turns touch events into zoom and pan calls on its own controller, which transforms the group's
 * first child. A down starts a move and a second finger starts a pinch. Intercepting the down
 * sends the rest of the gesture to onTouchEvent, which updates on move, runs the double-tap check
 * and scale report on up, and drops the gesture on cancel. Events are ignored while a double-tap
 * animation runs.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ZoomViewGroup extends ConstraintLayout {
    /**
     * Created in the constructor, so it exists before any touch or callback call.
     */
    public ZoomViewController zoomController;

    public ZoomViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initController();
    }

    public final void initController() {
        this.zoomController = new ZoomViewController(this);
    }

    public void reset() {
        if (zoomController != null) {
            zoomController.resetScale();
        }
    }

    public float getScale() {
        return zoomController.getScale();
    }

    public ZoomViewController getZoomController() {
        return zoomController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            zoomController.startMove(ev);
            // Taking the down keeps children from getting the gesture and makes onTouchEvent
            // receive the events that follow.
            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            zoomController.startZoom(ev);
            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && zoomController.isDragging(ev)) {
            zoomController.updateTouch(ev);
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomController.isAnimating()) {
            // Swallows every event during a double-tap animation, up included, so no new double
            // tap can start in the middle of one.
            return true;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                zoomController.updateTouch(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                zoomController.cancelMove();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                zoomController.startZoom(event);
                break;
            case MotionEvent.ACTION_UP:
                zoomController.endTouch();
                break;
            default:
                break;
        }

        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    public void setScaleCallback(ScaleCallback scaleCallback) {
        zoomController.setScaleCallback(scaleCallback);
    }
}
