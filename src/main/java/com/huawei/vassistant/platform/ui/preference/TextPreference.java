/*
 * Preference row that shows only summary-style text; each constructor fixes its layout to
 * preference_tips_only_summary.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.vassistant.platform.ui.R;

/**
 * 纯文本preference,一般用作Tips控件
 */

public class TextPreference extends BasePreference {

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TextPreference(Context context) {
        super(context);
        initLayout();
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Runs after the superclass constructor, so it replaces any layout given in XML attributes.
     */
    private void initLayout() {
        setLayoutResource(R.layout.preference_tips_only_summary);
    }
}
