/*
 * Shows a number picker limited to 1 to 60. Only the selected row carries the unit text built
 * around R.string.hiscenario_sec, and every other row shows a plain number. The constructor
 * inflates the layout and binds the picker. setMetrics then sets the starting value and keeps the
 * field minute matched to the wheel, so getMinute returns the latest pick.
 */
package com.huawei.hiscenario.create.view.timelengthpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

public class TimeSecondPickerView extends RelativeLayout {
    public final Context context;

    public HwAdvancedNumberPicker numberPicker;

    /**
     * Holds the picked value. It stays at 10 until setMetrics runs, even if the wheel is showing a
     * different number.
     */
    public int minute = 10;

    public TimeSecondPickerView(Context context) {
        this(context, null, 0);
    }

    public TimeSecondPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSecondPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_second_number_picker, this);
        initNumberPicker();
    }

    public int getMinute() {
        return this.minute;
    }

    /**
     * Needs numberPicker to be bound, which the constructor does through initNumberPicker.
     * Example: setMetrics(10) gives row 10 the unit text and shows rows 9 and 11 as plain numbers.
     * Scrolling to 15 then sets minute to 15, and a new formatter moves the unit text to row 15.
     */
    public void setMetrics(int metrics) {
        this.minute = metrics;
        numberPicker.setValue(metrics);
        numberPicker.setFormatter(value -> {
            if (value == metrics){
                StringBuilder builder = MinuteTextBuilder.build(value);
                return DialogTextResolver.resolve(context, R.string.hiscenario_sec, builder);
            }
            return NumberTextFormatter.format(value, "");
        });
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            this.minute = newVal;
            // The formatter is replaced because the one set above still compares against the first
            // metrics value.
            numberPicker.setFormatter(value -> {
                if (value == newVal){
                    StringBuilder builder = MinuteTextBuilder.build(value);
                    return DialogTextResolver.resolve(context, R.string.hiscenario_sec, builder);
                }
                return NumberTextFormatter.format(value, "");
            });
        });
        numberPicker.setValue(metrics);
    }

    public final void initNumberPicker() {
        numberPicker = findViewById(R.id.number_picker);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(60);
    }
}
