package com.huawei.hiscenario;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * A single number wheel whose values are shown with a unit (for example the day of the month,
 * "15th day"). The range is 1 to 31 unless a subclass changes it.
 */
public class ValuePickerView extends FrameLayout {
    private static final int MIN_VALUE = 1;

    private static final int MAX_VALUE = 31;

    public final HwAdvancedNumberPicker picker;

    public ValuePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        picker = new HwAdvancedNumberPicker(context);
        picker.setMinValue(MIN_VALUE);
        picker.setMaxValue(MAX_VALUE);
        picker.setWrapSelectorWheel(true);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows every value followed by the unit and selects the value.
     */
    public void setValueWithUnit(String unit, int value) {
        picker.setFormatter(number -> number + unit);
        picker.setValue(value);
    }

    public int getValue() {
        return picker.getValue();
    }
}
