/*
 * Duration dialog item that edits a number of seconds with three number pickers for hours, minutes
 * and seconds. parseJson takes "duration" both as the current value and as defaultValue, and
 * defaultValue also sets the lowest values the pickers allow. onUpdateUI splits the duration into
 * one RangeTimeParams per picker and configures each picker from it. Every wheel change writes the
 * new value back into its params and re-checks the minute floor. calResult sums the params back
 * into seconds and keeps the sum in duration, which is also saved and loaded under mInnerId.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import lombok.AllArgsConstructor;
import lombok.Data;

public class UITimePickerForHms extends UIDlgItem {
    /**
     * Upper bound of the hour wheel; the minute and second wheels run up to MAX_MIN, which is 59.
     */
    private static final int MAX_HOUR = 7;
    private static final int TIME_UNIT = 60;
    private static final int MAX_MIN = TIME_UNIT - 1;
    private static final int MIN_DEFAULT = 60;
    /**
     * Duration from the definition, in seconds. When it is positive, its hour, minute and second
     * parts become floors for the wheels (see getMinValue).
     */
    int defaultValue;
    /**
     * Current duration in seconds. getUIResult shows it, saveState stores it and calResult updates
     * it.
     */
    int duration;
    HwAdvancedNumberPicker hour;
    HwAdvancedNumberPicker minute;
    HwAdvancedNumberPicker second;
    /**
     * Range and current value of each wheel. generateParam builds them and the wheel listeners
     * change them; calResult reads their current values.
     */
    RangeTimeParams hourParams;
    RangeTimeParams minuteParams;
    RangeTimeParams secondsParams;

    public UITimePickerForHms(UIDlg theDlg) {
        super(theDlg);
    }

    @Override
    public Integer getInnerResult() {
        return calResult();
    }

    @Override
    public int getItemType() {
        return 34;
    }

    @Override
    public Object getResult() {
        return calResult();
    }

    @Override
    public String getUIResult() {
        StringBuilder sb = new StringBuilder();
        int remaining = duration;
        // Leading zero parts are left out, but seconds are always appended. For example, 3725
        // gives 1 hour 2 minutes 5 seconds, 3605 gives 1 hour 5 seconds, and 0 gives 0 seconds.
        if (remaining >= TIME_UNIT * TIME_UNIT) {
            sb.append(remaining / (TIME_UNIT * TIME_UNIT)).append(getString(R.string.hiscenario_hour));
            remaining %= TIME_UNIT * TIME_UNIT;
        }
        if (remaining >= TIME_UNIT) {
            sb.append(remaining / TIME_UNIT).append(getString(R.string.hiscenario_minute));
            remaining %= TIME_UNIT;
        }
        return sb.append(remaining).append(getString(R.string.hiscenario_sec)).toString();
    }

    @Override
    public void loadState(JsonObject specificJsonObject) throws GsonUtilException {
        JsonObject durationJson = GsonUtils.getJsonObject(specificJsonObject, mInnerId);
        duration = GsonUtils.getInt(durationJson, "duration");
    }

    @Override
    public void onDlgCancel() {
        // Only the views are released; the params keep the last wheel values.
        hour = null;
        minute = null;
        second = null;
    }

    @Override
    public void onDlgConfirm() {
        // Commits the wheel values into duration.
        calResult();
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        hour = helper.getView(R.id.time_picker_hour);
        minute = helper.getView(R.id.time_picker_minute);
        second = helper.getView(R.id.time_picker_second);

        // generateParam splits duration into the picker params. It has to run before
        // setMetrics, which reads the params it builds.
        generateParam();

        setMetrics(hour, hourParams);
        setMetrics(minute, minuteParams);
        setMetrics(second, secondsParams);
    }

    @Override
    public void parseJson(JsonObject specificJsonObject, UIParseCtx theParseCtx) throws GsonUtilException {
        super.parseJson(specificJsonObject, theParseCtx);
        defaultValue = GsonUtils.getInt(specificJsonObject, "duration");
        duration = defaultValue;
    }

    @Override
    public void saveState(JsonObject specificJsonObject) throws GsonUtilException {
        JsonObject durationJson = new JsonObject();
        GsonUtils.put(specificJsonObject, mInnerId, durationJson);
        GsonUtils.put(durationJson, "duration", duration);
    }

    public void setDuration(int value) {
        duration = value;
    }

    /**
     * Uses the same split as getUIResult. For example, a duration of 3725 makes the wheels start
     * at hour 1, minute 2 and second 5.
     */
    private void generateParam() {
        int hourTemp = 0;
        int minTemp = 0;
        int secTemp = 0;
        int[] minValue = getMinValue();
        int remaining = duration;
        if (remaining >= TIME_UNIT * TIME_UNIT) {
            hourTemp = remaining / (TIME_UNIT * TIME_UNIT);
            remaining %= TIME_UNIT * TIME_UNIT;
        }
        if (remaining >= TIME_UNIT) {
            minTemp = remaining / TIME_UNIT;
            remaining %= TIME_UNIT;
        }
        secTemp = remaining;
        // The hour and second floors always come from defaultValue. The minute floor applies only
        // when defaultValue is positive and the hour part of duration is 0; otherwise minutes
        // start at 0. For example, with defaultValue 300 and duration 300, the minute range is
        // 5–59.
        hourParams = new RangeTimeParams(minValue[0], MAX_HOUR, getString(R.string.hiscenario_hour), hourTemp);
        minuteParams = new RangeTimeParams(defaultValue > 0 && hourTemp == 0 ? minValue[1] : 0, MAX_MIN,
                getString(R.string.hiscenario_minute), minTemp);
        secondsParams = new RangeTimeParams(minValue[2], MAX_MIN, getString(R.string.hiscenario_sec), secTemp);

    }

    /**
     * Skips a wheel whose view or params is missing.
     */
    private void setMetrics(HwAdvancedNumberPicker timePicker, RangeTimeParams params) {
        if (timePicker == null || params == null) {
            return;
        }
        timePicker.setMinValue(params.getMinValue());
        timePicker.setMaxValue(params.getMaxValue());
        timePicker.setValue(params.getDefaultValue());
        timePicker.setWrapSelectorWheel(true);
        // The selected value is shown with its unit through MinuteTextBuilder, and every other
        // value as a plain number.
        timePicker.setFormatter(value -> value == params.getDefaultValue() ? MinuteTextBuilder.build(value).append(params.getUnit()).toString() : NumberTextFormatter.format(value, " "));
        // The listener captures this params object. When updateMinParams replaces minuteParams, it
        // calls setMetrics again for the minute wheel, so the new listener writes into the new
        // object.
        timePicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> {
            timePicker.setFormatter(value -> value == newValue ? MinuteTextBuilder.build(value).append(params.getUnit()).toString() : NumberTextFormatter.format(value, " "));
            params.setDefaultValue(newValue);
            updateMinParams();
        });
    }

    /**
     * Keeps the minute floor in step with the hour wheel. When the hour is above 0, the floor
     * drops to 0. When the hour is back at 0, the floor returns to the minute part of
     * defaultValue, and a lower current minute is raised to it. For example, with defaultValue
     * 300, moving the hour from 1 to 0 with minute 2 gives a minute range of 5–59 and a value of
     * 5.
     */
    private void updateMinParams() {
        if (hourParams == null || minuteParams == null) {
            return;
        }
        if (hourParams.defaultValue > 0 && minuteParams.minValue != 0) {
            minuteParams = new RangeTimeParams(0, MAX_MIN, getString(R.string.hiscenario_minute), minuteParams.defaultValue);
            setMetrics(minute, minuteParams);
        }
        int[] minValue = getMinValue();
        if (hourParams.defaultValue == 0 && minuteParams.minValue < minValue[1]) {
            minuteParams = new RangeTimeParams(minValue[1], MAX_MIN, getString(R.string.hiscenario_minute),
                    minuteParams.defaultValue >= minValue[1] ? minuteParams.defaultValue : minValue[1]);
            setMetrics(minute, minuteParams);
        }
    }

    /**
     * Splits defaultValue into hour, minute and second parts, all 0 when defaultValue is not
     * positive. For example, 3725 gives {1, 2, 5} and 300 gives {0, 5, 0}.
     */
    private int[] getMinValue() {
        int[] minValue = new int[]{0, 0, 0};
        if (defaultValue <= 0) {
            return minValue;
        }
        int tempDefaultValue = defaultValue;
        if (defaultValue >= TIME_UNIT * TIME_UNIT) {
            minValue[0] = tempDefaultValue / (TIME_UNIT * TIME_UNIT);
            tempDefaultValue %= TIME_UNIT * TIME_UNIT;
        }
        if (tempDefaultValue >= TIME_UNIT) {
            minValue[1] = tempDefaultValue / TIME_UNIT;
            tempDefaultValue %= TIME_UNIT;
        }
        minValue[2] = tempDefaultValue;
        return minValue;
    }

    /**
     * Sums the wheel values into seconds; for example, 1 hour, 2 minutes and 5 seconds give 3725.
     * A sum of 0, or no params yet, leaves duration unchanged, so the earlier value is returned.
     */
    public int calResult() {
        int result = 0;
        if (hourParams != null) {
            result = (hourParams.getDefaultValue()) * TIME_UNIT * TIME_UNIT;
        }
        if (minuteParams != null) {
            result += minuteParams.getDefaultValue() * TIME_UNIT;
        }
        if (secondsParams != null) {
            result += secondsParams.getDefaultValue();
        }
        if (result > 0) {
            duration = result;
        }
        return duration;
    }

    public int getDuration(int countdown) {
        return countdown;
    }

    @AllArgsConstructor
    @Data
    public static class RangeTimeParams {
        private int minValue;
        private int maxValue;
        private String unit;
        private int defaultValue;
    }
}
