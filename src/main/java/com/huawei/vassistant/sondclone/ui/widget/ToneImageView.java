/*
 * An image view whose height follows its width by imageScale, read from the
 * ToneImageView_imageScale XML attribute with 0.666 as the default. The two-argument constructor
 * passes style 0 to the three-argument one, which reads the attribute and recycles the TypedArray.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.vassistant.sondclone.R;

/**
 * 声音定制封面图用
 */
public class ToneImageView  extends AppCompatImageView {

    public float imageScale;

    public ToneImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > 0) {
            // width>0表示组件需要显示的实际宽
            height = (int) (width * imageScale);
        }
        setMeasuredDimension(width, height);
    }

    public ToneImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ToneImageView);
        imageScale = typedArray.getFloat (R.styleable.ToneImageView_imageScale, 0.666F);
        typedArray.recycle();
    }
}
