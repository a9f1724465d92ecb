/*
 * Image view whose measured height is its measured width times aspectRatio, so the picture keeps a
 * fixed shape at any width its parent gives it.
 */
package com.huawei.vassistant.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按宽高比计算高度的文章图片
 */
public class ArticleImageView extends AppCompatImageView {
    protected ArticleImageView() {
        super(null);
    }

    public ArticleImageView(Context context) {
        super(context);
    }

    public ArticleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Height-to-width ratio: 0.5 turns a measured width of 600 px into a height of 300 px, and 0
     * collapses the height to 0.
     */
    public float aspectRatio;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A width of 0 keeps the superclass height.
        if (width > 0) {
            height = (int) (aspectRatio * width);
        }
        setMeasuredDimension(width, height);
    }
}
