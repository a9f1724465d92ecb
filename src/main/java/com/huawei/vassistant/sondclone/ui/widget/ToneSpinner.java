/*
 * A spinner that hides the text of the views it adds and reports a repeated choice of the same
 * item. Both setSelection overloads check, before calling super, whether the position is already
 * selected. If it is, they call the item-selected listener themselves through notifyItemSelected.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.uikit.hwspinner.widget.HwSpinner;

/**
 * 定制声音下拉框
 */
public class ToneSpinner extends HwSpinner {
    public ToneSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TextView) {
            TextView textView = (TextView) child;
            textView.setText("");
            // Color 0 is fully transparent, so text set later on this view stays invisible unless
            // its color changes.
            textView.setTextColor(0);
        }
        return super.addViewInLayout(child, index, params);
    }

    public final void notifyItemSelected(int position) {
        if (getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The check must come before super, because afterwards the position always matches.
        // AdapterView notifies the listener only on a change, so a repeated choice would otherwise
        // not be reported.
        boolean sameSelected = (position == getSelectedItemPosition());
        super.setSelection(position, animate);
        if (sameSelected) {
            notifyItemSelected(position);
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = (position == getSelectedItemPosition());
        super.setSelection(position);
        if (sameSelected) {
            notifyItemSelected(position);
        }
    }
}
