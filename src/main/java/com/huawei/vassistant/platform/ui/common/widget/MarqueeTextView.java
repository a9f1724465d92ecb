/*
 * Single-line TextView that scrolls overflowing text as a marquee, with a configurable repeat
 * count.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 用于实现跑马灯的TextView
 *
 */
public class MarqueeTextView extends AppCompatTextView {
    /**
     * -1 is the platform value for repeating the marquee without limit.
     */
    public int marqueeNum = -1;

    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initMarquee();
    }

    public final void initMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // 跑马灯重复次数
        setMarqueeRepeatLimit(marqueeNum);
        setSingleLine(true);
    }

    /**
     * 设置滚动次数
     *
     * @param num the number of Marquee to set
     */
    public void setMarqueeNum(int num) {
        marqueeNum = num;
        // The new limit is applied to the view immediately, not only stored.
        setMarqueeRepeatLimit(marqueeNum);
    }
}
