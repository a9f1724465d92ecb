/*
 * Lets the user pick a start and an end month-day pair, each with its own month and day number
 * pickers, and shows each chosen date with its weekday in a text indicator. The constructor
 * inflates the layout, labels both month pickers with short month names and calls setToday, which
 * sets the start to today and the end to tomorrow. setStartDate and setEndDate configure the
 * pickers and register the change handlers. The handlers keep the month and day fields, the day
 * picker's upper bound and the indicators in step, then notify dateChangeListener. No year is
 * chosen; the current year is only used to find the weekday.
 */
package com.huawei.hiscenario.create.view.datepickerview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class RangeMonthDatePickerView extends FrameLayout {
    @NonNull
    public final HwTextView startIndicator;
    @NonNull
    public final HwTextView endIndicator;
    /**
     * Maximum day for each month, indexed by month minus one; February allows 29 in any year, so
     * its day picker always offers 29 days.
     */
    public final int[] monthDays = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public final HwAdvancedNumberPicker startMonthPicker;

    public final HwAdvancedNumberPicker startDayPicker;

    public final HwAdvancedNumberPicker endMonthPicker;

    public final HwAdvancedNumberPicker endDayPicker;

    /**
     * Mirror the picker values: set by setStartDate and setEndDate, updated by the change
     * handlers, and used to build the indicator text.
     */
    public int startMonth;
    public int startDay;
    public int endMonth;
    public int endDay;

    /**
     * Optional; while null, picker changes are not reported. Only the four change handlers call
     * it, not setStartDate or setEndDate.
     */
    public DateChangeListener dateChangeListener;

    public RangeMonthDatePickerView(@NonNull Context context) {
        this(context, null);
    }

    public RangeMonthDatePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeMonthDatePickerView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RangeMonthDatePickerView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Placeholder values that setToday overwrites at the end of the constructor.
        startMonth = 1;
        startDay = 1;
        endMonth = 1;
        endDay = 1;

        View view = LayoutInflater.from(context)
            .inflate(R.layout.hiscenario_dialog_general_ranage_month_date_picker, this);
        startIndicator = view.findViewById(R.id.indicator_start);
        endIndicator = view.findViewById(R.id.indicator_end);

        startMonthPicker = findViewById(R.id.start_time_picker_month);
        startDayPicker = findViewById(R.id.start_time_picker_day);

        endMonthPicker = findViewById(R.id.end_time_picker_month);
        endDayPicker = findViewById(R.id.end_time_picker_day);

        // Short month names from the shared formatter become the month pickers' labels; the
        // pickers' 1 to 12 range is set afterwards by setStartDate and setEndDate.
        DateFormatSymbols dfs = DateTextFormatter.getInstance().getDateFormatSymbols();
        String[] monthsValue = dfs.getShortMonths();
        String[] endMonthsValue = dfs.getShortMonths();
        startMonthPicker.setDisplayedValues(monthsValue);
        endMonthPicker.setDisplayedValues(endMonthsValue);
        // Must run after all four pickers and both indicators are found, because it configures and
        // writes to them.
        setToday();
    }

    public final void setToday() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so 1 is added to get the 1 to 12 value that the pickers and
        // monthDays use.
        setStartDate(month + 1, day);
        // Adding a day rolls over month and year ends, e.g. 31 December gives 1 January as the end
        // date.
        c.add(Calendar.DAY_OF_MONTH, 1);
        int nextMonth = c.get(Calendar.MONTH);
        int nextDay = c.get(Calendar.DAY_OF_MONTH);
        setEndDate(nextMonth + 1, nextDay);
    }

    /**
     * Precondition: month is 1 to 12 and day fits that month in monthDays; a month outside that
     * range makes monthDays[month - 1] throw. The listeners are registered again on every call.
     */
    public final void setStartDate(int month, int day) {
        startDay = day;
        startMonth = month;

        startMonthPicker.setMinValue(1);
        startMonthPicker.setMaxValue(12);
        startMonthPicker.setValue(month);

        startDayPicker.setMinValue(1);
        // Bounds the day picker by the chosen month, e.g. month 4 gives a maximum of 30.
        startDayPicker.setMaxValue(monthDays[month - 1]);
        startDayPicker.setValue(day);
        // Day numbers are shown through a localized string resource rather than as bare digits.
        startDayPicker.setFormatter(i -> DialogTextResolver.getString(getContext(),
            R.string.hiscenario_day_number, MinuteTextBuilder.builderOf(i)));

        startDayPicker.setOnValueChangedListener(this::onStartDayChanged);
        startMonthPicker.setOnValueChangedListener(this::onStartMonthChanged);
        // Index 0 sends the text to the start indicator.
        updateIndicator(startMonth, startDay, 0);
    }

    public final void onStartDayChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        startDay = newVal;
        updateIndicator(startMonth, startDay, 0);
        if (dateChangeListener != null) {
            dateChangeListener.onDateChange();
        }
    }

    public final void onStartMonthChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        int month = newVal;
        int maxDay = monthDays[month - 1];
        // The bound follows the new month first, then an out-of-range day is clamped: start day 31
        // with April (4) selected gives maxDay 30, so both the picker and startDay become 30.
        startDayPicker.setMaxValue(maxDay);
        if (startDay > maxDay) {
            startDayPicker.setValue(maxDay);
            startDay = maxDay;
        }
        // Redraws the day picker so the new bound and value are shown.
        startDayPicker.invalidate();
        // startMonth is updated only after the clamp, so updateIndicator gets a month and day that
        // belong together.
        startMonth = month;
        updateIndicator(startMonth, startDay, 0);
        if (dateChangeListener != null) {
            dateChangeListener.onDateChange();
        }
    }

    /**
     * Same steps as setStartDate for the end pickers, with the same month range precondition;
     * index 1 sends the text to the end indicator.
     */
    public final void setEndDate(int month, int day) {
        endDay = day;
        endMonth = month;

        endMonthPicker.setMinValue(1);
        endMonthPicker.setMaxValue(12);
        endMonthPicker.setValue(month);

        endDayPicker.setMinValue(1);
        endDayPicker.setMaxValue(monthDays[month - 1]);
        endDayPicker.setValue(day);
        endDayPicker.setFormatter(value -> DialogTextResolver.getString(getContext(),
            R.string.hiscenario_day_number, MinuteTextBuilder.builderOf(value)));

        endDayPicker.setOnValueChangedListener(this::onEndDayChanged);
        endMonthPicker.setOnValueChangedListener(this::onEndMonthChanged);
        updateIndicator(endMonth, endDay, 1);
    }

    public final void onEndDayChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        endDay = newVal;
        updateIndicator(endMonth, endDay, 1);
        if (dateChangeListener != null) {
            dateChangeListener.onDateChange();
        }
    }

    /**
     * Same clamp as onStartMonthChanged, applied to the end day picker and endDay.
     */
    public final void onEndMonthChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        int month = newVal;
        int maxDay = monthDays[month - 1];
        endDayPicker.setMaxValue(maxDay);
        if (endDay > maxDay) {
            endDayPicker.setValue(maxDay);
            endDay = maxDay;
        }
        endDayPicker.invalidate();
        endMonth = month;
        updateIndicator(endMonth, endDay, 1);
        if (dateChangeListener != null) {
            dateChangeListener.onDateChange();
        }
    }

    /**
     *
     * @param month month
     * @param day day
     * @param index  0 : start text. 1 : end text.
     */
    public final void updateIndicator(int month, int day, int index) {
        // indicator update according to system's day of week language
        Calendar calendar = Calendar.getInstance();
        // The date is placed in the current year only to find its weekday, so the weekday shown
        // for a given month and day changes from year to year.
        calendar.set(calendar.get(Calendar.YEAR), month - 1, day);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        Resources res = getContext().getResources();
        String[] weekArray = res.getStringArray(R.array.dst_7days_array);
        // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), so a Monday (2)
        // reads entry 1 of the array; if the array is shorter, the weekday part stays empty.
        int index_week = dayOfWeek - 1;
        String weekStr = "";
        if (index_week >= 0 && index_week < weekArray.length){
                weekStr = weekArray[index_week];
        }
        // Any index other than 0 writes to the end indicator.
        if (index == 0) {
            String textStart = DateTextFormatter.getInstance().formatMonthDay(month, day);
            startIndicator.setText(textStart + " " + weekStr);
        } else {
            String textEnd= DateTextFormatter.getInstance().formatMonthDay(month, day);
            endIndicator.setText(textEnd + " " + weekStr);
        }
    }

    /**
     * The getters read the pickers, not the startMonth, startDay, endMonth and endDay fields.
     */
    public int getStartMonth() {
        return startMonthPicker.getValue();
    }

    public int getStartDay() {
        return startDayPicker.getValue();
    }

    public int getEndMonth() {
        return endMonthPicker.getValue();
    }

    public int getEndDay() {
        return endDayPicker.getValue();
    }

    public void setmOnDateChangeListener(DateChangeListener mOnDateChangeListener) {
        this.dateChangeListener = mOnDateChangeListener;
    }

    /**
     * Called after each change handled by the four change handlers.
     */
    public interface DateChangeListener {
        void onDateChange();
    }
}
