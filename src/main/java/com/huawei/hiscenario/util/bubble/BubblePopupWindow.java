package com.huawei.hiscenario.util.bubble;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that shows a bubble layout (it draws its own background, arrow and shadow): transparent
 * behind it, closed by a touch outside.
 */
public class BubblePopupWindow extends PopupWindow {
    public BubblePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
