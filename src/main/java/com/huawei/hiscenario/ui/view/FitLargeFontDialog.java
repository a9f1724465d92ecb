/*
 * FrameLayout that chooses its single child layout once, at construction, from its XML attributes.
 * It uses big_layout when AppUtils.isFontScaleL() is true and default_layout otherwise. If the
 * chosen attribute is absent, nothing is added and an info line is logged; the other layout is
 * never used as a fallback.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FitLargeFontDialog extends FrameLayout {

    public static final Logger LOGGER = LoggerFactory.getLogger(FitLargeFontDialog.class);

    public FitLargeFontDialog(@NonNull Context context) {
        this(context, null);
    }

    public FitLargeFontDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitLargeFontDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = null;
        // The TypedArray is read for one resource id and recycled at the end of the constructor.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FitLargeFontDialog);
        if (AppUtils.isFontScaleL()) {
            // -1 marks an absent attribute and is checked before inflating.
            int layoutId = attributes.getResourceId(R.styleable.FitLargeFontDialog_big_layout, -1);
            if (layoutId != -1) {
                // With a null root, the child's root layout_ attributes are not applied. addView
                // then gives it default FrameLayout params.
                view = LayoutInflater.from(context).inflate(layoutId, null);
            }
        } else {
            int layoutId = attributes.getResourceId(R.styleable.FitLargeFontDialog_default_layout, -1);
            if (layoutId != -1) {
                view = LayoutInflater.from(context).inflate(layoutId, null);
            }
        }
        if (view != null) {
            // Only one child is ever added, since the layout is chosen once here.
            addView(view);
        } else {
            LOGGER.info("view is null");
        }
        attributes.recycle();
    }
}
