package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻译主页的分页容器，与底部导航联动：只有底部导航翻页（setCurrentItem），滑动不翻页
 */
public class TranslationViewPager extends ViewPager {
    public TranslationViewPager(Context context) {
        super(context);
    }

    public TranslationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
