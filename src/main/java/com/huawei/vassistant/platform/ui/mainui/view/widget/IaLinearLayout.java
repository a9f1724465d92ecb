/*
 * A layout that inherits all its behaviour from TouchLayout and adds only the constructor used
 * when inflating from XML.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class IaLinearLayout extends TouchLayout {
    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    public IaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
