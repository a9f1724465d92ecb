/*
 * A DriveContentScrollView, with the same touch handling, whose top fading edge is turned on or
 * off by the fadingTopEdge styleable attribute, which defaults to false. Every constructor chains
 * to the four-argument one, which reads the attribute once. getTopFadingEdgeStrength returns the
 * ScrollView's normal strength when the flag is set and 0 otherwise, and the bottom edge is left
 * unchanged.
 */
package com.huawei.vassistant.drivemode.ui.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;

public class FadingEdgeScrollView extends DriveContentScrollView{

    public boolean fadingTopEdge;

    public FadingEdgeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingEdgeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FadingEdgeScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With a null context the attribute is not read, and fadingTopEdge stays false, so no top
        // fade is drawn.
        if (context != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FadingEdgeScrollView);
            fadingTopEdge = typedArray.getBoolean(R.styleable.FadingEdgeScrollView_fadingTopEdge, false);
            VaLog.debug("FadingEdgeStateScrollView", "isFadingTopEdge:{}", fadingTopEdge);
            // The TypedArray is recycled once the value is read, since it is not used again.
            typedArray.recycle();
        }
    }

    @Override
    public float getTopFadingEdgeStrength() {
        if (fadingTopEdge) {
            return super.getTopFadingEdgeStrength();
        } else {
            return 0;
        }
    }

}
