/*
 * Linear layout holding one TextView whose text setData replaces; textView must be assigned first,
 * since nothing here sets it.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.widget.LinearLayout;
import android.widget.TextView;

public class GaoKaoTypeSelectView extends LinearLayout {
    public TextView textView;

    public void setData(String text) {
        textView.setText(text);
    }

    protected GaoKaoTypeSelectView() {
        super(null);
    }
}
