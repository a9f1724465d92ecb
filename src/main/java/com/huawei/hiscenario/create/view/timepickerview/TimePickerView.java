/*
 * Wraps a MyTimePicker that moves in one-minute steps. Each change is sent to an optional
 * TimeChangeListener as the text hour + "H" + minute, while getHour and getMinute read the picker
 * directly.
 */
package com.huawei.hiscenario.create.view.timepickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.core.R;

public class TimePickerView extends RelativeLayout {
    public MyTimePicker timePicker;
    public TimeChangeListener timeChangeListener;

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
        initTimePicker();
    }

    public final void initTimePicker() {
        timePicker = findViewById(R.id.hw_time_picker);
        timePicker.setIsMinuteIntervalFiveMinute(false);
        // This goes through the MyTimePicker wrapper, so the AM/PM labels are restored before this
        // code runs. The listener field is read on every change, so it can be set or cleared at
        // any time, and changes are dropped while it is null. Values are not padded, so 9:05 gives
        // "9H5".
        timePicker.setOnTimeChangedListener((view, hour, minute) -> {
            TimeChangeListener listener = this.timeChangeListener;
            if (listener != null) {
                listener.onTimeChanged(view.getHour() + "H" + view.getMinute());
            }
        });
    }

    public int getHour(){
        return timePicker.getHour();
    }

    public int getMinute(){
        return timePicker.getMinute();
    }

    public void setTimeChangeListener(TimeChangeListener listener){
        this.timeChangeListener = listener;
    }

    public interface TimeChangeListener{
        void onTimeChanged(String time);
    }
}
