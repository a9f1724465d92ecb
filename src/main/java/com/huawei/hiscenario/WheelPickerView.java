package com.huawei.hiscenario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * A wheel over a range of whole numbers, each entry shown as the number followed by a label.
 */
public class WheelPickerView extends FrameLayout {
    private final HwAdvancedNumberPicker numberPicker;

    public WheelPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        numberPicker = new HwAdvancedNumberPicker(context);
        addView(numberPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public int getValue() {
        return numberPicker.getValue();
    }

    /**
     * E.g. setRange(1, 31, "th day", 7) shows "1th day" .. "31th day" with 7 selected.
     */
    public void setRange(int min, int max, String label, int value) {
        String[] displayed = new String[max - min + 1];
        for (int i = 0; i < displayed.length; i++) {
            displayed[i] = (min + i) + label;
        }
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        numberPicker.setDisplayedValues(displayed);
        numberPicker.setValue(Math.max(min, Math.min(max, value)));
    }
}
