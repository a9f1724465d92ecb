package com.huawei.vassistant.ui.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;

public class VARecyclerView extends RecyclerView {
    private static final String TAG = "VARecyclerView";
    private static final boolean DEBUG = false;

    private int mCurrentEnabledItemHeight;
    /**
     * False by default, so interception stays off while one of the listed scroll views is present,
     * until setTouchFlag(true).
     */
    private boolean touchFlag;

    public VARecyclerView(Context context) {
        super(context);
    }

    public VARecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VARecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * findViewById searches this view and all its descendants, and it runs on every intercepted
     * event. Returning false leaves the whole gesture to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Leave touches to a nested scroll view unless touchFlag is set
        if (!touchFlag && (findViewById(R.id.music_scroll_view) != null
                || findViewById(R.id.appScrollView) != null
                || findViewById(R.id.restaurantScrollView) != null)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * set VARecyclerView interceptTouch
     *
     * @param temp true-intercept as usual;false-not intercept while a nested scroll view is present;
     */
    public void setTouchFlag(boolean temp) {
        touchFlag = temp;
    }

    public int getCurrentEnabledItemHeight() {
        return mCurrentEnabledItemHeight;
    }

    /**
     * setting current selected item's height
     *
     * @param enabledItemHeight the item's height
     */
    public void setCurrentEnabledItemHeight(int enabledItemHeight) {
        VALog.sd(TAG, "setCurrentEnabledItemHeight() enabledItemHeight = " + enabledItemHeight);
        // Only stored here and read back by getCurrentEnabledItemHeight(). Nothing in this class
        // uses it for layout.
        mCurrentEnabledItemHeight = enabledItemHeight;
    }
}
