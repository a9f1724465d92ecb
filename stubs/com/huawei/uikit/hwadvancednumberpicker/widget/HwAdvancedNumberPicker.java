/* Stand-in for the phone maker's UI kit widget HwAdvancedNumberPicker (com.huawei.uikit.hwadvancednumberpicker.widget); no registry serves it. A LinearLayout holding a stock NumberPicker that does the work; a formatter's texts (a value with its unit) are shown as the picker's displayed values, since the stock picker's input filter keeps only digits of a formatted value. */
package com.huawei.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class HwAdvancedNumberPicker extends LinearLayout {
    private final NumberPicker picker;

    private Formatter formatter;

    public HwAdvancedNumberPicker(Context context) {
        this(context, null);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMinValue(int minValue) {
        String[] shown = picker.getDisplayedValues();
        picker.setDisplayedValues(null);
        picker.setMinValue(minValue);
        keepShown(shown);
    }

    public int getMinValue() {
        return picker.getMinValue();
    }

    public void setMaxValue(int maxValue) {
        String[] shown = picker.getDisplayedValues();
        picker.setDisplayedValues(null);
        picker.setMaxValue(maxValue);
        keepShown(shown);
    }

    /** Shows again the displayed values set before a range change, where they still cover the range. */
    private void keepShown(String[] shown) {
        if (formatter == null && shown != null && shown.length > picker.getMaxValue() - picker.getMinValue()) {
            picker.setDisplayedValues(shown);
        }
        showFormatted();
    }

    public void setValue(int value) {
        picker.setValue(value);
    }

    public int getValue() {
        return picker.getValue();
    }

    /** An empty list leaves the picker blank (the stock picker needs a text for each value). */
    public void setDisplayedValues(String[] displayedValues) {
        boolean blank = displayedValues != null && displayedValues.length == 0;
        picker.setVisibility(blank ? INVISIBLE : VISIBLE);
        if (!blank) {
            picker.setDisplayedValues(displayedValues);
        }
    }

    public String[] getDisplayedValues() {
        return picker.getDisplayedValues();
    }

    public void setWrapSelectorWheel(boolean wrap) {
        picker.setWrapSelectorWheel(wrap);
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        picker.setFormatter(formatter == null ? null : formatter::format);
        showFormatted();
    }

    private void showFormatted() {
        if (formatter == null) {
            return;
        }
        String[] shown = new String[picker.getMaxValue() - picker.getMinValue() + 1];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = formatter.format(picker.getMinValue() + i);
        }
        picker.setDisplayedValues(shown);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        picker.setOnValueChangedListener(listener == null ? null
                : (view, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal);
    }
}
