/*
 * Shows a single date picker above a text indicator that displays the chosen date as a full string
 * that includes the weekday. The constructor starts both at today and wires a change listener, so
 * each picker change reformats the date through formatDate. setDate re-initialises the picker from
 * a 1-based month and rewrites the indicator. The getters read back from the picker and shift its
 * 0-based month to 1-based, so callers deal only in 1-based months.
 */
package com.huawei.hiscenario.create.view.datepickerview;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期选择视图
 *
 */
public class DatePickerView extends FrameLayout {
    /**
     * indicator
     */
    public final HwTextView indicator;
    /**
     * Date wheel whose months are 0-based, like Calendar.MONTH, so each month entering or leaving
     * this view is shifted by one.
     */
    public final MyDatePicker picker;

    /**
     * 构造函数1
     *
     * @param context context
     */
    public DatePickerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 构造函数2
     *
     * @param context      context
     * @param attrs        attrs
     */
    public DatePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数3
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public DatePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 构造函数4
     *
     * @param context         context
     * @param attrs           attrs
     * @param defStyleAttr    defStyleAttr
     * @param defStyleRes     defStyleRes
     */
    public DatePickerView(@NonNull Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this as the root attaches the layout, so the findViewById calls below can
        // find the picker and the indicator.
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_date_picker, this);
        picker = findViewById(R.id.date_picker);
        indicator = findViewById(R.id.indicator);
        GregorianCalendar calendar = new GregorianCalendar();
        // Text is set before the picker is initialised, so the indicator shows today even though
        // no change event has fired yet.
        indicator.setText(formatDate(calendar));
        HwDatePicker.OnDateChangedListener listener = (view, year, monthOfYear, dayOfMonth, date) -> {
            String text = formatDate(date);
            indicator.setText(text);
        };
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is already 0-based, so today's month passes straight through with no
        // offset.
        picker.initLocalized(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), listener);

        // 设置mIsSupportLunarSwitch日期为阳历不显示转为阴历的按钮
        picker.setmIsSupportLunarSwitch(false);

        //设置显示所有年份
        picker.setIsShowAllYears(true);
        // Gives the picker the full screen width reported by DensityUtils; it relies on the
        // inflated picker already having layout params.
        picker.getLayoutParams().width = DensityUtils.getActualScreenWidthPixel(context);
    }

    /**
     * Rebuilds a Calendar from only the year, month and day of the given date, then formats it.
     * With the app locale from HiScenario it uses a full DateFormat date; when that locale is null
     * it uses DateUtils with date, year and weekday shown.
     */
    public static String formatDate(GregorianCalendar selecteddate) {
        int format = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
        int year = selecteddate.get(Calendar.YEAR);
        int monthOfYear = selecteddate.get(Calendar.MONTH);
        int dayOfMonth = selecteddate.get(Calendar.DAY_OF_MONTH);
        selecteddate.get(Calendar.DAY_OF_WEEK);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        Locale locale = HiScenario.INSTANCE.getLocale();
        return locale == null
            ? DateUtils.formatDateTime(AppContext.getContext(), calendar.getTimeInMillis(), format)
            : DateFormat.getDateInstance(DateFormat.FULL, locale).format(calendar.getTime());
    }

    /**
     * 给datepickerview赋值。
     *
     * @param year  年
     * @param month 月
     * @param day   天
     */
    public final void setDate(int year, int month, int day) {
        HwDatePicker.OnDateChangedListener listener = (view, year1, monthOfYear, dayOfMonth, date) -> {
            String text = formatDate(date);
            indicator.setText(text);
        };
        if (picker != null) {
            // The caller's month is 1-based and the picker's is 0-based, so December passed as 12
            // is set as 11.
            picker.init(year, month - 1, day, listener);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // Month and day are not zero-padded here, e.g. 2024-3-5. The indicator is rewritten only
        // when this string parses; a ParseException leaves it unchanged and is only logged.
        String date = year + "-" + month + "-" + day;
        try {
            calendar.setTime(sdf.parse(date));
            calendar.get(Calendar.DAY_OF_WEEK);
            int format = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
            Calendar calendars = Calendar.getInstance();
            calendars.set(year, month - 1, day);
            Locale locale = HiScenario.INSTANCE.getLocale();
            indicator.setText(locale == null
                ? DateUtils.formatDateTime(AppContext.getContext(), calendars.getTimeInMillis(), format)
                : DateFormat.getDateInstance(DateFormat.FULL, locale).format(calendars.getTime()));
        } catch (ParseException e) {
            FastLogger.error("ParseException Occurred.");
        }
    }

    /**
     * 获取actualValue
     * 肯定是月+1才返回
     *
     * @return value
     */
    public String getActualValue() {
        // Joins year, 1-based month and day with dashes and no padding, e.g. picker month index 2
        // on day 5 of 2024 gives 2024-3-5.
        return getYear() + "-" + getMonth() + "-" + getDay();
    }

    /**
     * 获取月
     * 肯定是月+1才返回
     *
     * @return month
     */
    public int getMonth() {
        // Adds one to the picker's 0-based month, so index 0 (January) returns 1.
        return picker.getMonth() + 1;
    }

    /**
     * 获取日
     *
     * @return day
     */
    public int getDay() {
        return picker.getDayOfMonth();
    }

    /**
     * 获取年
     *
     * @return year
     */
    public int getYear() {
        return picker.getYear();
    }
}
