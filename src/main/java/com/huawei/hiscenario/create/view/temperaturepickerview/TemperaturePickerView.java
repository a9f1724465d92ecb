/*
 * Wraps a number picker for choosing a whole-degree temperature. The picker itself works in
 * offsets from 0 to max - min. The formatter and listener installed by setTemperatureRange add min
 * back, so the displayed text and the value field are real temperatures. setTemperatureRange must
 * run before setValue can take effect, because setValue drops anything outside the stored bounds,
 * which are both 0 until a range is set.
 */
package com.huawei.hiscenario.create.view.temperaturepickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * temperature picker view
 */
public class TemperaturePickerView extends RelativeLayout {
    /**
     * Scroll wheel inflated from the layout; it holds offsets, not temperatures.
     */
    public final HwAdvancedNumberPicker picker;

    public int minTemp;

    public int maxTemp;

    /**
     * Current temperature in degrees, kept in step with the picker by setValue and the change
     * listener; it is 0 until set.
     */
    public int value;

    public final Context context;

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
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_temperature_picker, this);
        picker = findViewById(R.id.number_picker);
        this.context = context;
    }

    /**
     * 设置温度值域。
     *
     * @param min 温度最小值
     * @param max 温度最大值
     */
    public final void setTemperatureRange(int min, int max) {
        // An empty or inverted range is ignored, and the previous range, formatter and listener
        // stay in place.
        if (min >= max) {
            return;
        }
        this.minTemp = min;
        this.maxTemp = max;
        picker.setMinValue(0);
        // For 16..30 the picker spans offsets 0 to 14.
        picker.setMaxValue(max - min);
        // The bounds are stored first because setValue rejects anything outside minTemp..maxTemp.
        // An out-of-range value is clamped to the nearer bound. A value already inside the range
        // is re-applied so the picker offset matches the new minimum.
        if (this.value < min) {
            this.value = min;
            setValue(min);
        } else if (this.value > max) {
            this.value = max;
            setValue(max);
        } else {
            setValue(this.value);
            FastLogger.warn("cannot setMetrics");
        }
        picker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
            @Override
            public String format(int offset) {
                // Offset 4 in a 16..30 range is shown as 20 with the Celsius string appended.
                return DialogTextResolver.appendString(context, R.string.hiscenario_celsius,
                        new StringBuilder().append(min + offset));
            }
        });
        picker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                // Uses the min captured by this call, which matches the offset base set above.
                value = min + newVal;
            }
        });
    }

    /**
     * 获取当前温度值。
     *
     * @return 当前温度值
     */
    public int getValue() {
        return value;
    }

    /**
     * 设置滚轮当前温度。
     *
     * @param value 温度值
     */
    public void setValue(int value) {
        // Out-of-range values are ignored without changing value or the picker.
        if (value < this.minTemp || value > this.maxTemp) {
            return;
        }
        this.value = value;
        // Converts the temperature to an offset, e.g. 20 with minTemp 16 becomes 4.
        picker.setValue(value - minTemp);
    }
}
