/* Stand-in for the phone maker's UI kit widget HwDateAndTimePicker (com.huawei.uikit.hwdateandtimepicker.widget); no registry serves it. An HwDatePicker beside an HwTimePicker. */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;
import com.huawei.uikit.hwtimepicker.widget.HwTimePicker;

public class HwDateAndTimePicker extends LinearLayout {
    private final HwDatePicker datePicker;
    private final HwTimePicker timePicker;

    public HwDateAndTimePicker(Context context) {
        this(context, null);
    }

    public HwDateAndTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDateAndTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        datePicker = new HwDatePicker(context);
        timePicker = new HwTimePicker(context);
        addView(datePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
        addView(timePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
    }

    void setIsMinuteIntervalFiveMinute(boolean fiveMinutes) {
        timePicker.setIsMinuteIntervalFiveMinute(fiveMinutes);
    }

    public int getYear() {
        return datePicker.getYear();
    }

    public int getMonth() {
        return datePicker.getMonth();
    }

    public int getDayOfMonth() {
        return datePicker.getDayOfMonth();
    }

    public int getHour() {
        return timePicker.getHour();
    }

    public int getMinute() {
        return timePicker.getMinute();
    }
}
