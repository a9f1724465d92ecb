/*
 * Image view whose height is always its width times radio. radio is read from an XML attribute
 * when present. Width comes from the width spec's size whatever its mode, and the height computed
 * here replaces whatever the superclass measured.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class FixRadioImageView extends HwImageView {
    /**
     * The height-to-width ratio. If the view is built without attributes it stays 1, a square.
     */
    public float radio = 1.0F;

    public FixRadioImageView(Context context) {
        this(context, null);
    }

    public FixRadioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRadioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixRadioImageView);
            // Defaults to 1.0 when the attribute is absent.
            radio = typedArray.getFloat(R.styleable.FixRadioImageView_radio, 1.0F);
            typedArray.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Delegates only. Layout is unchanged from the superclass.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is taken whatever the mode, so under an AT_MOST spec the view takes the
        // full limit.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Truncated toward zero. For example, a width of 300 with radio 0.5 gives 150, and 100 ×
        // 0.333 gives 33.
        int measureHeight = (int) (radio * width);
        setMeasuredDimension(width, measureHeight);
    }
}
