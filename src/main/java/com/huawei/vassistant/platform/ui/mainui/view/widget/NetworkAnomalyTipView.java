/*
 * Inflates one of two layouts named by XML attributes into itself: superFontLayout when super font
 * size is active, otherwise layout. A missing required attribute throws IllegalArgumentException
 * during construction.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;

public class NetworkAnomalyTipView extends FrameLayout {
    public NetworkAnomalyTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayout(context, attrs);
    }

    public final void applyLayout(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetworkAnomalyTipView);
        // A resource id of 0 marks an attribute that was not set.
        final int layoutId = ta.getResourceId(R.styleable.NetworkAnomalyTipView_layout,0);
        final int superFontLayoutId = ta.getResourceId(R.styleable.NetworkAnomalyTipView_superFontLayout,0);
        // Recycled before inflating, because both ids have already been copied out.
        ta.recycle();

        if(layoutId == 0) {
            throw new IllegalArgumentException("layout is required");
        }

        // The super-font layout is required only when that mode is active; otherwise a missing one
        // is never checked.
        if(SuperFontSizeUtil.isSuperFontSize()) {
            if(superFontLayoutId == 0) {
                throw new IllegalArgumentException("superFontLayout is required");
            }
            LayoutInflater.from(context).inflate(superFontLayoutId,this,true);
        } else {
            LayoutInflater.from(context).inflate(layoutId,this,true);
        }

    }
}
