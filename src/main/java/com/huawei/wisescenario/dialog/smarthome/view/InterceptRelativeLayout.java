/*
 * A RelativeLayout whose touch handling can be switched off: while the intercept flag is set,
 * every touch event stops here instead of reaching this layout or its children.
 */
package com.huawei.wisescenario.dialog.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {
    public boolean intercept;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // swallow all touch events while intercepting
        if (intercept) {
            // Returning true marks the event as handled, so neither the children nor this layout's
            // onTouchEvent receive it.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setIntercept(boolean intercept){
        this.intercept = intercept;
    }
}
