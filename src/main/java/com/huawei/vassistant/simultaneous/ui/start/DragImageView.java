/*
 * Turns vertical finger movement on an image into drag callbacks and reports each finger lift.
 * onTouchEvent records the raw screen Y of the press and of the last step, and passes whole-pixel
 * deltas to the one OperationListener set through setOperationListener. With no listener set,
 * events are still consumed but nothing is reported.
 */
package com.huawei.vassistant.simultaneous.ui.start;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;

/**
 * drag image view, handle drag operation
 *
 */
public class DragImageView extends ImageView {
    public OperationListener operationListener;
    /**
     * Advanced only by whole-pixel steps, so a fractional rest carries over to the next move:
     * lastY 100 and raw Y 103.7 give dy 3 and lastY 103.
     */
    public float lastY = 0;
    public float downY = 0;

    public DragImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getRawY() - lastY);
                lastY = lastY + dy;

                // do not move
                if (Math.abs(event.getRawY() - downY) < 5) {
                    break;
                }

                if (operationListener != null) {
                    operationListener.onDrag(dy);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (operationListener != null) {
                    // Fires on every lift, including one that ends a drag, so the listener has to
                    // tell a tap from a drag itself.
                    operationListener.onClickUp();
                }
                break;
            // ACTION_CANCEL and any other action end up here and are only logged.
            default:
                VaLog.warn("DragLayout", "not do thing");
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * callback to listen drag and click up event
     *
     */
    public interface OperationListener {
        void onDrag(int dy);

        void onClickUp();
    }
}
