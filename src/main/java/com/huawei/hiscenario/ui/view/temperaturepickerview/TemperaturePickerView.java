/*
 * Wraps a number picker whose raw positions start at 0 and map to temperatures by adding minValue,
 * so value holds the real temperature. setRange must be called first. It sets the picker's span,
 * clamps the stored value into the new range and installs a formatter that adds the Celsius unit.
 * It also installs a listener that converts picker positions back into value. setValue and
 * getValue work in temperatures, not in picker positions.
 */
package com.huawei.hiscenario.ui.view.temperaturepickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemperaturePickerView extends RelativeLayout {
    public static final Logger logger = LoggerFactory.getLogger(TemperaturePickerView.class);

    public Context context;

    public HwAdvancedNumberPicker numberPicker;

    public int value;
    public int minValue;
    public int maxValue;

    public TemperaturePickerView(Context context) {
        this(context, null);
    }

    public TemperaturePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperaturePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TemperaturePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.hiscenario_dialog_general_temperature_picker, this);
        numberPicker = (HwAdvancedNumberPicker) findViewById(R.id.number_picker);
        this.context = context;
    }

    /**
     * 设置温度范围
     */
    public void setRange(int minValue, int maxValue) {
        // An empty or inverted range is ignored, and the previous range and value stay in place.
        if (minValue >= maxValue) {
            return;
        }
        this.minValue = minValue;
        this.maxValue = maxValue;

        // Example: the range 16..30 gives picker positions 0..14, and a temperature of 20 sits at
        // position 4.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(maxValue - minValue);
        // A value below the new minimum snaps to that minimum, and a value above the maximum snaps
        // to the maximum.
        if (this.value < minValue) {
            this.value = minValue;
            setValue(this.value);
        } else if (this.value <= maxValue) {
            // A value already inside the range is re-applied so the picker offset matches the new
            // minimum.
            setValue(this.value);
            logger.warn("cannot setMetrics");
        } else {
            this.value = maxValue;
            setValue(this.value);
        }

        // The formatter and listener capture this call's minValue, so a later setRange replaces
        // them with versions that use the new offset.
        numberPicker.setFormatter(value -> formatTemperature(minValue, value));
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onPickerValueChanged(minValue, picker, oldVal, newVal));
    }

    /**
     * 获取温度
     *
     * @return 温度
     */
    public int getValue() {
        return value;
    }

    /**
     * 设置温度
     */
    public void setValue(int value) {
        // Values outside the current range are ignored. Before setRange both bounds are 0, so only
        // 0 passes this check.
        if (value < minValue || value > maxValue) {
            return;
        }
        this.value = value;
        numberPicker.setValue(this.value - minValue);
    }

    private void onPickerValueChanged(int minValue, HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        value = minValue + newVal;
    }

    private String formatTemperature(int minValue, int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value + minValue);
        return ResponseLogger.appendResource(context, R.string.hiscenario_celsius, sb);
    }
}
