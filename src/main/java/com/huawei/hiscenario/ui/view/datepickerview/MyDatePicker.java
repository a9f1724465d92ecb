/*
 * A date picker whose initLocalized first runs the standard init and then, only for English or
 * Chinese app locales, overwrites the widget's short month names and day labels with strings
 * formatted for that locale.
 */
package com.huawei.hiscenario.ui.view.datepickerview;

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

public class MyDatePicker extends HwDatePicker {
    public MyDatePicker(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public MyDatePicker(@NonNull @NotNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDatePicker(@NonNull @NotNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings({"deprecation"})
    public final void initLocalized(int year, int monthOfYear, int dayOfMonth,
                                    HwDatePicker.OnDateChangedListener onDateChangedListener) {
        // init runs first so the widget's state exists even when the method returns early. With a
        // null locale the widget keeps its default labels.
        super.init(year, monthOfYear, dayOfMonth, onDateChangedListener);

        Locale currentLocale = HiScenario.INSTANCE.getLocale();
        if (currentLocale == null) {
            return;
        }
        String systemLanguage = currentLocale.getLanguage().toLowerCase(Locale.ENGLISH);
        // Only these two languages relabel the widget; every other language keeps the widget's own
        // labels.
        if ("en".equals(systemLanguage) || "zh".equals(systemLanguage)) {
            String[] systemMonths = DateFormatSymbols.getInstance(currentLocale).getShortMonths();
            String[] widgetMonths = getShortMonths();
            // Writes into the returned array in place rather than passing a new one. The min bound
            // stops either array from overrunning: DateFormatSymbols gives 13 short-month entries,
            // so a 12-slot widget array receives only the first 12.
            System.arraycopy(systemMonths, 0, widgetMonths, 0,
                    Math.min(systemMonths.length, widgetMonths.length));

            String[] curMonthDays = getShortMonthDays();
            // The locale's preferred pattern for showing the day of the month by itself.
            CharSequence hdp = DateFormat.getBestDateTimePattern(currentLocale, "d");
            Calendar curCalendar = Calendar.getInstance(currentLocale);
            // January of the given year is used because it has 31 days. Entry i is labeled as day
            // i + 1, so entry 0 shows day 1.
            curCalendar.set(year, Calendar.JANUARY, 1);
            for (int i = 0; i < curMonthDays.length; i++) {
                curCalendar.set(Calendar.DAY_OF_MONTH, i + 1);
                curMonthDays[i] = DateFormat.format(hdp, curCalendar).toString();
            }
        }
    }
}
