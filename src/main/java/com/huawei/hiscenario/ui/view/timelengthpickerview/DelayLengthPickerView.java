/*
 * Lets the user pick a delay from two number pickers. The picker held in hourPicker sets the
 * minute field, and the one held in minutePicker sets the sec field. setTime seeds both values and
 * installs formatters that add a unit suffix only to the selected number. It also installs
 * listeners that store each new selection and rebuild the formatter so the suffix follows it.
 * setShortDelayMode hides the first picker and narrows the second to 1..10, and getValue joins
 * both fields with their unit strings.
 */
package com.huawei.hiscenario.ui.view.timelengthpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * @description 延时时长选择控件
 *
 */
public class DelayLengthPickerView extends RelativeLayout {

    public HwAdvancedNumberPicker hourPicker;

    public HwAdvancedNumberPicker minutePicker;

    /**
     * Both pickers default to 0..59, and these bounds are applied in the constructor before any
     * time is known.
     */
    public int hourMax = 59;

    public int hourMin = 0;

    public int minuteMax = 59;

    public int minuteMin = 0;


    public int minute = 0;

    public int sec = 0;

    public Context context;

    public DelayLengthPickerView(Context context) {
        this(context, null);
    }

    public DelayLengthPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayLengthPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.hiscenario_dialog_general_time_length_picker, this);
        hourPicker = (HwAdvancedNumberPicker) findViewById(R.id.time_picker_hour);

        hourPicker.setMaxValue(hourMax);
        hourPicker.setMinValue(hourMin);
        minutePicker = (HwAdvancedNumberPicker) findViewById(R.id.time_picker_minute);
        minutePicker.setMaxValue(minuteMax);
        minutePicker.setMinValue(minuteMin);
    }

    private void onHourPickerChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        minute = newVal;
        // Re-creating the formatter with the new selection moves the unit suffix onto it. For
        // example, choosing 7 shows 7 with the short minute unit and every other row as a bare
        // number.
        hourPicker.setFormatter(value -> formatMinuteValue(newVal, value));
    }

    private String formatMinuteValue(int newVal, int value) {
        // The selected number gets a trailing space and then the short minute unit, while other
        // numbers are returned as plain strings.
        return (value == newVal) ? ResponseLogger.appendResource(context, R.string.hiscenario_minute_short, new StringBuilder().append(value).append(" ")) : ResponseLogger.concat(value, "");
    }

    private void onMinutePickerChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        sec = newVal;
        minutePicker.setFormatter(value -> formatSecondValue(newVal, value));
    }

    private String formatSecondValue(int newVal, int value) {
        return (value == newVal) ? ResponseLogger.appendResource(context, R.string.hiscenario_sec, new StringBuilder().append(value).append(" ")) : ResponseLogger.concat(value, "");
    }

    private String formatMinuteLabel(int minute, int value) {
        return (value == minute) ? ResponseLogger.appendResource(context, R.string.hiscenario_minute_short, new StringBuilder().append(value).append(" ")) : ResponseLogger.concat(value, "");
    }

    private String formatSecondLabel(int sec, int value) {
        return (value == sec) ? ResponseLogger.appendResource(context, R.string.hiscenario_sec, new StringBuilder().append(value).append(" ")) : ResponseLogger.concat(value, "");
    }

    /**
     * 隐藏分钟选择，秒数范围设为1到10
     */
    public void setShortDelayMode() {
        // Only the picker's range changes here. The stored sec is not adjusted, so an earlier
        // value outside 1..10 stays until the picker is moved.
        hourPicker.setVisibility(GONE);
        minutePicker.setMaxValue(10);
        minutePicker.setMinValue(1);
    }

    /**
     * 设置当前展示的时间
     *
     * @param minute 分
     * @param sec    秒
     */
    public void setTime(int minute, int sec) {
        // Listeners are attached only in setTime, so picker changes made before it is called do
        // not reach minute or sec.
        if (hourPicker != null && context != null) {
            this.minute = minute;
            hourPicker.setValue(this.minute);
            hourPicker.setFormatter(value -> formatMinuteLabel(minute, value));
            hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onHourPickerChanged(picker, oldVal, newVal));
        }
        if (minutePicker != null && context != null) {
            this.sec = sec;
            minutePicker.setValue(this.sec);
            minutePicker.setFormatter(value -> formatSecondLabel(sec, value));
            minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMinutePickerChanged(picker, oldVal, newVal));
        }
    }

    public int getMinute() {
        return minute;
    }

    public int getSec() {
        return sec;
    }

    public String getValue() {
        // Example: minute 2 and sec 30 give 2, the minute string, 30 and then the second string,
        // with no separators added here.
        return minute + context.getString(R.string.hiscenario_minute) + sec + context.getString(R.string.hiscenario_sec);
    }
}
