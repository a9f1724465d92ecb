/*
 * A subclass of HwRecyclerView with only the XML-inflation constructor, so the home page list can
 * be declared in layouts under its own class name; it adds no behaviour.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * 首页列表视图
 *
 */
public class HomePageRecyclerView extends HwRecyclerView {
    public HomePageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
