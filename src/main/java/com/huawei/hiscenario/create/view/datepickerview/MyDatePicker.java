/*
 * Extends HwDatePicker with initLocalized, which initialises the date like init. Then, only for
 * English or Chinese app locales, it rewrites the arrays returned by getShortMonths and
 * getShortMonthDays with strings formatted for that locale.
 */
package com.huawei.hiscenario.create.view.datepickerview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.HiScenario;
import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/*
 * My Datepicker view extender
 *
 */
public class MyDatePicker extends HwDatePicker {
    public MyDatePicker(@NonNull @NotNull Context context) {
        this(context,null);
    }

    public MyDatePicker(@NonNull @NotNull Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyDatePicker(@NonNull @NotNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void initLocalized(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener datePicker) {
        // Init the date picker first, then localize the short month and month-day names
        init(year, monthOfYear,dayOfMonth,datePicker);

        Locale locale = HiScenario.INSTANCE.getLocale();
        // Without an app locale from HiScenario, the labels set up by init are left as they are.
        if (locale == null) {
            return;
        }
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        if ("en".equals(language) || "zh".equals(language)) {
            // initialize month name
            String[] monthStrings = DateFormatSymbols.getInstance(locale).getShortMonths();
            String[] monthStringsCurrent = getShortMonths();
            // Copies only the shorter of the two lengths, so neither array is overrun; e.g. 13
            // locale entries into a 12-entry array copies 12.
            int compatibility = Math.min(monthStrings.length, monthStringsCurrent.length);
            System.arraycopy(monthStrings, 0, monthStringsCurrent, 0, compatibility);
            // initialize month day name
            String[] monthDayStrings = getShortMonthDays();
            String pattern = DateFormat.getBestDateTimePattern(locale, "d");
            Calendar calendar = Calendar.getInstance(locale);
            // Labels are made from January of the given year, which has 31 days, so index i
            // becomes the locale's formatting of day i + 1 using the best pattern for a bare day
            // number.
            calendar.set(year, 0, 1);
            for (int i = 0; i < monthDayStrings.length; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, i + 1);
                monthDayStrings[i] = DateFormat.format(pattern, calendar).toString();
            }
        }
    }
}
