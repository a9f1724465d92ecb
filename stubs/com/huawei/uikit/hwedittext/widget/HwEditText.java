/* Stand-in for the phone maker's UI kit widget HwEditText (com.huawei.uikit.hwedittext.widget); no registry serves it. Works as its stock base EditText. */
package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HwEditText extends EditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean requestFocusInTouchMode() {
        setFocusableInTouchMode(true);
        return requestFocus();
    }
}
