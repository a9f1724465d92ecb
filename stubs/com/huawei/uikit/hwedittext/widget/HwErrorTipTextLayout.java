/* Stand-in for the phone maker's UI kit widget HwErrorTipTextLayout (com.huawei.uikit.hwedittext.widget); no registry serves it. A LinearLayout that shows an error text under its children. */
package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwErrorTipTextLayout extends LinearLayout {
    private TextView errorView;

    public HwErrorTipTextLayout(Context context) {
        super(context);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the error under the children; null or empty hides it. */
    public void setError(CharSequence error) {
        if (errorView == null) {
            setOrientation(VERTICAL);
            errorView = new TextView(getContext());
            errorView.setTextColor(0xFFE84026);
            addView(errorView);
        }
        errorView.setText(error);
        errorView.setVisibility(error == null || error.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getError() {
        return errorView == null || errorView.getVisibility() != VISIBLE ? null : errorView.getText();
    }
}
