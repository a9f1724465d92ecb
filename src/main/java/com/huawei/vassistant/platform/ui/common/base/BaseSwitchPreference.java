/*
 * A switch row for settings lists that applies a chosen divider visibility to the divider in its
 * bound layout. The value is kept in a field so each rebind reapplies it, and setDividerVisibility
 * also updates an already bound divider.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.platform.ui.R;

/**
 * Base class for BaseSwitchPreference.
 *
 */
public class BaseSwitchPreference extends SwitchPreference {
    /**
     * Defaults to visible until setDividerVisibility is called.
     */
    private int dividerVisibility = View.VISIBLE;
    private View divider; // list divider

    public BaseSwitchPreference(Context context) {
        super(context);
    }

    public BaseSwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseSwitchPreference(
            Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public BaseSwitchPreference(
            Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        // A null view is ignored without calling the superclass.
        if (view == null) {
            return;
        }
        super.onBindView(view);
        // Cached so later setDividerVisibility calls reach the current view; stays null if the
        // layout has no divider.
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
        // Stored first so a view bound later also gets the value.
        this.dividerVisibility = dividerVisibility;
        if (divider != null) {
            divider.setVisibility(dividerVisibility);
        }
    }
}
