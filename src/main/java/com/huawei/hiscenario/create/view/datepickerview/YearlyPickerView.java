/*
 * Lets the user pick a yearly recurring month and day with two number pickers and turns the pick
 * into an "MM-dd" string. The constructor inflates the layout, sets the picker container to the
 * screen width minus 48 dp, labels the month picker with short month names and calls setDate with
 * today's date. setDate sets up both pickers and registers listeners that keep the month and day
 * fields in step; getActualValue formats those fields.
 */
package com.huawei.hiscenario.create.view.datepickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.CapabilityKeyBuilder;
import com.huawei.hiscenario.TextAppender;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.Calendar;

public class YearlyPickerView extends FrameLayout {

    public final HwAdvancedNumberPicker monthPicker;
    public final HwAdvancedNumberPicker dayPicker;
    /**
     * Maximum day per month, indexed by month minus one; February allows 29.
     */
    public final int[] monthDays = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Kept in step with the pickers by the listeners set in setDate, and read by getActualValue.
     */
    public int month;
    public int day;

    public YearlyPickerView(@NonNull Context context) {
        this(context, null);
    }

    public YearlyPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearlyPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public YearlyPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        month = 1;
        day = 1;

        LayoutInflater.from(context)
                .inflate(R.layout.hiscenario_dialog_general_yearly_picker, this);
        LinearLayout pickerContainer = findViewById(R.id.container);
        // Width in pixels: the actual screen width less 48 dp converted to pixels.
        int w = DensityUtils.getActualScreenWidthPixel(context) - SizeUtils.dp2px(48.0F);
        pickerContainer.getLayoutParams().width = w;

        monthPicker = findViewById(R.id.time_picker_month);
        dayPicker = findViewById(R.id.time_picker_day);
        String[] monthsValue = DateTextFormatter.getInstance().getDateFormatSymbols().getShortMonths();
        monthPicker.setDisplayedValues(monthsValue);

        Calendar c = Calendar.getInstance();
        // These locals shadow the fields; Calendar.MONTH is 0-based, hence the + 1 below.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        setDate(month + 1, day);
    }

    /**
     * Zero-pads both fields to two digits, e.g. month 3 and day 7 give "03-07", while month 12 and
     * day 25 give "12-25".
     */
    public String getActualValue() {
        String month = TextAppender.appendToString(new StringBuilder(), this.month, "");
        String day = TextAppender.appendToString(new StringBuilder(), this.day, "");
        if (this.month < 10) {
            month = CapabilityKeyBuilder.concat("0", month);
        }
        if (this.day < 10) {
            day = CapabilityKeyBuilder.concat("0", day);
        }
        return month + "-" + day;
    }

    /**
     * Precondition: month is 1 to 12, since it indexes monthDays; the listeners are registered
     * again on each call.
     */
    public final void setDate(int month, int day) {
        this.day = day;
        this.month = month;

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(monthDays[month - 1]);
        dayPicker.setValue(day);
        dayPicker.setFormatter(
            value -> DialogTextResolver.getString(getContext(), R.string.hiscenario_day_number,
                MinuteTextBuilder.builderOf(value)));

        dayPicker.setOnValueChangedListener((picker, oldVal, newVal) -> this.day = newVal);
        // On a month change the day bound follows the month and a too-large day is clamped, e.g.
        // day 31 with June (6) becomes 30, before the month field is updated.
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int month1 = newVal;
            int maxDay = monthDays[month1 - 1];
            dayPicker.setMaxValue(maxDay);
            if (this.day > maxDay) {
                dayPicker.setValue(maxDay);
                this.day = maxDay;
            }
            dayPicker.invalidate();
            this.month = month1;
        });
    }

    /**
     * Read the pickers directly rather than the month and day fields.
     */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getValue();
    }
}
