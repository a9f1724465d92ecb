/*
 * RecyclerView that records where each touch starts. On every move, it tells its parent chain not
 * to intercept while horizontal travel from that point exceeds vertical travel.
 */
package com.huawei.vassistant.platform.ui.mainui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NestRecyclerView extends RecyclerView {
    public float downX = 0;
    public float downY = 0;

    public NestRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // move distance
                float distanceX = Math.abs(ev.getX() - downX);
                float distanceY = Math.abs(ev.getY() - downY);
                // Travel is measured from the down point, not from the last move. For example, 30
                // px across and 10 px down disallows interception, while equal distances let the
                // parent intercept again.
                getParent().requestDisallowInterceptTouchEvent(distanceX > distanceY);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
