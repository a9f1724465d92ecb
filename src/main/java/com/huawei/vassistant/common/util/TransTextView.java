/*
 * A text view that is its own touch listener and reports a tap through its own one-method
 * callback. It stores where the finger went down and, when it lifts, measures the distance moved.
 * If the distance is under 20 px, it fires the callback and returns false, which passes the up
 * event on to the view's own touch handling. Every other event returns true and is consumed.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TransTextView extends AppCompatTextView implements View.OnTouchListener {
    public float downX;
    public float downY;
    public OnClickListener clickListener;

    public TransTextView(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public TransTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public TransTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The up position is cut to whole pixels before the distance check, while the down
        // position keeps its fraction.
        float x = (int)event.getX();
        float y = (int)event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // This is the straight-line distance, and it must be strictly below 20. A move of
                // 12 px across and 16 px down gives exactly 20, so it counts as a drag and no
                // callback fires.
                double distance = Math.sqrt(Math.pow(this.downX - x, 2) + Math.pow(this.downY - y, 2));
                if (distance < 20.0D) {
                    if (this.clickListener != null) {
                        this.clickListener.onClick();
                    }
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * This takes the nested interface type, so it is a separate method from the view's standard
     * click setter. Passing null stops the callback.
     */
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
