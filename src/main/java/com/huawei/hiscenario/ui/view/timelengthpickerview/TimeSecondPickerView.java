/*
 * Picks a number of seconds from 1 to 60 on one number picker, stored in second with a default of
 * 10. setMetrics selects a value and installs a formatter that adds the seconds unit only to the
 * selected row. It also attaches a listener that records each new selection and rebuilds the
 * formatter so the unit follows it. getMinute returns that seconds value.
 */
package com.huawei.hiscenario.ui.view.timelengthpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

public class TimeSecondPickerView extends RelativeLayout {

    public HwAdvancedNumberPicker secondPicker;

    public int second = 10;

    public final Context context;

    public TimeSecondPickerView(Context context) {
        this(context, null);
    }

    public TimeSecondPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSecondPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.hiscenario_dialog_second_number_picker, this);
        secondPicker = (HwAdvancedNumberPicker) findViewById(R.id.number_picker);
        secondPicker.setMinValue(1);
        secondPicker.setMaxValue(60);
    }

    private String formatSecond(int minute, int value) {
        // Example: with 15 selected, the 15 row shows 15 with the seconds unit and 16 is shown as
        // a bare number.
        return (value == minute) ? ResponseLogger.appendResource(context, R.string.hiscenario_sec, ResponseLogger.builderOf(value)) : ResponseLogger.concat(value, "");
    }

    private void onSecondChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        second = newVal;
        secondPicker.setFormatter(value -> formatSecond(newVal, value));
    }

    private String formatSecondLabel(int minute, int value) {
        return (value == minute) ? ResponseLogger.appendResource(context, R.string.hiscenario_sec, ResponseLogger.builderOf(value)) : ResponseLogger.concat(value, "");
    }

    public int getMinute() {
        return second;
    }

    /**
     * 设置当前秒数
     */
    public void setMetrics(int minute) {
        // The argument is stored in second without being checked against the picker's 1..60 range.
        second = minute;
        secondPicker.setValue(second);
        secondPicker.setFormatter(value -> formatSecondLabel(minute, value));
        secondPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onSecondChanged(picker, oldVal, newVal));
        secondPicker.setValue(minute);
    }
}
