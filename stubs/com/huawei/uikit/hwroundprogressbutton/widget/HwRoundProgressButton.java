/* Stand-in for the phone maker's UI kit widget HwRoundProgressButton (com.huawei.uikit.hwroundprogressbutton.widget); no registry serves it. A stock ProgressBar that also keeps a download state. */
package com.huawei.uikit.hwroundprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HwRoundProgressButton extends ProgressBar {
    private int state;

    public HwRoundProgressButton(Context context) {
        super(context);
    }

    public HwRoundProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRoundProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(int state) {
        this.state = state;
        refreshDrawableState();
    }

    public int getState() {
        return state;
    }
}
