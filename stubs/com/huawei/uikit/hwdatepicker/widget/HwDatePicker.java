/* Stand-in for the phone maker's UI kit widget HwDatePicker (com.huawei.uikit.hwdatepicker.widget); no registry serves it. Year, month and day wheels of HwAdvancedNumberPicker; the lunar calendar is not offered. */
package com.huawei.uikit.hwdatepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class HwDatePicker extends LinearLayout {
    private final String[] shortMonths = new String[12];
    private final String[] shortMonthDays = new String[31];
    private final HwAdvancedNumberPicker yearPicker;
    private final HwAdvancedNumberPicker monthPicker;
    private final HwAdvancedNumberPicker dayPicker;
    private GregorianCalendar minDate = new GregorianCalendar(1900, 0, 1);
    private GregorianCalendar maxDate = new GregorianCalendar(2100, 11, 31);
    private OnDateChangedListener listener;

    public HwDatePicker(Context context) {
        this(context, null);
    }

    public HwDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        System.arraycopy(DateFormatSymbols.getInstance().getShortMonths(), 0, shortMonths, 0, 12);
        for (int i = 0; i < shortMonthDays.length; i++) {
            shortMonthDays[i] = String.valueOf(i + 1);
        }
        yearPicker = addWheel();
        monthPicker = addWheel();
        dayPicker = addWheel();
        HwAdvancedNumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> onWheelChanged();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        Calendar now = Calendar.getInstance();
        init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
    }

    private HwAdvancedNumberPicker addWheel() {
        HwAdvancedNumberPicker wheel = new HwAdvancedNumberPicker(getContext());
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        this.listener = listener;
        updateDate(year, monthOfYear, dayOfMonth);
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        yearPicker.setDisplayedValues(null);
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setValue(year);
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(shortMonths);
        monthPicker.setValue(monthOfYear);
        updateDays(dayOfMonth);
    }

    private void updateDays(int dayOfMonth) {
        int days = new GregorianCalendar(getYear(), getMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(days);
        String[] labels = new String[days];
        System.arraycopy(shortMonthDays, 0, labels, 0, days);
        dayPicker.setDisplayedValues(labels);
        dayPicker.setValue(Math.min(dayOfMonth, days));
    }

    private void onWheelChanged() {
        updateDays(getDayOfMonth());
        if (listener != null) {
            listener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth(),
                    new GregorianCalendar(getYear(), getMonth(), getDayOfMonth()));
        }
    }

    public void setDateLimit(GregorianCalendar min, GregorianCalendar max) {
        minDate = min;
        maxDate = max;
        updateDate(Math.max(min.get(Calendar.YEAR), Math.min(max.get(Calendar.YEAR), getYear())), getMonth(),
                getDayOfMonth());
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }

    protected String[] getShortMonths() {
        return shortMonths;
    }

    protected String[] getShortMonthDays() {
        return shortMonthDays;
    }

    /** The lunar calendar is not offered. */
    public void setmIsSupportLunarSwitch(boolean support) {
    }

    public void setIsShowAllYears(boolean showAll) {
    }

    public interface OnDateChangedListener {
        void onDateChanged(HwDatePicker view, int year, int monthOfYear, int dayOfMonth, GregorianCalendar date);
    }
}
