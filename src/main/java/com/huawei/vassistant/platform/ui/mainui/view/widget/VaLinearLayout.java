/*
 * TouchLayout under another name, adding nothing: same press background, animation, long-press and
 * parent-move behavior.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class VaLinearLayout extends TouchLayout {

    public VaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
