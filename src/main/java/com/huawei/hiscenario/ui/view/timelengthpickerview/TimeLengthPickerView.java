/*
 * Lets the user pick a duration of 0 to 23 hours and 0 to 59 minutes from two number pickers,
 * which are tracked in the hour and minute fields. setTime seeds both values and installs
 * formatters that add the unit only to the selected row, with minutes shown as two digits. It also
 * installs listeners that store each new selection and rebuild the formatter so the unit follows
 * it. Until setTime runs no listener is attached, so user changes do not reach getHour or
 * getMinute.
 */
package com.huawei.hiscenario.ui.view.timelengthpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * 时长选择控件
 *
 */
public class TimeLengthPickerView extends RelativeLayout {

    public HwAdvancedNumberPicker hourPicker;

    public HwAdvancedNumberPicker minutePicker;

    public int hour = 0;

    public int minute = 0;

    public final Context context;

    public TimeLengthPickerView(Context context) {
        this(context, null);
    }

    public TimeLengthPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLengthPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.hiscenario_dialog_general_time_length_picker, this);
        hourPicker = contentView.findViewById(R.id.time_picker_hour);
        // The ranges are fixed here, at 0..23 for hours and 0..59 for minutes.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        minutePicker = contentView.findViewById(R.id.time_picker_minute);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
    }

    private String formatHour(int value) {
        // Reads the hour field at format time, so it labels whichever value the field holds. For
        // example, with hour 3 the 3 row gets the hour unit and 4 stays bare.
        return (value == hour) ? ResponseLogger.appendResource(context, R.string.hiscenario_hour, ResponseLogger.builderOf(value)) : ResponseLogger.concat(value, "");
    }

    private void onHourPickerChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        // Storing newVal keeps getHour in step with the picker once setTime has attached this
        // listener.
        hour = newVal;
        hourPicker.setFormatter(value -> formatHourLabel(newVal, value));
    }

    private String formatMinute(int value) {
        String minuteString = "";
        if (minute == value) {
            if (value < 10) {
                // Values under 10 get a leading zero. A selected 5 becomes 05 plus the minute
                // unit, while an unselected 5 becomes plain 05.
                minuteString = ResponseLogger.appendResource(context, R.string.hiscenario_minute, new StringBuilder().append("0").append(+value));
            } else {
                minuteString = ResponseLogger.appendResource(context, R.string.hiscenario_minute, ResponseLogger.builderOf(value));
            }
        } else if (value < 10) {
            minuteString = "0" + value;
        } else {
            minuteString = ResponseLogger.concat(value, "");
        }
        return minuteString;
    }

    private String formatHourLabel(int hour, int value) {
        return (value == hour) ? ResponseLogger.appendResource(context, R.string.hiscenario_hour, ResponseLogger.builderOf(value)) : ResponseLogger.concat(value, "");
    }

    private void onMinutePickerChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        minute = newVal;
        // formatMinuteLabel fixes the selected value inside the lambda instead of reading the
        // field, and gives the same text as formatMinute for the same selection.
        minutePicker.setFormatter(value -> formatMinuteLabel(newVal, value));
    }

    private String formatMinuteLabel(int minute, int value) {
        String minuteString = "";
        if (value == minute) {
            if (value < 10) {
                minuteString = ResponseLogger.appendResource(context, R.string.hiscenario_minute, new StringBuilder().append("0").append(+value));
            } else {
                minuteString = ResponseLogger.appendResource(context, R.string.hiscenario_minute, ResponseLogger.builderOf(value));
            }
        } else if (value < 10) {
            minuteString = "0" + value;
        } else {
            minuteString = ResponseLogger.concat(value, "");
        }
        return minuteString;
    }

    /**
     * 设置当前展示的时间
     *
     * @param hour 时
     * @param minute 分
     */
    public void setTime(int hour, int minute) {
        if (hourPicker != null && context != null) {
            this.hour = hour;
            hourPicker.setValue(this.hour);
            hourPicker.setFormatter(value -> formatHour(value));
            hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onHourPickerChanged(picker, oldVal, newVal));
        }
        if (minutePicker != null && context != null) {
            minutePicker.setValue(minute);
            this.minute = minute;
            minutePicker.setFormatter(value -> formatMinute(value));
            minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMinutePickerChanged(picker, oldVal, newVal));
        }
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
