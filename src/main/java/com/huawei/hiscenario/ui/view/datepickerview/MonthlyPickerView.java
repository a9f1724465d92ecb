/*
 * A wheel that selects a day of the month from 1 to 31, with each entry labeled through the
 * day-number string resource. It starts on today's day of the month. The selection is returned as
 * an int by getDay, or as its decimal string by getActualValue, for example "15".
 */
package com.huawei.hiscenario.ui.view.datepickerview;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hiscenario.WheelPickerView;
import com.huawei.hiscenario.core.R;

import java.util.Calendar;

public class MonthlyPickerView extends WheelPickerView {
    public MonthlyPickerView(Context context) {
        this(context, null);
    }

    public MonthlyPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthlyPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MonthlyPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Calendar calendar = Calendar.getInstance();
        setMetrics(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getActualValue() {
        return super.getValue() + "";
    }

    public int getDay() {
        return super.getValue();
    }

    public void setMetrics(int value) {
        // The range is always 1 to 31, whatever the month, and value becomes the initial
        // selection.
        super.setRange(1, 31,
                getContext().getString(R.string.hiscenario_day_number), value);
    }
}
