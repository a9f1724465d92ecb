/*
 * Picks a time length as hours 0 to 23 and minutes 0 to 59 on two wheels, from the same layout as
 * the delay picker. setHourAndMinute sets both selections and the hour and minute fields. It
 * installs formatters that add the unit string only to the selected row, and minutes below 10 are
 * zero-padded. Each change listener stores the new value and installs a new formatter bound to it,
 * so the unit text follows the selection.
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

/**
 * Time length view
 */
public class TimeLengthPickerView extends RelativeLayout {
    public HwAdvancedNumberPicker hourPicker;

    public HwAdvancedNumberPicker minutePicker;

    /**
     * Selected hour, 0 until setHourAndMinute or a scroll changes it.
     */
    public int hour = 0;

    public int minute = 0;

    public final Context context;

    public TimeLengthPickerView(Context context) {
        this(context, null, 0);
    }

    public TimeLengthPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLengthPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_time_length_picker, this);
        initPickers();
    }

    /**
     * Sets only the ranges; selections and formatters come from setHourAndMinute.
     */
    public final void initPickers() {
        hourPicker = findViewById(R.id.time_picker_hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);

        minutePicker = findViewById(R.id.time_picker_minute);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
    }


    /**
     * public method for setting picker values
     *
     * @param hourValue hour
     * @param minuteValue minute
     */
    public final void setHourAndMinute(int hourValue, int minuteValue) {
        if (hourPicker != null && context != null) {
            hour = hourValue;
            hourPicker.setValue(hour);
            hourPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Compares with the hour field at format time rather than the argument, so it
                    // tracks hour until the listener below replaces this formatter.
                    if (value == hour) {
                        return DialogTextResolver.appendString(context, R.string.hiscenario_hour, MinuteTextBuilder.of(value));
                    } else {
                        return NumberTextFormatter.format(value, "");
                    }
                }
            });

            hourPicker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                    hour = newVal;
                    hourPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            // After a scroll the selected row is bound to newVal instead.
                            if (value == newVal) {
                                return DialogTextResolver.appendString(context, R.string.hiscenario_hour,
                                        MinuteTextBuilder.of(value));
                            } else {
                                return NumberTextFormatter.format(value, "");
                            }
                        }
                    });
                }
            });
        }
        if (minutePicker != null && context != null) {
            // The wheel is updated before minute is assigned; the formatter below reads the minute
            // field when it formats, not the argument.
            minutePicker.setValue(minuteValue);
            minute = minuteValue;
            minutePicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                @Override
                public String format(final int value) {
                    if (minute == value) {
                        // Single-digit minutes are zero-padded, so a selected 7 is passed as "07"
                        // with the minute string, while an unselected 7 shows just "07".
                        if (value < 10) {
                            return DialogTextResolver.appendString(context, R.string.hiscenario_minute,
                                    new StringBuilder("0").append(value));
                        } else {
                            return DialogTextResolver.appendString(context, R.string.hiscenario_minute, MinuteTextBuilder.of(value));
                        }
                    } else {
                        if (value < 10) {
                            return "0" + value;
                        } else {
                            // Two-digit unselected rows, e.g. 12, go through NumberTextFormatter
                            // with an empty suffix.
                            return NumberTextFormatter.format(value, "");
                        }
                    }
                }
            });
            minutePicker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                    minute = newVal;
                    // A new formatter is bound to newVal on each change, repeating the padding
                    // rules above.
                    minutePicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            if (value == newVal) {
                                if (value < 10) {
                                    return DialogTextResolver.appendString(context, R.string.hiscenario_minute,
                                            new StringBuilder("0").append(value));
                                } else {
                                    return DialogTextResolver.appendString(context, R.string.hiscenario_minute,
                                            MinuteTextBuilder.of(value));
                                }
                            } else {
                                if (value < 10) {
                                    return "0" + value;
                                } else {
                                    return NumberTextFormatter.format(value, "");
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * get the selected hour
     *
     * @return hour
     */
    public int getHour() {
        return hour;
    }

    /**
     * get the selected minute
     *
     * @return minute
     */
    public int getMinute() {
        return minute;
    }
}
