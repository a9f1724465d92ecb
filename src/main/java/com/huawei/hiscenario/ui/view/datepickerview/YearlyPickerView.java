/*
 * Picks a month and day without a year, using two number wheels. The month wheel runs from 1 to 12
 * and shows short month names. The day wheel runs from 1 to the month's length, counting February
 * as 29 days. Value-change listeners keep selectedMonth and selectedDay in sync and shrink the day
 * range when the month changes. getActualValue formats these fields as zero-padded "MM-dd". The
 * constructor calls setDate with today, which also installs the listeners.
 */
package com.huawei.hiscenario.ui.view.datepickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.RepeatTextFormatter;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.Calendar;

public class YearlyPickerView extends FrameLayout {
    public HwAdvancedNumberPicker monthPicker;

    public HwAdvancedNumberPicker dayPicker;

    public String[] monthNames;

    /**
     * Indexed by month minus 1. February has 29 days because no year is chosen, so 29 February
     * stays selectable.
     */
    public int[] daysPerMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Both values are 1-based. The listeners and setDate write them, and getActualValue reads
     * them.
     */
    public int selectedMonth = 1;

    public int selectedDay = 1;

    public YearlyPickerView(@NonNull Context context) {
        this(context, null);
    }

    public YearlyPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearlyPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public YearlyPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_yearly_picker, this);

        //set width
        LinearLayout container = findViewById(R.id.container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // The container spans the usable screen width minus 48 dp.
        lp.width = DensityUtils.getActualScreenWidthPixel(context) - SizeUtils.dp2px(48.0f);

        monthPicker = (HwAdvancedNumberPicker) findViewById(R.id.time_picker_month);
        dayPicker = (HwAdvancedNumberPicker) findViewById(R.id.time_picker_day);

        // Once setDate sets the range to 1 to 12, value v is shown as monthNames[v - 1].
        monthNames = RepeatTextFormatter.getInstance().getDateFormatSymbols().getShortMonths();
        monthPicker.setDisplayedValues(monthNames);

        Calendar calendar = Calendar.getInstance();
        this.setDate(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Labels day value n through the day-number string resource, with n as the format argument.
     */
    private String formatDayLabel(int value) {
        StringBuilder buf = ResponseLogger.builderOf(value);
        return ResponseLogger.getFormattedString(getContext(), R.string.hiscenario_day_number, buf);
    }

    private void onDayChanged(@SuppressWarnings("unused")
    HwAdvancedNumberPicker picker, @SuppressWarnings("unused")
                              int oldVal, int newVal) {
        selectedDay = newVal;
    }

    private void onMonthChanged(@SuppressWarnings("unused")
    HwAdvancedNumberPicker picker, @SuppressWarnings("unused")
                                int oldVal, int newVal) {
        // newVal is 1 to 12 and becomes the table index. For example, moving from January 31 to
        // April sets the maximum day to 30 and pulls the selected day back to 30.
        int daysInMonth = daysPerMonth[newVal - 1];
        dayPicker.setMaxValue(daysInMonth);

        // if current month was modified and already reaches max day
        // keep selecting max day and record it as the selected day
        if (selectedDay > daysInMonth) {
            dayPicker.setValue(daysInMonth);
            selectedDay = daysInMonth;
        }
        dayPicker.invalidate();
        // Recorded last; the clamp above depends only on the new month.
        selectedMonth = newVal;
    }

    /**
     * Expects a 1-based month from 1 to 12; any other month makes the daysPerMonth lookup throw.
     * selectedDay and selectedMonth store the arguments exactly as given. The listeners are
     * attached after the values are set.
     */
    public void setDate(int month, int day) {
        selectedDay = day;
        selectedMonth = month;

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(daysPerMonth[month - 1]);
        dayPicker.setValue(day);
        dayPicker.setFormatter(this::formatDayLabel);

        dayPicker.setOnValueChangedListener(this::onDayChanged);
        monthPicker.setOnValueChangedListener(this::onMonthChanged);
    }

    /**
     * Built from the stored fields, not read from the wheels. For example, month 3 and day 7 give
     * "03-07", and month 11 and day 25 give "11-25".
     */
    public String getActualValue() {
        String monthStr = selectedMonth + "";
        String dayStr = selectedDay + "";
        String selectedMonthStr = selectedMonth < 10 ? "0" + monthStr : monthStr;
        String selectedDayStr = selectedDay < 10 ? "0" + dayStr : dayStr;
        return selectedMonthStr + "-" + selectedDayStr;
    }

    public int getMonth() {
        // Reads the wheel itself, unlike getActualValue, which uses selectedMonth.
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getValue();
    }
}
