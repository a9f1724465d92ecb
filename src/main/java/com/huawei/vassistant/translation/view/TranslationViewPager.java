package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻译主页的分页容器，与底部导航联动
 */
public class TranslationViewPager extends ViewPager {
    public TranslationViewPager(Context context) {
        super(context);
    }

    public TranslationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
