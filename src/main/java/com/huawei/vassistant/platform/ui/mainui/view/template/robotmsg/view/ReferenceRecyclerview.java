/*
 * RecyclerView that settles touch conflicts with its parent. On a press it stops the parent from
 * intercepting, and on each move it keeps that block only while horizontal travel since the press
 * is at least the vertical travel. Other actions leave the parent's setting unchanged, and every
 * event still goes through normal RecyclerView dispatch.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义 RecyclerView 解决事件冲突
 *
 */
public class ReferenceRecyclerview extends RecyclerView {

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against on every move.
     */
    public float lastDownX;
    public float lastDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastDownX = ev.getRawX();
                lastDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(ev.getRawX() - lastDownX);
                float moveY = Math.abs(ev.getRawY() - lastDownY);
                // Ties count as horizontal: moving 10 right and 10 down keeps the parent blocked,
                // while 5 right and 12 down releases it so the parent can scroll.
                boolean disallow = moveY <= moveX;
                getParent().requestDisallowInterceptTouchEvent(disallow);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected ReferenceRecyclerview() {
        super(null);
    }

    public ReferenceRecyclerview(Context context) {
        super(context);
    }

    public ReferenceRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReferenceRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
