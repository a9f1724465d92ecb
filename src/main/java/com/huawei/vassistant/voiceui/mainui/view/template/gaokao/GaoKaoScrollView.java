/*
 * A ScrollView whose height can be capped by the maxHeight styleable attribute, which is read once
 * at construction.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.huawei.vassistant.voiceui.R;

/**
 * 可限制最大高度的高考滚动视图
 *
 */
public class GaoKaoScrollView extends ScrollView {
    public int maxHeight;

    public GaoKaoScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attribs = context.obtainStyledAttributes(attributeSet, R.styleable.GaoKaoScrollView);
        // The default is the field's current value, 0, so without the attribute no cap applies.
        // wrap_content and match_parent resolve to negative values and are ignored as well.
        maxHeight = attribs.getLayoutDimension(R.styleable.GaoKaoScrollView_maxHeight, maxHeight);
        attribs.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightSpec = heightMeasureSpec;
        // A positive cap replaces the parent's height spec with AT_MOST maxHeight. For example, a
        // 600px cap lets the view shrink to its content but never grow past 600px.
        if (maxHeight > 0) {
            newHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }
}
