/*
 * A time-point picker that adds signed offsets to sunrise and sunset choices. Each sun choice
 * keeps two inherited indices: a value index, where 1 means no offset, 2 a negative one and 3 a
 * positive one, and a unit index from 1 to 5 that maps to 15, 30, 45, 60 or 120. setMetrics turns
 * a saved TimeLocationInfo into those indices and picker positions. getResult and getUIResult read
 * them back for the selected view to build the stored value and its label.
 */
package com.huawei.hiscenario.common.dialog.time;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.TimeLocationInfo;

import java.util.Calendar;

public class SunriseTimePointView extends TimePointView {
    public SunriseTimePointView(Context context) {
        this(context, null);
    }

    public SunriseTimePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunriseTimePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SunriseTimePointView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        moreView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        // Hides the more view and divider and switches on the inherited sun layout.
        setShowSunLayout(true);
    }

    /**
     * Value index 1 gives "0" whatever the unit; index 2 adds a "-" prefix; any other value index
     * adds no sign. Unit index 1 to 5 picks 15, 30, 45, 60 or 120, and any other unit index falls
     * back to 45. Example: value 2 with unit 4 gives "-60", and value 3 with unit 5 gives "120".
     */
    private String getSunriseOffset() {
        if (sunriseValueIndex == 1) {
            return "0";
        }
        String before = sunriseValueIndex == 2 ? "-" : "";
        if (sunriseUnitIndex == 1) {
            return before + 15;
        } else if (sunriseUnitIndex == 2) {
            return before + 30;
        } else if (sunriseUnitIndex == 3) {
            return before + 45;
        } else if (sunriseUnitIndex == 4) {
            return before + 60;
        } else if (sunriseUnitIndex == 5) {
            return before + 120;
        }

        return before + 45;
    }

    /**
     * Same mapping as the sunrise offset, applied to the sunset indices; for example, value 3 with
     * unit 1 gives "15".
     */
    private String getSunsetOffset() {
        if (sunsetValueIndex == 1) {
            return "0";
        }
        String before = sunsetValueIndex == 2 ? "-" : "";
        if (sunsetUnitIndex == 1) {
            return before + 15;
        } else if (sunsetUnitIndex == 2) {
            return before + 30;
        } else if (sunsetUnitIndex == 3) {
            return before + 45;
        } else if (sunsetUnitIndex == 4) {
            return before + 60;
        } else if (sunsetUnitIndex == 5) {
            return before + 120;
        }

        return before + 45;
    }

    /**
     * Runs only when both city and province are known; otherwise no radio is checked and no picker
     * moves. The offset string decides only the sign. Empty or "0" selects value 1 and gives the
     * unit picker noOptions, a leading "-" selects 2, and anything else selects 3. Its number is
     * never parsed.
     */
    private void setSunriseUiIfNeeded(TimeLocationInfo timeLocation) {
        if (currentCity != null && currentProvince != null && !currentCity.isEmpty()
                && !currentProvince.isEmpty()) {
            sunriseView.setChecked(true);
            String offset = timeLocation.getTimeOffset();
            if (TextUtils.isEmpty(offset) || offset.equals("0")) {
                sunriseValuePicker.setValue(1);
                sunriseUnitPicker.setDisplayedValues(noOptions);
                sunriseValueIndex = 1;
            } else {
                if (offset.startsWith("-")) {
                    sunriseValuePicker.setValue(2);
                    sunriseUnitPicker.setDisplayedValues(durationOptions);
                    sunriseValueIndex = 2;
                } else {
                    sunriseValuePicker.setValue(3);
                    sunriseUnitPicker.setDisplayedValues(durationOptions);
                    sunriseValueIndex = 3;
                }
            }

            // The unit comes from timeUnit, not from the offset. A unit of 0 or less leaves the
            // unit picker and index as they were.
            if (timeLocation.getTimeUnit() > 0) {
                sunriseUnitPicker.setValue(timeLocation.getTimeUnit());
                sunriseUnitIndex = timeLocation.getTimeUnit();
            }
        }
    }

    /**
     * Sunset counterpart of the sunrise restore, writing the sunset pickers and indices under the
     * same location check.
     */
    private void setSunsetUiIfNeeded(TimeLocationInfo timeLocation) {
        if (currentCity != null && currentProvince != null && !currentCity.isEmpty()
                && !currentProvince.isEmpty()) {
            sunsetView.setChecked(true);
            String offset = timeLocation.getTimeOffset();
            if (TextUtils.isEmpty(offset) || offset.equals("0")) {
                sunsetValuePicker.setValue(1);
                sunsetUnitPicker.setDisplayedValues(noOptions);
                sunsetValueIndex = 1;
            } else {
                if (offset.startsWith("-")) {
                    sunsetValuePicker.setValue(2);
                    sunsetUnitPicker.setDisplayedValues(durationOptions);
                    sunsetValueIndex = 2;
                } else {
                    sunsetValuePicker.setValue(3);
                    sunsetUnitPicker.setDisplayedValues(durationOptions);
                    sunsetValueIndex = 3;
                }
            }

            if (timeLocation.getTimeUnit() > 0) {
                sunsetUnitPicker.setValue(timeLocation.getTimeUnit());
                sunsetUnitIndex = timeLocation.getTimeUnit();
            }
        }
    }

    /**
     * Maps the selected sun view's unit index 1 to 5 onto durationOptions[0] to [4]; any other
     * index yields an empty string. The specific-time selection falls into the sunrise branch.
     */
    public final String getOffsetDescription() {
        if (selectedTimeView == sunsetView) {
            if (sunsetUnitIndex == 1) {
                return durationOptions[0];
            } else if (sunsetUnitIndex == 2) {
                return durationOptions[1];
            } else if (sunsetUnitIndex == 3) {
                return durationOptions[2];
            } else if (sunsetUnitIndex == 4) {
                return durationOptions[3];
            } else if (sunsetUnitIndex == 5) {
                return durationOptions[4];
            }
        } else {
            if (sunriseUnitIndex == 1) {
                return durationOptions[0];
            } else if (sunriseUnitIndex == 2) {
                return durationOptions[1];
            } else if (sunriseUnitIndex == 3) {
                return durationOptions[2];
            } else if (sunriseUnitIndex == 4) {
                return durationOptions[3];
            } else if (sunriseUnitIndex == 5) {
                return durationOptions[4];
            }
        }

        return "";
    }

    /**
     * A sun result stores both the raw unit index and the signed offset string built from it,
     * together with location and the cached sun time. A specific-time result holds only the
     * formatted picker time and the TIME type.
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
            timeLocationInfo.setTimeUnit(selectedTimeView == sunriseView 
                    ? sunriseUnitIndex : sunsetUnitIndex);
            timeLocationInfo.setTimeOffset(selectedTimeView == sunriseView
                    ? getSunriseOffset() : getSunsetOffset());
        }

        return timeLocationInfo;
    }

    /**
     * The specific time is formatted and then reformatted using the device's 12/24-hour setting.
     * For sun choices, value 1 gives the plain text, while 2 and 3 join the before or after text
     * to the offset description with a space. For example, sunset value 2 with unit 2 gives the
     * sunset-before text, a space and durationOptions[1]. A value index outside 1 to 3 leaves the
     * result null.
     */
    public String getUIResult() {
        String timeString = null;
        if (selectedTimeView == specificTimeView) {
            timeString = DateTextFormatter.getInstance()
                    .formatDisplayTime(
                            DateTextFormatter.getInstance()
                                    .formatTime(timePickerView.getHour(), timePickerView.getMinute()),
                            DateTextFormatter.is24HourFormat(getContext()),
                            getContext());
        } else if (selectedTimeView == sunsetView) {
            if (sunsetValueIndex == 1) {
                timeString = getResources().getString(R.string.when_sunset);
            } else if (sunsetValueIndex == 2) {
                timeString = getResources().getString(R.string.when_sunset_before) + " "
                        + getOffsetDescription();
            } else if (sunsetValueIndex == 3){
                timeString = getResources().getString(R.string.when_sunset_after) + " "
                        + getOffsetDescription();
            }
        } else {
            if (sunriseValueIndex == 1) {
                timeString = getResources().getString(R.string.when_sunrise);
            } else if (sunriseValueIndex == 2) {
                timeString = getResources().getString(R.string.when_sunrise_before) + " "
                        + getOffsetDescription();
            } else if (sunriseValueIndex == 3){
                timeString = getResources().getString(R.string.when_sunrise_after) + " "
                        + getOffsetDescription();
            }
        }
        return timeString;
    }

    /**
     * City and province are replaced only by non-empty values, so earlier ones persist. Cached sun
     * times come from innerValue keys named after the SUNSET and SUNRISE types, and getResult
     * later copies them out.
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

        // Sun types go through the restore helpers, which also position the offset pickers. Any
        // other type, TIME included, is parsed as a clock time.
        if (timeLocation.getType() == TimeLocationInfo.Type.SUNRISE) {
            setSunriseUiIfNeeded(timeLocation);
        } else if (timeLocation.getType() == TimeLocationInfo.Type.SUNSET) {
            setSunsetUiIfNeeded(timeLocation);
        } else {
            int[] time = DateTextFormatter.getInstance()
                    .parseTime(timeLocation.getTimeValue());
            int hour = time[0];
            // An hour of -1 is treated as unparseable: the picker is only redrawn and keeps its
            // value, while the specific-time radio is still checked below.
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
