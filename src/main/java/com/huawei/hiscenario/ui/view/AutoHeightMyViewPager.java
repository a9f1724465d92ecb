/*
 * Sizes a ViewPager to the height of the page registered for the current position. Pages are
 * registered through putPageView. updateHeightForPosition records the position and resets the
 * layout height, which requests a new layout. onMeasure then measures that page with unbounded
 * height and forces the pager to exactly that height.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.slf4j.LoggerFactory;

public class AutoHeightMyViewPager extends ViewPager {

    static {
        LoggerFactory.getLogger(AutoHeightMyViewPager.class);
    }

    public int measuredHeight = 0;

    public int currentPosition;

    public HashMap<Integer, View> viewMap = new LinkedHashMap<>();

    public AutoHeightMyViewPager(Context context) {
        super(context);
    }

    public AutoHeightMyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * update height for position
     *
     * @param position viewpager position
     */
    public void updateHeightForPosition(int position) {
        currentPosition = position;
        // The size check assumes pages were registered under positions 0 to size minus 1; with a
        // gap, get returns null in onMeasure. The parent must supply LinearLayout.LayoutParams for
        // the cast to succeed.
        if (viewMap.size() > position) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (params != null) {
                params.height = measuredHeight;
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);
            }
            setLayoutParams(params);
        }
    }


    public void putPageView(View itemView, int position) {
        viewMap.put(position, itemView);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewMap.size() > currentPosition) {
            View view = viewMap.get(currentPosition);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }
        // With no pages registered, the parent's spec is used unchanged. Otherwise the last
        // measured height is forced, even if currentPosition had no page. For example, a 400px
        // page yields an EXACTLY 400 spec.
        super.onMeasure(widthMeasureSpec, viewMap.size() != 0 ? MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
