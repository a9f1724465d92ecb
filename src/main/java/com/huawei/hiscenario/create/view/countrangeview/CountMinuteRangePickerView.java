package com.huawei.hiscenario.create.view.countrangeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * The type Count range picker view.
 *
 */
public class CountMinuteRangePickerView extends FrameLayout {
    /**
     * The Indicator.
     */
    public final HwTextView indicator;
    /**
     * The Duration picker.
     */
    public final HwAdvancedNumberPicker durationPicker;
    /**
     * The Unit picker.
     */
    public final HwAdvancedNumberPicker unitPicker;
    /**
     * The Time picker.
     */
    public final HwAdvancedNumberPicker timePicker;
    /**
     * The Time unit. include "day" and "hour" and "minute"
     */
    public String timeUnit = "day";

    /**
     * The context
     */
    public final Context context;
    /**
     * The time Interval
     */
    public int timeInterval = 0;
    /**
     * The max count
     */
    public int maxCount = 0;

    /**
     * Instantiates a new Count range picker view.
     *
     * @param context the context
     */
    public CountMinuteRangePickerView(Context context) {
        this(context,null,0);
    }

    /**
     * Instantiates a new Count range picker view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CountMinuteRangePickerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Instantiates a new Count range picker view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyleAttr  the style
     */
    public CountMinuteRangePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.context = context;
        //build view
        HwTextView indicator = (HwTextView) LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_count_range_picker,this).findViewById(R.id.count_indicator);
        // A TextView only runs a marquee while it is selected, so this matters if the layout uses
        // marquee ellipsizing.
        indicator.setSelected(true);
        this.indicator = indicator;
        this.durationPicker = findViewById(R.id.count_range_duration);
        this.unitPicker = findViewById(R.id.count_picker_unit);
        this.timePicker = findViewById(R.id.count_range_time);
    }

    /**
     * Set range.
     *
     * @param interval the interval
     * @param count    the count
     * @param unit     the time unit
     */
    public final void setRange(int interval, int count, String unit) {
        // If any of the three pickers is missing from the inflated layout, nothing is stored or
        // configured and the fields keep their previous values.
        if (null == durationPicker || null == unitPicker || null == timePicker) {
            return;
        }

        // The requested values are stored first, with an empty unit stored as hour, so the
        // indicator text below uses them before any picker is configured.
        this.timeUnit = TextUtils.isEmpty(unit) ? "hour" : unit;
        this.timeInterval = interval;
        this.maxCount = count;
        updateIndicator();

        /** unit picker set value */
        String[] unitStrs = new String[]{context.getString(R.string.hiscenario_minute),
            context.getString(R.string.hiscenario_hour),
            getResources().getQuantityString(R.plurals.hisenario_day_unit, timeInterval, timeInterval)};
        // The order of labels fixes the positions used everywhere else: 1 is minute, 2 is hour, 3
        // is day. The day label is pluralized for the initial interval only.
        unitPicker.setDisplayedValues(unitStrs);
        unitPicker.setMinValue(1);
        unitPicker.setMaxValue(3);
        // An empty or null unit selects hour. Any other value besides "minute" and "hour" selects
        // day.
        unitPicker.setValue(TextUtils.isEmpty(timeUnit) ? 2 : (timeUnit.equals("minute") ? 1 : (timeUnit.equals("hour") ? 2 : 3)));

        /** duration picker set value */
        durationPicker.setMinValue(1);
        // The unit must not be null from here on, because equals is called on it. Interval ranges
        // are hour 1..23 and minute 1..59. Any other unit gets 1..7.
        if (timeUnit.equals("hour")) {
            durationPicker.setMaxValue(23);
        } else if (timeUnit.equals("minute")) {
            durationPicker.setMaxValue(59);
        } else {
            durationPicker.setMaxValue(7);
        }
        // The range is set before the value so the interval is checked against the limit for its
        // unit.
        durationPicker.setValue(interval);

        /** count picker set value */
        timePicker.setMinValue(1);
        if (timeUnit.equals("minute")) {
            // In minutes the count may not exceed the interval, and it never exceeds 10. For
            // example, an interval of 5 allows counts 1..5 and an interval of 30 allows 1..10.
            timePicker.setMaxValue(Math.min(durationPicker.getValue(), 10));
        } else {
            timePicker.setMaxValue(10);
        }
        timePicker.setValue(count);
        timePicker.setFormatter(value -> context.getResources().getQuantityString(R.plurals.hiscenario_count_range_display, value, value));

        /** set value change listener */
        unitPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Positions map back to the same units as the label order. Anything unexpected falls
            // back to day.
            switch (newVal) {
                case 1:
                    timeUnit = "minute";
                    break;
                case 2:
                    timeUnit = "hour";
                    break;
                case 3:
                    timeUnit = "day";
                    break;
                default:
                    timeUnit = "day";
                    break;
            }
            durationPicker.removeAllViews();
            durationPicker.setMinValue(1);
            // Switching to day resets the interval to 1. Switching to hour keeps the previous
            // interval, capped at 23.
            if (timeUnit.equals("day")) {
                durationPicker.setMaxValue(7);
                timeInterval = 1;
                timePicker.setMaxValue(10);
            } else if (timeUnit.equals("minute")) {
                durationPicker.setMaxValue(59);
                // This uses the duration picker's current value, because the stored interval is
                // only applied to it on the line after the branches. maxCount is then read back so
                // it matches what the count picker shows.
                timePicker.setMaxValue(Math.min(durationPicker.getValue() , 10));
                maxCount = timePicker.getValue();
            } else {
                durationPicker.setMaxValue(23);
                timePicker.setMaxValue(10);
                timeInterval = Math.min(timeInterval, 23);
            }
            // This runs after the new maximum so the interval is applied within the new unit's
            // range.
            durationPicker.setValue(timeInterval);
            timePicker.requestLayout();
            updateIndicator();
        });
        durationPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            timeInterval = newVal;

            if(timeUnit.equals("minute")) {
                // In minute mode the count limit follows every interval change. The count is
                // re-read from the picker so the stored value and the displayed value agree.
                timePicker.setMaxValue(Math.min(durationPicker.getValue() , 10));
                maxCount = timePicker.getValue();
            } else {
                timePicker.setMaxValue(10);
            }
            timePicker.requestLayout();
            updateIndicator();
        });
        timePicker.setOnValueChangedListener((picker,oldVal,newVal) -> {
            maxCount = newVal;
            updateIndicator();
        });
    }

    /**
     * Get number of max count.
     *
     * @return the max count.
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Get time interval.
     *
     * @return the time interval
     */
    public int getTimeInterval() {
        return this.timeInterval;
    }

    /**
     * Get time unit.
     *
     * @return the time unit
     */
    public String getTimeUnit() {
        return this.timeUnit;
    }

    /**
     * Update indicator.
     */
    public final void updateIndicator() {
        // The count phrase is built first and then inserted into the interval phrase. The interval
        // phrase's plural form is chosen by timeInterval. Any unit other than "hour" or "minute"
        // gets day wording.
        String duration = context.getResources().getQuantityString(R.plurals.hiscenario_count_range, maxCount, maxCount, "");
        String indicatorStr;
        if(this.timeUnit.equals("hour")) {
            indicatorStr = context.getResources().getQuantityString(R.plurals.hiscenario_hour_range, timeInterval , timeInterval,
                    duration);
        } else if(this.timeUnit.equals("minute")) {
            indicatorStr = context.getResources().getQuantityString(R.plurals.hiscenario_minute_range, timeInterval , timeInterval,
                    duration);
        } else {
            indicatorStr = context.getResources().getQuantityString(R.plurals.hiscenario_day_range, timeInterval , timeInterval,
                    duration);
        }
        indicator.setText(indicatorStr);
    }
}
