package com.huawei.hiscenario.create.view.datepickerview;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hiscenario.TextAppender;
import com.huawei.hiscenario.ValuePickerView;
import com.huawei.hiscenario.core.R;

import java.util.Calendar;

/**
 * <月度选择器>
 *
 */
public class MonthlyPickerView extends ValuePickerView {
    /**
     * 构造函数
     *
     * @param context context
     */
    public MonthlyPickerView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context      context
     * @param attrs        attrs
     */
    public MonthlyPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public MonthlyPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 构造函数
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes  defStyleRes
     */
    public MonthlyPickerView(Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Calendar today = Calendar.getInstance();
        // The picker starts at today's day of the month, 1..31.
        setMetrics(today.get(Calendar.DATE));
    }

    /**
     * 设置度量衡
     *
     * @param date 日期
     */
    public void setMetrics(int date) {
        // The value is shown with the localized day-number unit from resources.
        setValueWithUnit(getContext().getString(R.string.hiscenario_day_number), date);
    }

    /**
     * 获取value
     *
     * @return value
     */
    public int getDay() {
        return super.getValue();
    }

    /**
     * 获取actualValue
     *
     * @return value
     */
    public String getActualValue() {
        // This is the same number as getDay, returned as text.
        return TextAppender.append(new StringBuilder(), super.getValue(), "");
    }
}
