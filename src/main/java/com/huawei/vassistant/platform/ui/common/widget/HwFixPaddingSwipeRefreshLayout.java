/*
 * Swipe refresh layout that always starts with zero padding.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

/**
 * Description: 清除HwSwipeRefreshLayout的Padding设置
 */
public class HwFixPaddingSwipeRefreshLayout extends HwSwipeRefreshLayout {

    public HwFixPaddingSwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        // This runs after the superclass constructor, so any padding set there or by XML
        // attributes is overwritten.
        super(context, attrs);
        fixPadding();
    }

    /**
     * 将控件的Padding全部置为0
     */
    private void fixPadding() {
        setPadding(0, 0, 0, 0);
    }
}
