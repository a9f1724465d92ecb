/*
 * A time picker that, in 12-hour mode, replaces the AM/PM spinner labels with the ones for the app
 * locale from HiScenario. The strings are loaded once in the constructor. They are applied again
 * when the view attaches, and on each time change through a wrapper placed around whatever
 * listener is set.
 */
package com.huawei.hiscenario.create.view.timepickerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.uikit.hwtimepicker.widget.HwTimePicker;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * 按应用语言显示上午/下午文字的时间选择器
 */
public class MyTimePicker extends HwTimePicker {
    public final String[] amPmStrings;

    public MyTimePicker(@NonNull Context context) {
        this(context, null);
    }

    public MyTimePicker(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTimePicker(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This field is assigned only after super returns, so any setOnTimeChangedListener call
        // made during the superclass constructor still sees it unset and takes the plain path.
        amPmStrings = loadAmPmStrings();
        // Passing null here installs the wrapper even when no caller ever sets a listener, so the
        // labels are still restored on each change.
        setOnTimeChangedListener(null);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        String[] displayedValues = mAmPmSpinner.getDisplayedValues();
        // Compares by reference, so the array is replaced only when the spinner holds a different
        // instance.
        if (displayedValues != amPmStrings && amPmStrings != null) {
            mAmPmSpinner.setDisplayedValues(amPmStrings);
        }
    }

    @Override
    public void setOnTimeChangedListener(HwTimePicker.OnTimeChangedListener listener) {
        if (amPmStrings == null){
            super.setOnTimeChangedListener(listener);
            return;
        }
        // Restores the labels before the caller's listener runs, so that listener already sees the
        // locale strings. With a null listener, only the restore happens.
        super.setOnTimeChangedListener((picker, hourOfDay, minute) -> {
            String[] displayedValues = mAmPmSpinner.getDisplayedValues();
            if (displayedValues != amPmStrings) {
                mAmPmSpinner.setDisplayedValues(amPmStrings);
            }
            if (listener != null){
                listener.onTimeChanged(picker, hourOfDay, minute);
            }
        });

    }

    /**
     * Falls back to FindBugs.nullRef() in 24-hour mode or when there is no app locale. Otherwise
     * it returns the locale's pair, for example {"AM", "PM"} for Locale.US.
     */
    public final String[] loadAmPmStrings(){
        if (mIs24HoursSystem){
            return (String[]) FindBugs.nullRef();
        }
        Locale locale = HiScenario.INSTANCE.getLocale();
        if (locale == null){
            return (String[]) FindBugs.nullRef();
        }
        return DateFormatSymbols.getInstance(locale).getAmPmStrings();
    }
}
