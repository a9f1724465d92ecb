/* Stand-in for the phone maker's UI kit widget HwFloatingActionButton (com.huawei.uikit.hwfloatingactionbutton.widget); no registry serves it. Works as its stock base ImageButton. */
package com.huawei.uikit.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HwFloatingActionButton extends ImageButton {
    public HwFloatingActionButton(Context context) {
        super(context);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
