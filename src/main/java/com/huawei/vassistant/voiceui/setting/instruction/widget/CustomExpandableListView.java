/*
 * An expandable list that measures itself tall enough to show every row, so it can sit inside an
 * outer scroll container. Once a finger moves farther than the system touch slop from its down
 * point, the list treats the gesture as a scroll and cancels its own handling. This stops a drag
 * from ending as a click on a row.
 */
package com.huawei.vassistant.voiceui.setting.instruction.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.huawei.vassistant.base.util.VaLog;

import huawei.android.widget.ExpandableListView;

/**
 * CustomExpandableListView
 * 自定义可滑动的ExpandableListView可以嵌套到ScrollView中
 *
 */
public class CustomExpandableListView extends ExpandableListView {

    float downX;
    float downY;
    /**
     * Squared so that distances can be compared without a square root; a slop of 8 pixels gives
     * 64.
     */
    private int touchSlopSquare;
    private boolean isScrolling;

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        int mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquare = mTouchSlop * mTouchSlop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            isScrolling = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int mDeltaX = (int) (event.getX() - downX);
            int mDeltaY = (int) (event.getY() - downY);
            // Example: with dx 6 and dy 6 the squared distance is 72, which exceeds 64, so the
            // move becomes a cancel.
            int mDistance = (mDeltaX * mDeltaX) + (mDeltaY * mDeltaY);
            if (mDistance > touchSlopSquare) {
                VaLog.d("CustomExpandableListView",
                        "dispatchTouchEvent is scroll true");
                isScrolling = true;
                // The move is handed to the list as a cancel, and false is returned for it.
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
                return false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // After a scroll, the release is also sent as a cancel so no row click fires.
            if (isScrolling) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                VaLog.d("CustomExpandableListView",
                        "dispatchTouchEvent up is scroll true");
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 使用AT_MOST和极大的高度，使列表展开显示全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
