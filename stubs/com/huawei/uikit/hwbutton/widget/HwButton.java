/* Stand-in for the phone maker's UI kit widget HwButton (com.huawei.uikit.hwbutton.widget); no registry serves it. Works as its stock base Button. */
package com.huawei.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CharSequence idleText;

    /** While waiting, the button is disabled and shows the waiting text. */
    public void setWaitingEnable(boolean waiting, String waitingText) {
        if (waiting) {
            if (idleText == null) {
                idleText = getText();
            }
            if (waitingText != null) {
                setText(waitingText);
            }
        } else if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setEnabled(!waiting);
    }
}
