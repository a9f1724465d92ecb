/*
 * Shows a date wheel (MyDatePicker) above a text indicator that displays the selected date as a
 * full, localized string. The constructor sets the wheel to today and installs a listener, so
 * every wheel change re-formats the indicator through formatCalendar and formatDate. setDate moves
 * the wheel to a given date and sets the indicator directly. The getters convert the wheel's
 * 0-based month to a 1-based month. getActualValue joins year, month and day without padding, so 5
 * March 2024 gives "2024-3-5".
 */
package com.huawei.hiscenario.ui.view.datepickerview;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatePickerView extends FrameLayout {
    public static final Logger logger = LoggerFactory.getLogger(DatePickerView.class);

    public MyDatePicker datePicker;

    public HwTextView indicatorView;

    public DatePickerView(@NonNull Context context) {
        this(context, null);
    }

    public DatePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DatePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout is attached to this view, so the findViewById calls below can find its
        // children. The date_picker child must be a MyDatePicker, or the cast that follows throws.
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_date_picker, this);
        datePicker = (MyDatePicker) findViewById(R.id.date_picker);
        indicatorView = (HwTextView) findViewById(R.id.indicator);
        GregorianCalendar calendar = new GregorianCalendar();
        // Fills the indicator with today's date before the wheel is initialized, because the
        // wheel's listener only fires on later changes.
        indicatorView.setText(formatCalendar(calendar));
        HwDatePicker.OnDateChangedListener dateChangedListener = (view, year, monthOfYear, dayOfMonth, calendar1) -> onDatePickerChanged(view,
            year, monthOfYear, dayOfMonth, calendar1);
        Calendar currentDate = Calendar.getInstance();
        // Calendar.MONTH is 0-based and is passed unchanged, the same convention setDate uses when
        // it subtracts 1.
        datePicker.initLocalized(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE),
            dateChangedListener);
        // to hide chinese lunar calendar.
        datePicker.setmIsSupportLunarSwitch(false);
        datePicker.setIsShowAllYears(true);
        ViewGroup.LayoutParams lp = datePicker.getLayoutParams();
        // The child was attached to this layout with generated layout params, so getLayoutParams
        // is not null here. The wheel is widened to the full usable screen width.
        lp.width = DensityUtils.getActualScreenWidthPixel(context);
    }

    /**
     * Runs on each wheel change after initLocalized. Only originCalendar is used; the separate
     * year, month and day arguments are ignored.
     */
    private void onDatePickerChanged(HwDatePicker view, int year, int monthOfYear, int dayOfMonth,
    GregorianCalendar originCalendar) {
        String dateStr = formatCalendar(originCalendar);
        indicatorView.setText(dateStr);
    }

    private void onDatePickerUpdated(HwDatePicker view, int year, int monthOfYear, int dayOfMonth,
    GregorianCalendar originCalendar) {
        String dateStr = formatCalendar(originCalendar);
        indicatorView.setText(dateStr);
    }

    /**
     * Takes a 1-based month. For example, formatDate(2024, 3, 5) sets month index 2, which is
     * March, and keeps the current time of day. If HiScenario has no locale, DateUtils formats the
     * date with year and weekday using the system settings. Otherwise the FULL date style of that
     * locale is used.
     */
    public final String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        Locale locale = HiScenario.INSTANCE.getLocale();
        if (locale == null) {
            return DateUtils.formatDateTime(AppContext.getContext(), calendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        }
        return DateFormat.getDateInstance(DateFormat.FULL, locale).format(calendar.getTime());
    }

    /**
     * Adds 1 to the 0-based Calendar month because formatDate subtracts 1 again. The weekday value
     * is read but does not affect the result.
     */
    public final String formatCalendar(GregorianCalendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return formatDate(year, month, day);
    }

    /**
     * Takes a 1-based month. The wheel is re-initialized with a listener that routes later changes
     * to onDatePickerUpdated instead of onDatePickerChanged.
     */
    public void setDate(int year, int month, int day) {
        HwDatePicker.OnDateChangedListener dateChangedListener = (view, year1, monthOfYear, dayOfMonth, calendar) -> {
            onDatePickerUpdated(view, year1, monthOfYear, dayOfMonth, calendar);
        };
        if (datePicker != null) {
            datePicker.init(year, month - 1, day, dateChangedListener);
        }
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // The string is not zero-padded, for example "2024-3-5". The indicator is set only inside
        // the try block, so on a ParseException it keeps its previous text and only an error is
        // logged.
        String broadcastDate = year + "-" + month + "-" + day;
        try {
            calendar.setTime(myFmt.parse(broadcastDate));
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            indicatorView.setText(formatDate(year, month, day));
        } catch (ParseException e) {
            logger.error("ParseException Occurred.");
        }
    }

    /**
     * Unpadded values, for example "2024-12-1" rather than "2024-12-01".
     */
    public String getActualValue() {
        return getYear() + "-" + getMonth() + "-" + getDay();
    }

    public int getYear() {
        return datePicker.getYear();
    }

    public int getMonth() {
        // The wheel's month is 0-based, so January is returned as 1.
        return datePicker.getMonth() + 1;
    }

    public int getDay() {
        return datePicker.getDayOfMonth();
    }
}
