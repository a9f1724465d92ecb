/* Stand-in for the phone maker's UI kit widget HwTimePicker (com.huawei.uikit.hwtimepicker.widget); no registry serves it. Hour, minute and (for 12-hour clocks) AM/PM wheels of HwAdvancedNumberPicker. */
package com.huawei.uikit.hwtimepicker.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class HwTimePicker extends LinearLayout {
    protected boolean mIs24HoursSystem;
    protected HwAdvancedNumberPicker mAmPmSpinner;
    private final HwAdvancedNumberPicker hourPicker;
    private final HwAdvancedNumberPicker minutePicker;
    private int minuteStep = 5;
    private OnTimeChangedListener listener;

    public HwTimePicker(Context context) {
        this(context, null);
    }

    public HwTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIs24HoursSystem = DateFormat.is24HourFormat(context);
        hourPicker = addWheel();
        minutePicker = addWheel();
        mAmPmSpinner = addWheel();
        mAmPmSpinner.setMinValue(0);
        mAmPmSpinner.setMaxValue(1);
        mAmPmSpinner.setDisplayedValues(DateFormatSymbols.getInstance().getAmPmStrings());
        mAmPmSpinner.setVisibility(mIs24HoursSystem ? GONE : VISIBLE);
        hourPicker.setMinValue(mIs24HoursSystem ? 0 : 1);
        hourPicker.setMaxValue(mIs24HoursSystem ? 23 : 12);
        hourPicker.setFormatter(value -> String.format("%02d", value));
        Calendar now = Calendar.getInstance();
        setMinutes();
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        HwAdvancedNumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> notifyChanged();
        hourPicker.setOnValueChangedListener(onChange);
        minutePicker.setOnValueChangedListener(onChange);
        mAmPmSpinner.setOnValueChangedListener(onChange);
    }

    private HwAdvancedNumberPicker addWheel() {
        HwAdvancedNumberPicker wheel = new HwAdvancedNumberPicker(getContext());
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void setMinutes() {
        int count = 60 / minuteStep;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format("%02d", i * minuteStep);
        }
        minutePicker.setDisplayedValues(null);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(count - 1);
        minutePicker.setDisplayedValues(labels);
    }

    private void setTime(int hourOfDay, int minute) {
        if (mIs24HoursSystem) {
            hourPicker.setValue(hourOfDay);
        } else {
            hourPicker.setValue(hourOfDay % 12 == 0 ? 12 : hourOfDay % 12);
            mAmPmSpinner.setValue(hourOfDay < 12 ? 0 : 1);
        }
        minutePicker.setValue(minute / minuteStep);
    }

    /** Only the time of day is shown: the date is dropped. */
    public void updateDate(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        setTime(hourOfDay, minute);
    }

    /** With five-minute steps (the default) the minute wheel shows 00, 05, ... 55. */
    public void setIsMinuteIntervalFiveMinute(boolean fiveMinutes) {
        int minute = getMinute();
        minuteStep = fiveMinutes ? 5 : 1;
        setMinutes();
        minutePicker.setValue(minute / minuteStep);
    }

    public int getHour() {
        if (mIs24HoursSystem) {
            return hourPicker.getValue();
        }
        return hourPicker.getValue() % 12 + (mAmPmSpinner.getValue() == 1 ? 12 : 0);
    }

    public int getMinute() {
        return minutePicker.getValue() * minuteStep;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        if (listener != null) {
            GregorianCalendar time = new GregorianCalendar();
            time.set(Calendar.HOUR_OF_DAY, getHour());
            time.set(Calendar.MINUTE, getMinute());
            listener.onTimeChanged(this, time, DateFormat.getTimeFormat(getContext()).format(time.getTime()));
        }
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(HwTimePicker picker, GregorianCalendar time, String timeString);
    }
}
