package com.huawei.hiscenario.create.view.datepickerview;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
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
 * The type range date picker view
 *
 */
public class RangeDatePickerView extends FrameLayout {
    /**
     * The Indicator.
     */
    public final HwTextView startIndicator;

    /**
     * The date picker start date
     */
    public final MyDatePicker startPicker;

    /**
     * The Indicator.
     */
    public final HwTextView endIndicator;

    /**
     * The date picker end date
     */
    public final MyDatePicker endPicker;

    /**
     * Instantiates a new range date picker view.
     *
     * @param context context
     */
    public RangeDatePickerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Range date picker view.
     *
     * @param context context
     * @param attrs   attrs
     */
    public RangeDatePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Range date picker view.
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public RangeDatePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Instantiates a new Range date picker view.
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes  defStyleRes
     */
    public RangeDatePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout is inflated into this view, so the children are looked up on the returned
        // root.
        View v = LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_ranage_date_picker, this);

        startIndicator = v.findViewById(R.id.indicator_start);
        startPicker = v.findViewById(R.id.date_picker_start);
        endIndicator = v.findViewById(R.id.indicator_end);
        endPicker = v.findViewById(R.id.date_picker_end);

        // Both pickers show only the solar calendar, with no lunar switch.
        startPicker.setmIsSupportLunarSwitch(false);
        endPicker.setmIsSupportLunarSwitch(false);

        GregorianCalendar calendar = new GregorianCalendar();
        // The start indicator shows today and the end indicator shows tomorrow, matching the
        // initial picker values.
        startIndicator.setText(formatDate(calendar));
        GregorianCalendar tomorrow = new GregorianCalendar();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        endIndicator.setText(formatDate(tomorrow));

        // Each listener updates only its own indicator. The two pickers are independent, and no
        // order between start and end is enforced here.
        HwDatePicker.OnDateChangedListener startListener = (view, year, monthOfYear, dayOfMonth, date) -> {
            String text = formatDate(date);
            startIndicator.setText(text);
        };
        HwDatePicker.OnDateChangedListener endListener = (view, year, monthOfYear, dayOfMonth, date) -> {
            String text = formatDate(date);
            endIndicator.setText(text);
        };

        // Fetch today's calendar and init date picker
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, which is what the picker expects.
        startPicker.initLocalized(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), startListener);
        // The end picker starts at tomorrow; Calendar.add rolls over into the next month when needed
        today.add(Calendar.DAY_OF_MONTH, 1);
        endPicker.initLocalized(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), endListener);
    }

    /**
     * Only year, month and day are copied. With no app locale the system DateUtils format is used.
     * Otherwise the FULL style for that locale is used. Both show the weekday and the year.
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
     * setDate
     *
     * @param year  年
     * @param month 月
     * @param day   天
     * @param picker start:0, end:1
     */
    public final void setDate(int year, int month, int day, int picker) {
        final HwTextView indicator;
        HwDatePicker datePicker;
        // A picker value of 0 selects the start pair. Any other value selects the end pair.
        if (picker == 0) {
            indicator = startIndicator;
            datePicker = startPicker;
        } else {
            indicator = endIndicator;
            datePicker = endPicker;
        }
        // The listener keeps the chosen indicator, so later changes update the same side.
        HwDatePicker.OnDateChangedListener listener =
            (view, year1, monthOfYear, dayOfMonth, date) -> {
                String text = formatDate(date);
                indicator.setText(text);
        };
        if (datePicker != null) {
            // The month argument is 1-based and the picker's is 0-based, so month 3 is passed as
            // 2.
            datePicker.init(year, month - 1, day, listener);
        }
        // The parse only gates the indicator update. On failure the picker is already set, but the
        // indicator keeps its old text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        String date = year + "-" + month + "-" + day;
        try {
            calendar.setTime(sdf.parse(date));
            calendar.get(Calendar.DAY_OF_WEEK);
            int format = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
            Calendar calendars = Calendar.getInstance();
            // The text is built from the arguments, not from the parsed calendar.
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
     * 获取范围开始月份（+1才是用户真实选择的月份）
     *
     * @return month
     */
    public int getStartMonth() {
        // The picker month is 0-based, so this returns 1..12.
        return startPicker.getMonth() + 1;
    }

    /**
     * 获取start日
     *
     * @return day
     */
    public int getStartDay() {
        return startPicker.getDayOfMonth();
    }

    /**
     * 获取start年
     *
     * @return year
     */
    public int getStartYear() {
        return startPicker.getYear();
    }

    /**
     * 获取范围结束月份（+1才是用户真实选择的月份）
     *
     * @return month
     */
    public int getEndMonth() {
        // The picker month is 0-based, so this returns 1..12.
        return endPicker.getMonth() + 1;
    }

    /**
     * 获取end日
     *
     * @return day
     */
    public int getEndDay() {
        return endPicker.getDayOfMonth();
    }

    /**
     * 获取end年
     *
     * @return year
     */
    public int getEndYear() {
        return endPicker.getYear();
    }
}
