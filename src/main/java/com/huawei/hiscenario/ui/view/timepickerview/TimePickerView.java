/*
 * Wraps an inflated MyTimePicker in a RelativeLayout and reports its hour and minute to one
 * OnTimeChangeListener as a single string. The constructor inflates the layout before initPicker
 * looks up the picker, so initPicker must run after inflation. setTime, getHour and getMinute
 * delegate to that picker.
 */
package com.huawei.hiscenario.ui.view.timepickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtimepicker.widget.HwTimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerView extends RelativeLayout {
    public MyTimePicker timePicker;

    public OnTimeChangeListener listener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_time_picker, this);
        initPicker();
    }

    public final void initPicker() {
        // Returns null and later calls fail if the inflated layout lacks this id. This is why the
        // constructor inflates first.
        timePicker = findViewById(R.id.hw_time_picker);
        timePicker.setIsMinuteIntervalFiveMinute(false);
        timePicker.setOnTimeChangedListener(this::onPickerTimeChanged);
    }

    private void onPickerTimeChanged(HwTimePicker view, GregorianCalendar time, String timeString) {
        if (listener != null) {
            // Hour and minute are joined with "H" and are not zero-padded, so 7:05 arrives as
            // "7H5" and 19:30 as "19H30". With no listener set, changes are dropped.
            listener.onTimeChanged(view.getHour() + "H" + view.getMinute());
        }
    }

    public void setTime(int hour, int minute) {
        // Keeps today's year, month and day, so only the hour and minute move.
        Calendar calendar = Calendar.getInstance();
        timePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
    }

    public int getHour() {
        return timePicker.getHour();
    }

    public int getMinute() {
        return timePicker.getMinute();
    }

    public void setTimeChangeListener(OnTimeChangeListener listener) {
        // Only one listener is held. A later call replaces it, and null stops notifications.
        this.listener = listener;
    }

    public interface OnTimeChangeListener {
        void onTimeChanged(String hourMinString);
    }
}
