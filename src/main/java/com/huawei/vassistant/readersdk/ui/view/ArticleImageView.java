/*
 * ImageView that measures normally and then sets its height from the bitmap's aspect ratio at the
 * measured width. The height is capped at that width, so the view is never taller than it is wide.
 * Drawables that are not bitmaps, and bitmaps with a non-positive intrinsic width, keep the size
 * from super.onMeasure.
 */
package com.huawei.vassistant.readersdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.vassistant.readersdk.R;

/**
 * 图片控件
 * <p>
 * 按图片宽高比计算高度，高度不超过控件宽度
 */
public class ArticleImageView extends ImageView {

    public ArticleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ArticleImageView);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int imageWidth = getMeasuredWidth();
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            int width = ((BitmapDrawable) drawable).getIntrinsicWidth();
            if (width <= 0) {
                return;
            }
            // 图片高度 = 图片当前最大宽度 * 图片高度/图片宽度
            int height = imageWidth * ((BitmapDrawable) drawable).getIntrinsicHeight() / width;
            // 根据计算后的尺寸设置控件实际尺寸
            setMeasuredDimension(imageWidth, height > imageWidth ? imageWidth : height);
        }
    }
}
