/*
 * TextureView that measures itself square, with a side equal to its measured height, shrunk to 80%
 * in phone landscape and capped by maxHeight. When that height is not positive, the measured width
 * is kept instead.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;

import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 字幕视频显示用TextureView
 *
 */
public class CaptionCustomVideoView extends TextureView {
    /**
     * -1 means no cap.
     */
    public int maxHeight = -1;

    public CaptionCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean isLandscape = IaUtils.isPhoneScreenLayout()
            && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int measuredHeight = getMeasuredHeight();
        // In phone landscape a measured height of 500 becomes 400; with maxHeight 300 the view
        // then measures 300x300.
        int height = isLandscape ? (int)(measuredHeight * 0.8f) : measuredHeight;
        if (maxHeight != -1  && height > maxHeight) {
            height = maxHeight;
        }
        int measuredWidth = getMeasuredWidth();
        int width = height > 0 ? height : measuredWidth;
        setMeasuredDimension(width, height);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
