/*
 * An image view whose measured height is its measured width times the ratio given by the radio XML
 * attribute; the ratio defaults to 1, giving a square.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class FixRadioImageView extends HwImageView {

    /**
     * Height divided by width: radio 0.75 with a width of 400 px gives a height of 300 px.
     */
    float radio = 1f;   // 宽高比

    public FixRadioImageView(Context context) {
        this(context, null);
    }

    public FixRadioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRadioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without an attribute set, as when built from code, the ratio stays 1.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixRadioImageView);
            radio = typedArray.getFloat(R.styleable.FixRadioImageView_radio, 1f);
            typedArray.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only delegates; layout is not changed here.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the spec's size whatever its mode. The cast truncates the height,
        // so 333 × 0.5 gives 166.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * radio));
    }
}
