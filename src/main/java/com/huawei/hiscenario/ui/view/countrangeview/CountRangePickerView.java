/*
 * Lets the user choose how many times something may happen within a time span. It uses a unit
 * picker (hour or day), a duration picker and a count picker, summarised in an indicator text
 * built from plural resources. The pickers get their ranges, values and change listeners only in
 * setValues, so it must be called before they do anything. Each change handler updates its stored
 * field and rebuilds the indicator. Tapping the icon opens a popup positioned by PopupHelper,
 * which a main-thread handler dismisses after five seconds.
 */
package com.huawei.hiscenario.ui.view.countrangeview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.huawei.hiscenario.CountPopupWindow;
import com.huawei.hiscenario.PopupHelper;
import com.huawei.hiscenario.PopupPosition;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import org.slf4j.LoggerFactory;

/**
 * 计数范围选择器视图控件，用于设置时间间隔内容发生次数范围。
 */
public class CountRangePickerView extends FrameLayout {
    static {
        LoggerFactory.getLogger(CountRangePickerView.class);
    }

    public final Context context;
    public View rootView;
    public PopupWindow popupWindow;
    public View iconView;
    public HwTextView indicatorText;
    public Handler handler;

    /**
     * Either "hour" or "day"; any value other than "hour" is treated as day by the pickers and by
     * the indicator.
     */
    public String timeUnit = "day";
    public int timeInterval = 0;
    public int maxCount = 0;
    public String[] displayedValues;

    public HwAdvancedNumberPicker durationPicker;
    public HwAdvancedNumberPicker unitPicker;
    public HwAdvancedNumberPicker timePicker;

    public CountRangePickerView(Context context) {
        this(context, null, 0);
    }

    public CountRangePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountRangePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_count_range_picker, this);
        iconView = rootView.findViewById(R.id.hiscenario_ic_count_detail_icon);
        indicatorText = rootView.findViewById(R.id.count_indicator);
        handler = new Handler(Looper.getMainLooper());

        durationPicker = findViewById(R.id.count_range_duration);
        unitPicker = findViewById(R.id.count_picker_unit);
        timePicker = findViewById(R.id.count_range_time);

        setupListeners();
    }

    public final void showPopup() {
        // Resolves to iconView itself, since that view carries this id.
        View icon = iconView.findViewById(R.id.hiscenario_ic_count_detail_icon);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(PopupHelper.INSTANCE.getLayoutId(), null);

        // The bounds are used as screen x and y followed by width and height.
        PopupPosition position = (PopupPosition) PopupHelper.INSTANCE.calculatePosition(icon, contentView);
        int[] positionArray = position.getBounds();

        if (position.shouldSkip) {
            return;
        }

        int[] xy = new int[2];
        icon.getLocationOnScreen(xy);
        int startX = xy[0];
        int startY = xy[1];
        int endY = startY + icon.getHeight();
        // showAsDropDown places the popup at the anchor's bottom-left corner, so the offsets are
        // measured from there. For example, an icon at (100, 400) that is 48 px tall, with bounds
        // at (60, 460), gives xOff −40 and yOff 12.
        int xOff = positionArray[0] - startX;
        int yOff = positionArray[1] - endY;

        popupWindow = new CountPopupWindow(contentView, positionArray[2], positionArray[3], true);
        popupWindow.showAsDropDown(icon, xOff, yOff);

        if (handler != null) {
            // Clearing pending messages first gives a repeated show its own full five seconds,
            // instead of being closed by an earlier timer.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this::dismissPopup, 5000L);
        }
    }

    private void dismissPopup() {
        // The guard leaves alone a popup that was never shown or is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void updateIndicator() {
        // The count phrase is built first with an empty second argument, then passed as the second
        // argument of the hour or day phrase, so one plural text is nested inside the other.
        String countRange = getQuantityText(R.plurals.hiscenario_count_range, maxCount, "");
        int resId = timeUnit.equals("hour") ? R.plurals.hiscenario_hour_range : R.plurals.hiscenario_day_range;
        String rangeText = getQuantityText(resId, timeInterval, countRange);

        indicatorText.setText(rangeText);
    }

    public final String getQuantityText(int resId, int count, String formatArg) {
        // count selects the plural form and is also the first format argument; formatArg is the
        // second.
        return context.getResources().getQuantityString(resId, count, count, formatArg);
    }

    private String formatCountRange(int count) {
        return context.getResources().getQuantityString(R.plurals.hiscenario_count_range_display, count, count);
    }

    public void setValues(String unit, int interval, int maxCount) {
        // Returns without storing anything if any of the three pickers is missing from the
        // inflated layout.
        if (durationPicker == null || unitPicker == null || timePicker == null) {
            return;
        }

        this.timeUnit = unit;
        this.timeInterval = interval;
        this.maxCount = maxCount;
        updateIndicator();

        displayedValues = new String[2];
        displayedValues[0] = context.getString(R.string.hiscenario_hour);
        // The plural form of the day label follows the interval at the time of this call and is
        // not refreshed later.
        displayedValues[1] = getResources().getQuantityString(R.plurals.hisenario_day_unit, timeInterval, timeInterval);

        unitPicker.setDisplayedValues(displayedValues);
        unitPicker.setMinValue(1);
        unitPicker.setMaxValue(2);
        // Picker value 1 stands for hour and 2 for day, matching onUnitChanged.
        unitPicker.setValue(timeUnit.equals("hour") ? 1 : 2);

        durationPicker.setMinValue(1);
        // Durations run from 1 to 23 for hours and from 1 to 7 for days.
        durationPicker.setMaxValue(timeUnit.equals("hour") ? 23 : 7);
        durationPicker.setValue(interval);

        timePicker.setMinValue(1);
        timePicker.setMaxValue(10);
        timePicker.setValue(maxCount);
        timePicker.setFormatter(this::formatCountRange);

        // Listeners are attached only here, so until setValues has run the pickers change neither
        // the fields nor the indicator.
        unitPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onUnitChanged(picker, oldVal, newVal));
        durationPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onIntervalChanged(picker, oldVal, newVal));
        timePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMaxCountChanged(picker, oldVal, newVal));
    }

    public final void setupListeners() {
        iconView.setOnClickListener(view -> onIconClick(view));
    }

    private void onIconClick(View view) {
        showPopup();
    }

    private void onUnitChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        // Switching to day resets the interval to 1, because an hour value of up to 23 could
        // exceed the 7-day maximum. Switching to hour keeps the interval, since 1 to 7 fits within
        // 23. For example, 12 hours becomes 1 day, and 5 days becomes 5 hours.
        timeUnit = (newVal - 1 == 0) ? "hour" : "day";

        durationPicker.removeAllViews();
        durationPicker.setMinValue(1);

        if (timeUnit.equals("day")) {
            durationPicker.setMaxValue(7);
            timeInterval = 1;
        } else {
            durationPicker.setMaxValue(23);
        }

        durationPicker.setValue(timeInterval);
        updateIndicator();
    }

    private void onIntervalChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        timeInterval = newVal;
        updateIndicator();
    }

    private void onMaxCountChanged(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        maxCount = newVal;
        updateIndicator();
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
