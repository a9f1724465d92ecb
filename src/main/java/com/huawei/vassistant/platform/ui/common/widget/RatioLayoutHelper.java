/*
 * Converts a width-to-height ratio into a forced measure spec for a layout, so that a container
 * given one exact dimension sizes the other to match. readRatio pulls the ratio from the layout's
 * XML attributes once, at construction. measure is then called from the container's onMeasure and
 * leaves its results in the two public spec fields, which the caller passes straight to the
 * superclass measure.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * 读取ratio属性并按比例测量的帮助类
 */
public class RatioLayoutHelper {
    /**
     * Output of measure: the caller reads these right after each measure call, and they are
     * overwritten on the next call.
     */
    public int widthMeasureSpec;
    public int heightMeasureSpec;

    /**读取layout中的ratio*/
    public float readRatio(Context context,AttributeSet attrs){
        if(context == null|| attrs == null) {
            VaLog.i("RatioLayoutHelper","context or attrs is null!");
            return 0.0f;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // A missing attribute yields 0, and measure treats a ratio of 0 as "no ratio", so the
        // specs pass through unchanged.
        float ratio = typedArray.getFloat(R.styleable.RatioLayout_ratio, 0.0f);
        typedArray.recycle();
        return ratio;
    }

    /**
     * 测量
     * @param layout 父view
     * @param oldWidthMeasureSpec 系统给出的宽尺寸
     * @param oldHeightMeasureSpec 系统给出的高尺寸
     * @param ratio 宽高比
     */
    public void measure(ViewGroup layout, int oldWidthMeasureSpec, int oldHeightMeasureSpec, float ratio){
        if(layout == null){
            VaLog.i("RatioLayoutHelper","ratio layout is null!");
            return;
        }

        // The fields start as the incoming specs, so that when neither branch below applies the
        // system's specs are used as given.
        widthMeasureSpec = oldWidthMeasureSpec;
        heightMeasureSpec = oldHeightMeasureSpec;

        int widthMode = View.MeasureSpec.getMode(oldWidthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(oldHeightMeasureSpec);
        //宽度实际使用的值
        int width = View.MeasureSpec.getSize(oldWidthMeasureSpec) - layout.getPaddingLeft() - layout.getPaddingRight();
        //高度实际的值
        final int height = View.MeasureSpec.getSize(oldHeightMeasureSpec) -
                layout.getPaddingBottom() - layout.getPaddingTop();

        // Example: exact width spec 400, padding 10 on the left and right, ratio 2: the content
        // width is 380, and 380 / 2 + 0.5 truncates to 190. Adding top and bottom padding of 10
        // each gives an exact height of 210. If both dimensions are exact, or neither is, nothing
        // is changed.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY && ratio != 0) {
            // 宽度确定 得到高
            int newHeight = (int) ((width / ratio) + 0.5f) + layout.getPaddingTop() + layout.getPaddingBottom();
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY);
        } else if (widthMode != View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY && ratio != 0) {
            //高度确定 得到宽度
            int newWidth = (int) ((height * ratio) + 0.5f) + layout.getPaddingLeft() + layout.getPaddingRight();
            // Mirror case: with an exact height of 200, padding 0 and ratio 1.5, the width becomes
            // exactly 300.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY);
        } else {
            VaLog.log("RatioLayoutHelper", "onMeasure: width mode:{}", widthMode);
        }
    }
}
