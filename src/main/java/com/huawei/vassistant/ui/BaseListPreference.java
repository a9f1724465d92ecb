package com.huawei.vassistant.ui;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.R;

/**
 * Base class for list preferences of the settings screens. Like BasePreference, it keeps the
 * divider visibility so it is applied on every bind.
 */
public class BaseListPreference extends ListPreference {
    private int dividerVisibility = View.VISIBLE;
    private View divider;

    public BaseListPreference(Context context) {
        super(context);
    }

    public BaseListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        divider = view.findViewById(R.id.list_division);
        if (divider != null) {
            divider.setVisibility(dividerVisibility);
        }
    }

    /**
     * Set whether the divider view should be displayed.
     *
     * @param dividerVisibility the visibility of view
     */
    public void setDividerVisibility(int dividerVisibility) {
        this.dividerVisibility = dividerVisibility;
        if (divider != null) {
            divider.setVisibility(dividerVisibility);
        }
    }
}
