/*
 * Lets the user pick a delay as minutes and seconds on two wheels, each 0 to 59. Despite their
 * names, hourPicker holds the minutes and minutePicker holds the seconds, stored in the minute and
 * second fields. setMinuteAndSecond sets both wheels and installs formatters that add unit text
 * only to the selected number. Each change listener records the new value and installs a fresh
 * formatter so the unit follows the selection. getValue joins both numbers with their unit
 * strings.
 */
package com.huawei.hiscenario.create.view.timelengthpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * Time length view
 */
public class DelayLengthPickerView extends RelativeLayout {
    /**
     * Upper bound of the minutes wheel (hourPicker), not an hour count.
     */
    public final int hourMax = 59;

    /**
     * Upper bound of the seconds wheel (minutePicker).
     */
    public final int minuteMax = 59;

    public HwAdvancedNumberPicker hourPicker;

    public HwAdvancedNumberPicker minutePicker;

    /**
     * Selected minutes, 0 until setMinuteAndSecond or a scroll updates it.
     */
    public int minute = 0;

    public int second = 0;

    public final Context context;

    public DelayLengthPickerView(Context context) {
        this(context, null, 0);
    }

    public DelayLengthPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayLengthPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_time_length_picker, this);
        bindPickers();
    }

    /**
     * Looks up both wheels in the inflated layout and gives each the range 0 to 59; the values are
     * set later by setMinuteAndSecond.
     */
    public final void bindPickers() {
        hourPicker = findViewById(R.id.time_picker_hour);
        hourPicker.setMaxValue(hourMax);
        hourPicker.setMinValue(0);

        minutePicker = findViewById(R.id.time_picker_minute);
        minutePicker.setMaxValue(minuteMax);
        minutePicker.setMinValue(0);
    }


    /**
     * public method for setting picker values
     *
     * @param minuteValue minute
     * @param secValue second
     */
    public final void setMinuteAndSecond(int minuteValue, int secValue) {
        if (hourPicker != null && context != null) {
            minute = minuteValue;
            // The value is not range-checked here; only the wheel's own range of 0 to 59 applies.
            hourPicker.setValue(minute);
            hourPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Compares with the minute passed to this call; a later scroll replaces this
                    // formatter with one bound to the new value.
                    if (value == minuteValue) {
                        return DialogTextResolver.appendString(context, R.string.hiscenario_minute_short,
                                new StringBuilder(" ").append(value).append(" "));
                    } else {
                        // Unselected rows show the bare number padded with spaces, e.g. " 7 ".
                        return " " + value + " ";
                    }
                }
            });

            hourPicker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                    minute = newVal;
                    // A new formatter is installed on each change because the selected value is
                    // captured as newVal; without it the unit text would stay on the old row.
                    hourPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            if (value == newVal) {
                                return DialogTextResolver.appendString(context, R.string.hiscenario_minute_short,
                                        new StringBuilder(" ").append(value).append(" "));
                            } else {
                                return " " + value + " ";
                            }
                        }
                    });
                }
            });
        }
        if (minutePicker != null && context != null) {
            second = secValue;
            minutePicker.setValue(second);
            minutePicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Unlike the minutes row, the selected seconds text has no leading space
                    // before the number.
                    if (value == secValue) {
                        return DialogTextResolver.appendString(context, R.string.hiscenario_sec,
                                new StringBuilder().append(value).append(" "));
                    } else {
                        return " " + value + " ";
                    }
                }
            });
            minutePicker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                    second = newVal;
                    minutePicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            if (value == newVal) {
                                return DialogTextResolver.appendString(context, R.string.hiscenario_sec,
                                        new StringBuilder().append(value).append(" "));
                            } else {
                                return " " + value + " ";
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * get the selected minute
     *
     * @return minute
     */
    public int getMinute() {
        return minute;
    }

    /**
     * get the selected second
     *
     * @return second
     */
    public int getSec() {
        return second;
    }

    /**
     * get the selected minutes and seconds
     *
     * @return duration
     */
    public String getValue() {
        // For 2 minutes 30 seconds this yields "2", the minute string, "30" and the seconds string
        // joined with no separators.
        return minute + context.getString(R.string.hiscenario_minute) + second
                + context.getString(R.string.hiscenario_sec);
    }
}
