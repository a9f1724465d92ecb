/*
 * Picks either a clock time or a plain sunrise or sunset choice, without offsets, tied to a stored
 * city and province. It relies on inherited state: the radio views, the currently selected view,
 * the time picker and the cached sunrise and sunset times. setMetrics loads a saved
 * TimeLocationInfo into that state and checks one radio. getResult then builds the value to save,
 * and getUIResult builds the label to show, both from whichever view is selected when they are
 * called.
 */
package com.huawei.hiscenario.common.dialog.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.TimeLocationInfo;

import java.util.Calendar;

public class CompactTimePointView extends TimePointView {
    public CompactTimePointView(Context context) {
        this(context, null);
    }

    public CompactTimePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompactTimePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CompactTimePointView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);

        // Hides the inherited more view and divider, so only the time choices remain visible.
        moreView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }

    /**
     * Any selection other than the specific-time view is treated as sun-based. That result carries
     * the current province and city and the cached sun time string; the picker's hour and minute
     * are read only for the TIME type.
     */
    public TimeLocationInfo getResult() {
        TimeLocationInfo timeLocationInfo = new TimeLocationInfo();
        if (selectedTimeView == specificTimeView) {
            timeLocationInfo.setTimeValue(
                    DateTextFormatter.getInstance()
                            .formatTime(timePickerView.getHour(), timePickerView.getMinute()));
            timeLocationInfo.setType(TimeLocationInfo.Type.TIME);
        } else {
            timeLocationInfo.setProvince(currentProvince);
            timeLocationInfo.setCity(currentCity);
            timeLocationInfo.setType(selectedTimeView == sunriseView 
                    ? TimeLocationInfo.Type.SUNRISE : TimeLocationInfo.Type.SUNSET);
            timeLocationInfo
                    .setTimeValue(selectedTimeView == sunriseView ? sunriseTime : sunsetTime);
        }
        return timeLocationInfo;
    }

    /**
     * For the specific time, the picker time is formatted to a canonical string and then
     * reformatted for display using the device's 12/24-hour setting. Sunset gives the fixed sunset
     * text, and any other selection, including none, gives the sunrise text.
     */
    public String getUIResult() {
        String timeString = "";
        if (selectedTimeView == specificTimeView) {
            timeString = DateTextFormatter.getInstance()
                    .formatDisplayTime(
                            DateTextFormatter.getInstance()
                                    .formatTime(timePickerView.getHour(), timePickerView.getMinute()),
                            DateTextFormatter.is24HourFormat(getContext()),
                            getContext());
        } else if (selectedTimeView == sunsetView) {
            timeString = getResources().getString(R.string.when_sunset);
        } else {
            timeString = getResources().getString(R.string.when_sunrise);
        }
        return timeString;
    }

    /**
     * City and province are replaced only by non-empty values, so earlier ones survive a record
     * that has no location. Cached sun times come from innerValue keys named after the SUNSET and
     * SUNRISE types.
     */
    public void setMetrics(TimeLocationInfo timeLocation) {
        if (timeLocation.getCity() != null && !timeLocation.getCity().isEmpty()) {
            currentCity = timeLocation.getCity();
        }
        if (timeLocation.getProvince() != null && !timeLocation.getProvince().isEmpty()) {
            currentProvince = timeLocation.getProvince();
        }
        if (timeLocation.getInnerValue() != null) {
            JsonObject jsonObject = timeLocation.getInnerValue();
            if (jsonObject.has(TimeLocationInfo.Type.SUNSET.getName())) {
                JsonElement sunset = jsonObject.get(TimeLocationInfo.Type.SUNSET.getName());
                if (sunset != null) {
                    sunsetTime = sunset.getAsString();
                }
            }
            if (jsonObject.has(TimeLocationInfo.Type.SUNRISE.getName())) {
                JsonElement sunrise = jsonObject.get(TimeLocationInfo.Type.SUNRISE.getName());
                if (sunrise != null) {
                    sunriseTime = sunrise.getAsString();
                }
            }
        }


        // A sun type checks its radio only when both city and province are known; otherwise this
        // call checks nothing and the previous selection stays.
        if (timeLocation.getType() == TimeLocationInfo.Type.SUNRISE) {
            if (currentCity != null && currentProvince != null 
                    && !currentCity.isEmpty() && !currentProvince.isEmpty()) {
                sunriseView.setChecked(true);
            }
        } else if (timeLocation.getType() == TimeLocationInfo.Type.SUNSET) {
            if (currentCity != null && currentProvince != null
                    && !currentCity.isEmpty() && !currentProvince.isEmpty()) {
                sunsetView.setChecked(true);
            }
        } else {
            // Every other type, TIME included, is parsed as a clock time. An hour of -1 is treated
            // as unparseable, so the picker is only redrawn with its current value, yet the
            // specific-time radio is still checked.
            int[] time = DateTextFormatter.getInstance()
                    .parseTime(timeLocation.getTimeValue());
            int hour = time[0];
            if (hour == -1) {
                timePickerView.invalidate();
            } else {
                int minute = time[1];
                // Keep today's date and move only the time.
                Calendar calendar = Calendar.getInstance();
                timePickerView.timePicker.updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
            }
            specificTimeView.setChecked(true);
        }
    }
}
