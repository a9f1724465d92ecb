package com.huawei.hiscenario.create.view.countrangeview;

import android.content.Context;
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
public class CountRangePickerView extends FrameLayout {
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
     * The Time unit.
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
    public CountRangePickerView(Context context) {
        this(context,null,0);
    }

    /**
     * Instantiates a new Count range picker view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CountRangePickerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Instantiates a new Count range picker view.
     *
     * @param context       the context
     * @param attrs         the attrs
     * @param defStyleAttr  the style
     */
    public CountRangePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.context = context;
        HwTextView indicator = (HwTextView) LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_count_range_picker, this).findViewById(R.id.count_indicator);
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
     * @param timeUnit the time unit
     */
    public final void setRange(int interval, int count, String timeUnit) {
        // If any of the three pickers is missing from the inflated layout, nothing is stored or
        // configured.
        if (null == durationPicker || null == unitPicker || null == timePicker) {
            return;
        }

        // The stored values are used by updateIndicator as passed, before the pickers are
        // configured.
        this.timeUnit = timeUnit;
        this.timeInterval = interval;
        this.maxCount = count;
        updateIndicator();

        /** unit picker set value */
        String[] unitStrs = new String[]{context.getString(R.string.hiscenario_hour),
            getResources().getQuantityString(R.plurals.hisenario_day_unit, timeInterval, timeInterval)};
        // Label order fixes the positions: 1 is hour, 2 is day. The day label is pluralized for
        // the initial interval only.
        unitPicker.setDisplayedValues(unitStrs);
        unitPicker.setMinValue(1);
        unitPicker.setMaxValue(2);
        // timeUnit must not be null, since equals is called on it. Any value other than "hour",
        // including an empty one, selects day.
        unitPicker.setValue(this.timeUnit.equals("hour") ?  1 : 2);

        /** duration picker set value */
        durationPicker.setMinValue(1);
        // An hour interval ranges 1..23. Every other unit is treated as day, 1..7.
        if (this.timeUnit.equals("hour")) {
            durationPicker.setMaxValue(23);
        } else {
            durationPicker.setMaxValue(7);
        }
        durationPicker.setValue(interval);

        /** count picker set value */
        timePicker.setMinValue(1);
        // The count always ranges 1..10, whatever the unit.
        timePicker.setMaxValue(10);
        timePicker.setValue(count);
        timePicker.setFormatter(value -> context.getResources().getQuantityString(R.plurals.hiscenario_count_range_display, value, value));

        /** set value change listener */
        unitPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Position 1 means hour and any other position means day, matching the label order
            // above.
            this.timeUnit = newVal - 1 == 0 ? "hour" : "day";
            durationPicker.removeAllViews();
            durationPicker.setMinValue(1);
            // Switching to day resets the interval to 1. Switching to hour keeps the previous
            // interval.
            if (this.timeUnit.equals("day")) {
                durationPicker.setMaxValue(7);
                this.timeInterval = 1;
            } else {
                durationPicker.setMaxValue(23);
            }

            // This is set after the new maximum so the interval is applied within the new unit's
            // range.
            durationPicker.setValue(this.timeInterval);
            updateIndicator();
        });
        durationPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            this.timeInterval = newVal;
            updateIndicator();
        });
        timePicker.setOnValueChangedListener((picker,oldVal,newVal) -> {
            this.maxCount = newVal;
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
        // Any unit other than "hour" gets day wording. Plural forms follow maxCount and
        // timeInterval respectively.
        String duration = context.getResources().getQuantityString(R.plurals.hiscenario_count_range, maxCount, maxCount, "");
        String indicatorStr;
        if(this.timeUnit.equals("hour")) {
            indicatorStr = context.getResources().getQuantityString(R.plurals.hiscenario_hour_range, timeInterval , timeInterval,
                    duration);
        } else {
            indicatorStr = context.getResources().getQuantityString(R.plurals.hiscenario_day_range, timeInterval , timeInterval,
                    duration);
        }
        indicator.setText(indicatorStr);
    }
}
