/*
 * Offers a single number picker for an hour between minHour and maxHour, which default to 5..28
 * with 5 selected. setMinHour and setMaxHour only store the bounds. setMetrics applies the bounds
 * to the picker, selects the given hour, adds an hour-unit formatter and starts tracking the
 * user's choice in actualHour. The bound setters must therefore run before setMetrics to take
 * effect.
 */
package com.huawei.hiscenario.ui.view.timelengthpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * @description 时间显示控件,根据最大值时间和最小值时间进行显示
 */
public class HourTimePickerView extends RelativeLayout {

    public HwAdvancedNumberPicker timePickerArray;

    public int maxHour = 28;

    public int minHour = 5;

    public int actualHour = 5;

    public Context mContext;

    public HourTimePickerView(Context context) {
        this(context, null);
    }

    public HourTimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.hiscenario_dialog_general_array_picker, this);
        initView();
    }

    private String formatHour(int value) {
        return ResponseLogger.appendResource(mContext, R.string.hiscenario_hour, ResponseLogger.builderOf(value));
    }

    private void onHourChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        actualHour = newVal;
        // Stores the raw picker value. The reinstalled formatter labels every row with the hour
        // unit, just like the one installed by setMetrics.
        timePickerArray.setFormatter(value -> formatHour(value));
    }

    private String formatHourValue(int value) {
        return ResponseLogger.appendResource(mContext, R.string.hiscenario_hour, ResponseLogger.builderOf(value));
    }

    private void initView() {
        timePickerArray = (HwAdvancedNumberPicker) findViewById(R.id.time_picker_array);
    }

    public int getActualHour() {
        return actualHour;
    }

    public int getMaxHour() {
        return maxHour;
    }

    public int getMinHour() {
        return minHour;
    }

    public String getValue() {
        // Example: actualHour 8 gives 8 followed directly by the hour string.
        return actualHour + mContext.getString(R.string.hiscenario_hour);
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    /**
     * 设置当前小时并配置选择器范围
     */
    public void setMetrics(int actualHour) {
        if (timePickerArray != null && mContext != null) {
            // The hour is stored as given, even when it lies outside minHour..maxHour.
            this.actualHour = actualHour;
            timePickerArray.setMaxValue(maxHour);
            timePickerArray.setMinValue(minHour);
            timePickerArray.setValue(this.actualHour);
            timePickerArray.setFormatter(value -> formatHourValue(value));
            timePickerArray.setOnValueChangedListener((picker, oldVal, newVal) -> onHourChanged(picker, oldVal, newVal));
        }
    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }
}
