/*
 * A settings list row that, once bound to its view, shows or hides a divider, fills a state text
 * view and forwards long presses to a replaceable listener. The divider visibility is held in a
 * field so it survives rebinding: setDividerVisibility updates the field and, if a view has
 * already been bound, the cached divider at once.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.R;

/**
 * Base class for Preference.
 *
 */
public class BasePreference extends Preference implements View.OnLongClickListener {
    /**
     * Starts visible; onBindView copies it onto each newly bound divider view.
     */
    private int dividerVisibility = View.VISIBLE;
    private View divider; // list divider
    private String stateText;
    private LongClickListener longClickListener;
    private TextView stateView;

    public BasePreference(Context context) {
        super(context);
    }

    public BasePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BasePreference(
            Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public BasePreference(
            Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    protected void onBindView(View view) {
        // A null view skips binding entirely, including the superclass binding.
        if (view == null) {
            return;
        }
        super.onBindView(view);
        // The divider is looked up in the bound layout and cached; a layout without this id leaves
        // it null, and the visibility then lives only in the field.
        divider = view.findViewById(R.id.list_division);
        if (divider != null) {
            divider.setVisibility(dividerVisibility);
        }
        // The state text is written on every bind, so each rebind shows the current stateText.
        stateView = view.findViewById(R.id.state);
        if (stateView != null) {
            stateView.setText(stateText);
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

    @Override
    public boolean onLongClick(View v) {
        // Returns true, consuming the long click, only when a listener is set; otherwise false
        // lets the view handle it.
        if (longClickListener != null) {
            longClickListener.onLongPress();
            return true;
        }
        return false;
    }

    /**
     * Concrete default listener; callers can subclass it and override onLongPress.
     */
    public static class LongClickListener {
        public boolean onLongPress() {
            return true;
        }
    }
}
