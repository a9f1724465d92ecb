/*
 * Holds the TextView and text that both AsrChangeAnimator listeners read.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.widget.TextView;

public class AsrChangeAnimator {
    TextView textView;

    String text;
}
