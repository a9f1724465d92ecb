/*
 * A TextureView that, once its measured width is positive, sets its height to width × 0.666,
 * roughly a 3:2 box; for example, a width of 900 gives a height of 599. With a width of 0 it keeps
 * the height it measured.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 声音定制视频播放用
 */
public class ToneCustomVideoView extends TextureView {
    public ToneCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > 0) {
            // width>0表示组件需要显示的实际宽
            height = (int) (width * 0.666F);
        }
        setMeasuredDimension(width, height);
    }
}
