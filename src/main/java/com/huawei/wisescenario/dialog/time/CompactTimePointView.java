/*
 * A compact form of the time-point picker that hides the inherited more and divider views and
 * converts between its sunrise, sunset or specific-time selection and a TimeLocationInfo.
 * setMetrics loads saved info into the inherited city, province, sunrise and sunset fields and
 * checks the matching option. getResult builds a new TimeLocationInfo from selectedTimeView and
 * those fields, and getUIResult produces the display text. Because they share state, getResult
 * reports whatever location and times setMetrics last stored.
 */
package com.huawei.wisescenario.dialog.time;

import android.content.Context;
import android.util.AttributeSet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.RepeatTextFormatter;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.bean.TimeLocationInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompactTimePointView extends TimePointView {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompactTimePointView.class);

    public CompactTimePointView(Context context) {
        this(context, null);
    }

    public CompactTimePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompactTimePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CompactTimePointView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // These views are hidden after the superclass constructor has created them, so the compact
        // variant starts without them.
        moreView.setVisibility(GONE);
        dividerView.setVisibility(GONE);
    }


    /**
     * A null or empty city or province leaves the previously stored value in place, so a partial
     * info object does not erase a known location.
     */
    public void setMetrics(TimeLocationInfo locationInfo) {
        if (null != locationInfo.getCity() && !locationInfo.getCity().isEmpty()) {
            currentCity = locationInfo.getCity();
        }

        if (null != locationInfo.getProvince() && !locationInfo.getProvince().isEmpty()) {
            currentProvince = locationInfo.getProvince();
        }

        // Sunrise and sunset times are copied from the inner JSON under the type names as keys; a
        // missing key keeps the old time.
        if (null != locationInfo.getInnerValue()) {
            JsonObject info = locationInfo.getInnerValue();
            if (info.has(TimeLocationInfo.Type.SUNSET.getName())) {
                JsonElement sunsetEle = info.get(TimeLocationInfo.Type.SUNSET.getName());
                if (null != sunsetEle) {
                    sunsetTime = sunsetEle.getAsString();
                }
            }
            if (info.has(TimeLocationInfo.Type.SUNRISE.getName())) {
                JsonElement sunriseEle = info.get(TimeLocationInfo.Type.SUNRISE.getName());
                if (null != sunriseEle) {
                    sunriseTime = sunriseEle.getAsString();
                }
            }
        }

        // Sunrise or sunset is checked only when both city and province are non-empty after the
        // merge above; otherwise none of the three options is checked.
        if (locationInfo.getType() == TimeLocationInfo.Type.SUNRISE) {
            if (null != currentCity && null != currentProvince
                    && !currentCity.isEmpty() && !currentProvince.isEmpty()) {
                sunriseView.setChecked(true);
            }
        } else if (locationInfo.getType() == TimeLocationInfo.Type.SUNSET) {
            if (null != currentCity && null != currentProvince
                    && !currentCity.isEmpty() && !currentProvince.isEmpty()) {
                sunsetView.setChecked(true);
            }
        } else {
            // Any type other than SUNRISE or SUNSET, including null, is handled as a specific
            // time.
            int[] time = RepeatTextFormatter.getInstance().parseHourMinute(locationInfo.getTimeValue());
            // A first element of -1 marks an unparsable value. The picker then keeps its current
            // time and is only redrawn, yet the specific-time option is still checked.
            if (time[0] == -1) {
                timePickerView.invalidate();
            } else {
                timePickerView.setTime(time[0], time[1]);
            }
            specificTimeView.setChecked(true);
        }
    }

    /**
     * True when any of the three options is checked.
     */
    public boolean hasSelection() {
        return sunsetView.isOptionChecked() || sunriseView.isOptionChecked() || specificTimeView.isOptionChecked();
    }

    public TimeLocationInfo getResult() {
        TimeLocationInfo info = new TimeLocationInfo();
        // specific time
        if (selectedTimeView == specificTimeView) {
            String result = RepeatTextFormatter.getInstance().toTimeKey(timePickerView.getHour(), timePickerView.getMinute());
            info.setTimeValue(result);
            info.setType(TimeLocationInfo.Type.TIME);
        } else {
            info.setProvince(currentProvince);
            info.setCity(currentCity);
            info.setType(selectedTimeView == sunriseView ? TimeLocationInfo.Type.SUNRISE
                : TimeLocationInfo.Type.SUNSET);
            // The time value is the sunrise or sunset string last stored by setMetrics, not the
            // picker's time.
            info.setTimeValue(selectedTimeView == sunriseView ? sunriseTime : sunsetTime);
        }
        return info;
    }

    public String getUIResult() {
        String res;
        if (selectedTimeView == specificTimeView) {
            String timeValue = RepeatTextFormatter.getInstance().toTimeKey(timePickerView.getHour(), timePickerView.getMinute());
            // The time key is formatted for display according to the device's 12- or 24-hour
            // setting.
            res = RepeatTextFormatter.getInstance().formatTimeOfDay(timeValue,
                RepeatTextFormatter.is24HourFormat(getContext()), getContext());
        } else {
            // Sunrise and sunset show a fixed label instead of a clock time.
            res = selectedTimeView == sunsetView ? getResources().getString(R.string.when_sunset)
                : getResources().getString(R.string.when_sunrise);
        }
        return res;
    }
}
