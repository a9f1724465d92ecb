/*
 * ViewPager whose height follows one registered page. setViewForPosition records page views by
 * position. onMeasure measures the page at currentIdx with unbounded height and forces the pager
 * to exactly that height. resetHeight changes the selected index and writes the cached height into
 * the layout params. With no registered pages, the parent's height spec passes through unchanged.
 */
package com.huawei.hiscenario.discovery.view.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AutoHeightMyViewPager extends ViewPager {
    private int currentIdx;
    /**
     * Insertion-ordered map from page position to page view. Both onMeasure and resetHeight act
     * only when the entry count exceeds the selected index.
     */
    private HashMap<Integer, View> mChildViewMap = new LinkedHashMap<>();
    /**
     * Height of the selected page from the most recent onMeasure, shared with resetHeight; it is 0
     * until a page has been measured.
     */
    private int height = 0;

    public AutoHeightMyViewPager(Context context) {
        super(context);
    }

    public AutoHeightMyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mChildViewMap.size() > currentIdx) {
            View view = mChildViewMap.get(currentIdx);

            // 以不限制高度的方式测量当前页，取其实际高度
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, w);

            height = view.getMeasuredHeight();
        }
        // Once any page is registered, the height is EXACTLY the cached value, even when this pass
        // skipped measuring because the index was out of range.
        int finalHeightMeasureSpec =
            mChildViewMap.size() == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
    }

    public void resetHeight(int currentIdx) {
        this.currentIdx = currentIdx;
        if (mChildViewMap.size() > currentIdx) {
            // The cast requires the pager's parent to be a LinearLayout. The height written here
            // is the value cached by the last onMeasure, and setLayoutParams then asks for a new
            // layout pass.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
            } else {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            }
            setLayoutParams(layoutParams);
        }
    }

    public void setViewForPosition(View view, int position) {
        mChildViewMap.put(position, view);
    }
}
