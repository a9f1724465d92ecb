/*
 * LinearLayout that, while its entry is in share mode and a click consumer is set, takes touches
 * away from its children and turns a tap into one call of that consumer. onInterceptTouchEvent
 * claims the gesture at ACTION_DOWN. onTouchEvent then keeps it by returning true for the down,
 * and fires the consumer on ACTION_UP. In every other state, events follow normal LinearLayout
 * handling.
 */
package com.huawei.vassistant.platform.ui.mainui.view.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.function.Consumer;

/**
 * base view holder intercept linear layout
 *
 */

public class BaseViewHolderInterceptLL extends LinearLayout {
    private static final String TAG = "BaseViewHolderInterceptLL";

    public ViewEntry entry;
    public Consumer<Object> clickConsumer;

    public BaseViewHolderInterceptLL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 只在分享状态下，且设置了点击回调，才做拦截
            if (entry != null && entry.isInShareMode() && clickConsumer != null) {
                // Claiming the down event keeps the children from ever receiving this gesture.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        VaLog.d(TAG, "onTouchEvent {}", event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (entry != null && entry.isInShareMode() && clickConsumer != null) {
                    // Returning true for the down is what makes the later up event come to this
                    // view.
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_UP:
                if (entry != null && entry.isInShareMode() && clickConsumer != null) {
                    // The consumer receives null here, so it cannot rely on its argument.
                    clickConsumer.accept(null);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    public void setEntry(ViewEntry entry) {
        this.entry = entry;
    }

    public void setConsumer(Consumer consumer) {
        this.clickConsumer = consumer;
    }
}
