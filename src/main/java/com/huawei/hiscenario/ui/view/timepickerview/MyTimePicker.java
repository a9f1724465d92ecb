/*
 * Replaces the AM/PM labels of a HwTimePicker with the ones DateFormatSymbols gives for the app
 * locale held by HiScenario. The constructor fills amPmStrings once. setOnTimeChangedListener then
 * wraps every listener so each time change reapplies those labels to mAmPmSpinner before
 * forwarding. onAttachedToWindow applies the labels on attach. In 24-hour mode, or with no locale,
 * the field takes the FindBugs.nullRef() value, and both methods leave base behavior alone when
 * the field is null.
 */
package com.huawei.hiscenario.ui.view.timepickerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.uikit.hwtimepicker.widget.HwTimePicker;

import java.text.DateFormatSymbols;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MyTimePicker extends HwTimePicker {
    public String[] amPmStrings;

    public MyTimePicker(@NonNull Context context) {
        this(context, null);
    }

    public MyTimePicker(@NonNull Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MyTimePicker(@NonNull Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        Locale locale;
        // The locale is read only in 12-hour mode, because the assignment sits after the
        // short-circuiting check.
        if (mIs24HoursSystem || (locale = HiScenario.INSTANCE.getLocale()) == null) {
            amPmStrings = FindBugs.nullRef();
        } else {
            amPmStrings = DateFormatSymbols.getInstance(locale).getAmPmStrings();
        }

        // This installs the wrapper even with no listener, so the labels are reapplied on every
        // change. amPmStrings is already set here, and the override reads it.
        setOnTimeChangedListener(null);
    }

    @Override
    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        if (amPmStrings == null) {
            super.setOnTimeChangedListener(listener);
        } else {
            super.setOnTimeChangedListener((view, time, timeString)
                -> notifyTimeChanged(listener, view, time, timeString));
        }
    }

    private void notifyTimeChanged(OnTimeChangedListener listener, HwTimePicker view,
        GregorianCalendar time, String timeString) {
        String[] displayedAmpms = mAmPmSpinner.getDisplayedValues();
        // This compares references, so the spinner is reset unless it already holds this exact
        // array.
        if (displayedAmpms != amPmStrings) {
            mAmPmSpinner.setDisplayedValues(amPmStrings);
        }

        if (listener != null) {
            listener.onTimeChanged(view, time, timeString);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        String[] displayedAmpms = mAmPmSpinner.getDisplayedValues();
        // This covers attaching before any time change has happened, and it is skipped when no
        // labels were loaded.
        if (displayedAmpms != amPmStrings && amPmStrings != null) {
            mAmPmSpinner.setDisplayedValues(amPmStrings);
        }
    }
}
