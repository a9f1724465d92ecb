/*
 * An ImageView that consumes every touch, performing a click on ACTION_UP and clearing the color
 * filter from its drawable, or its background if it has none, on ACTION_CANCEL. While detached
 * from the window it drops its image drawable. On reattach it restores that drawable unless
 * another one was set in the meantime.
 */
package com.huawei.vassistant.platform.ui.feedback.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 反馈界面图标
 */
public class FilterImageView extends ImageView {
    /**
     * Holds the drawable removed in onDetachedFromWindow until the next attach.
     */
    private Drawable detachedDrawable;

    public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterImageView(Context context) {
        super(context);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void toRemoveFilter() {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A drawable set while detached takes precedence over the saved one. The saved reference
        // is cleared either way.
        if (detachedDrawable != null && getDrawable() == null) {
            setImageDrawable(detachedDrawable);
        }
        detachedDrawable = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the drawable from the view on detach; it is set again on reattach.
        detachedDrawable = getDrawable();
        setImageDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                toRemoveFilter();
                break;
            default:
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming here so that ACTION_UP can trigger the click.
        return true;
    }
}
