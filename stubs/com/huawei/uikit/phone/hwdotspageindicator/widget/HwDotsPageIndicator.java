/* Stand-in for the phone maker's UI kit widget HwDotsPageIndicator (com.huawei.uikit.phone.hwdotspageindicator.widget); no registry serves it. The phone style of the base UI kit HwDotsPageIndicator, which does the work. */
package com.huawei.uikit.phone.hwdotspageindicator.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwDotsPageIndicator extends com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator {
    public HwDotsPageIndicator(Context context) {
        super(context);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
