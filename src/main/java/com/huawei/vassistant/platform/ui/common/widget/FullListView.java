/*
 * Measures the ListView with a very large AT_MOST height, so it reports the height of all its rows
 * instead of a bounded, scrolling height.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import huawei.android.widget.ListView;

public class FullListView extends ListView {
    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs attrs
     */
    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使列表全部展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the value within the size bits of a MeasureSpec, so the mode bits stay
        // intact.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
