package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 自定义列表
 *
 */
public class CustomExpListView extends ExpandableListView {
    /**
     * 构造一个自定义列表
     *
     * @param context 上下文
     */
    public CustomExpListView(Context context) {
        super(context);
    }

    /**
     * 构造一个自定义列表
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public CustomExpListView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 skips the theme's default expandable list style.
        super(context, attrs, 0);
    }

    /**
     * The list takes its full content height up to 20000 px, so that content shows without
     * internal scrolling; anything taller is cut at 20000 px.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with a large AT_MOST height so that all items are laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
