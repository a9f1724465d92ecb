/* Stand-in for the phone maker's UI kit widget HwSeekBar (com.huawei.uikit.phone.hwseekbar.widget); no registry serves it. The phone style of the base UI kit HwSeekBar, which does the work. */
package com.huawei.uikit.phone.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSeekBar extends com.huawei.uikit.hwseekbar.widget.HwSeekBar {
    public HwSeekBar(Context context) {
        super(context);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
