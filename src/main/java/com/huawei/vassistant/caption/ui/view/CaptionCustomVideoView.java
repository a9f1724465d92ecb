/*
 * A texture view that sets its own measured height and then makes its width equal to that height.
 * The height is first shrunk on normal phone screens in landscape, then capped by an optional
 * maximum.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;

import com.huawei.vassistant.phonebase.util.IaUtils;

public class CaptionCustomVideoView extends TextureView {
    /**
     * The value -1 means there is no cap. Any other value caps the height on the next measure
     * pass, because setMaxHeight stores the value without asking for a new layout.
     */
    public int maxHeight = -1;

    public CaptionCustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CaptionCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionCustomVideoView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        boolean isNormalScreen = !IaUtils.isLargeScreenDevice() && IaUtils.isPhoneScreenLayout();
        // On normal screens in landscape the height shrinks to 80%, e.g. 500 px becomes 400,
        // before the cap is applied.
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isNormalScreen && isLandscape) {
            height = (int) (height * 0.8f);
        }
        if (this.maxHeight != -1 && height > this.maxHeight) {
            height = this.maxHeight;
        }
        // The view becomes square at the final height; the measured width is kept only when the
        // height is zero or less. For example, a measured height of 500 in landscape on a normal
        // screen becomes 400, and with maxHeight 300 the result is 300 by 300.
        setMeasuredDimension(height > 0 ? height : width, height);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
