/*
 * A TextView that suppresses its own click when a touch hit a link. Each touch event resets
 * linkHit, the movement method sets it on a link release, and performClick then returns true
 * without running the click listener.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 自定义超链文本框
 *
 */
public class CustomHyperLinkTextView extends TextView {

    public boolean linkHit = false;

    public CustomHyperLinkTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The reset runs before super, and super invokes the movement method, so only a link
        // release within this event leaves the flag set.
        linkHit = false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // 如果是链接，跳转链接，不执行view的click事件
        if(linkHit){
            return true;
        }
        return super.performClick();
    }

    /**
     * 标记该次touch event是否是点击超链处产生的，由于widget的事件方法无法设置消费事件，触发了超链的逻辑，
     * 标记后在超链未点击触发时，忽略后续的click回调。
     *
     * @param linkHit 点击标志
     */
    public void setLinkHit(boolean linkHit) {
        this.linkHit = linkHit;
    }
}
