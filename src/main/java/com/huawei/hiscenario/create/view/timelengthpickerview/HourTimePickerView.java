/*
 * Shows one wheel for choosing a number of hours, by default 5 to 28. setMaxHour and setMinHour
 * only store the bounds. setMetrics applies them to the wheel, sets the selection and installs a
 * formatter that appends the hour string to every row. It also adds a listener that keeps
 * actualHour in step with scrolling. Bounds must therefore be set before setMetrics for them to
 * take effect.
 */
package com.huawei.hiscenario.create.view.timelengthpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * Time length view
 */
public class HourTimePickerView extends RelativeLayout {
    /**
     * Wheel upper bound, applied only when setMetrics runs.
     */
    public int maxHour = 28;

    public int minHour = 5;
    /**
     * Selected hour; it starts at the default minimum of 5.
     */
    public int actualHour = 5;
    public HwAdvancedNumberPicker hourPicker;

    public final Context context;

    public HourTimePickerView(Context context) {
        this(context, null, 0);
    }

    public HourTimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_array_picker, this);
        initPicker();
    }

    public final void initPicker() {
        hourPicker = findViewById(R.id.time_picker_array);
    }


    /**
     * public method for setting picker values
     *
     * @param hourValue hour
     */
    public void setMetrics(final int hourValue) {
        // The bounds go to the wheel before the value so the selection is made against the current
        // range; hourValue itself is not checked against minHour or maxHour.
        if (hourPicker != null && context != null) {
            actualHour = hourValue;
            hourPicker.setMaxValue(maxHour);
            hourPicker.setMinValue(minHour);
            hourPicker.setValue(actualHour);
            hourPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Unlike the other pickers, every row gets the hour string, selected or not.
                    return DialogTextResolver.appendString(context, R.string.hiscenario_hour,
                            MinuteTextBuilder.of(value));
                }
            });
            hourPicker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                    actualHour = newVal;
                    // Reinstalls a formatter identical to the one above, so the displayed text
                    // does not change with the selection.
                    hourPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return DialogTextResolver.appendString(context, R.string.hiscenario_hour,
                                    MinuteTextBuilder.of(value));
                        }
                    });
                }
            });
        }
    }

    /**
     * get the selected hour
     *
     * @return actualHour
     */
    public int getActualHour() {
        return actualHour;
    }

    public int getMaxHour() {
        return maxHour;
    }

    public void setMaxHour(int maxHour) {
        // Stored only; call setMetrics afterwards to update the wheel.
        this.maxHour = maxHour;
    }

    public int getMinHour() {
        return minHour;
    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }

    public String getValue() {
        // For example, 12 hours gives "12" followed by the hour string.
        return actualHour + context.getString(R.string.hiscenario_hour);
    }
}
