/*
 * Draws one month of a date picker as a grid: a row of narrow weekday labels under the header,
 * then each day number placed by its weekday column and week row, with the painting of each cell
 * left to a subclass. setMonthParams must run first to fix the month, year, week start, day count,
 * leading blank cells and row count. onSizeChanged supplies the width that drawing and hit testing
 * divide into columns. Taps and accessibility actions both resolve a point or virtual view to a
 * day number and go through handleDayClick, which checks the date picker controller before telling
 * the listener. Text and header sizes are static, so every instance shares them and each
 * constructor overwrites them.
 */
package com.huawei.wisescenario.dialog.datepicker.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.huawei.hiscenario.CalendarDay;
import com.huawei.hiscenario.DatePickerController;
import com.huawei.hiscenario.DatePickerControllerHelper;
import com.huawei.hiscenario.DatePickerUtils;
import com.huawei.hiscenario.core.R;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses implement drawDay; this class computes each cell's center and calls drawDay once per
 * day of the month.
 */
public abstract class ScenarioMonthView extends View {
    /**
     * Prefixed, with no separator, to the spoken description of the selected day.
     */
    private static final String DIPILIH = "Dipilih";

    private static final String DATE_FORMAT = "dd MMMM yyyy";

    /**
     * The static sizes are set by the constructor from resources and read by onDraw, onMeasure and
     * initPaints, so the last view constructed sets them for all views.
     */
    public static int daySelectedCircleSize;

    public static int miniDayTextSize;

    public static int monthLabelTextSize;

    public static int monthDayLabelTextSize;

    public static int monthHeaderSize;

    public Paint circlePaint;

    public Paint selectedCirclePaint;

    public Paint monthLabelPaint;

    public Paint dayLabelPaint;

    public Paint miniDayPaint;

    public int dayLabelColor;

    public int monthLabelColor;

    public int headerColor;

    public int todayNumberColor;

    public int disabledTextColor;

    public int circleBackgroundColor;

    public boolean hasToday = false;

    /**
     * -1 means no day is selected; otherwise it is compared against day numbers 1 through
     * daysInMonth.
     */
    public int selectedDay = -1;

    /**
     * setMonthParams sets this to the current date's day number when that date falls in this
     * month; otherwise it stays -1 and hasToday stays false.
     */
    public int todayNumber = -1;

    /**
     * A Calendar day-of-week value, where 1 is Calendar.SUNDAY. setMonthParams replaces it with
     * the week_start param or the calendar's first day of week.
     */
    public int weekStart = 1;

    public int numColumns = 7;

    public int padding = 0;

    public String dayLabelFontFamily;

    public String monthLabelFontFamily;

    public Context mContext;

    public int month;

    public int year;

    /**
     * Height of one week row in pixels; setMonthParams raises any height param below 10 to 10.
     */
    public int rowHeight = 40;

    public int viewWidth;

    public boolean useCompactHeader = false;

    /**
     * The column count here is only a starting value; setMonthParams sets the real number of days.
     */
    public int daysInMonth = numColumns;

    public int numRows = 6;

    /**
     * Calendar day-of-week of the month's first day, 1 through 7; combined with weekStart it gives
     * the number of leading blank cells.
     */
    public int firstDayOfMonthIndex = 0;

    public final Calendar weekdayCalendar = Calendar.getInstance();

    public final Calendar firstDayCalendar = Calendar.getInstance();

    /**
     * Created during field initialization, before the constructor body runs, so it already exists
     * when the constructor registers it as the accessibility delegate.
     */
    public final MonthViewTouchHelper touchHelper = getMonthViewTouchHelper();

    /**
     * Cached header text; null forces a rebuild on the next call.
     */
    public String monthAndYearString;

    public DatePickerControllerHelper datePickerController;

    /**
     * Set only after the constructor has registered the touch helper, so later
     * setAccessibilityDelegate calls are ignored.
     */
    public boolean accessibilityReady;

    public OnDayClickListener onDayClickListener;

    public ScenarioMonthView(@NonNull Context context) {
        super(context, null);
        // Without a context or resources, the colors stay 0 and the font families stay null when
        // initPaints runs below.
        if (context != null && context.getResources() != null) {
            dayLabelFontFamily = "sans-serif";
            monthLabelFontFamily = "sans-serif";
            monthLabelColor = ContextCompat.getColor(context, R.color.emui_text_primary);
            headerColor = ContextCompat.getColor(context, R.color.bsp_date_picker_view_animator);
            todayNumberColor = ContextCompat.getColor(context, R.color.emui_text_primary);
            disabledTextColor = ContextCompat.getColor(context, R.color.bsp_text_color_disabled_light);
            circleBackgroundColor = ContextCompat.getColor(context, R.color.bsp_circle_background);
            dayLabelColor = ContextCompat.getColor(context, R.color.emui_text_primary);
            Resources resources = context.getResources();
            setMiniDayNumberTextSize(resources.getDimensionPixelSize(R.dimen.textsize_14));
            setMonthLabelTextSize(resources.getDimensionPixelSize(R.dimen.dialog_text_size));
            setMonthDayLabelTextSize(resources.getDimensionPixelSize(R.dimen.textsize_14));
            // useCompactHeader is always still false during construction, so the second dimension
            // is the one used here.
            setMonthHeaderSize(resources.getDimensionPixelOffset(useCompactHeader ? R.dimen.hiscenario_card_ll_margin_top
                : R.dimen.hiscenario_detail_add_view_imageview_margin_left));
            setDaySelectedCircleSize(resources.getDimensionPixelSize(R.dimen.detail_item_checkbox_margin_left_top));
            // Spreads the animator's height, minus the header and navigation bar, over six rows;
            // for example 340 - 40 - 60 = 240 gives a row height of 40.
            rowHeight =
                (resources.getDimensionPixelOffset(R.dimen.bsp_date_picker_view_animator_height) - getMonthHeaderSize()
                    - getMonthNavigationBarSize()) / 6;
            padding = resources.getDimensionPixelSize(R.dimen.hiscenario_card_imageview_margin_left);
        }
        // Must come before accessibilityReady is set to true, because the overridden
        // setAccessibilityDelegate ignores calls once that flag is set.
        ViewCompat.setAccessibilityDelegate(this, touchHelper);
        ViewCompat.setImportantForAccessibility(this, 1);
        accessibilityReady = true;
        // Runs after the colors and sizes above are set, because each paint copies those values
        // when it is created.
        initPaints();
        mContext = context;
    }

    /**
     * Returns the day of the month under the given point, or -1 if there is none.
     */
    public final int getDayAtPoint(float decimalPointNumber, float countNumber) {
        int value = -1;
        float decimalValue = padding;
        // Points inside the left or right padding hit no day.
        if (!(decimalPointNumber < decimalValue) && !(decimalPointNumber > viewWidth - padding)) {
            // The cast applies to the offset below the header; integer division by rowHeight then
            // gives the week row.
            int yDay = (int)(countNumber - getMonthHeaderSize()) / rowHeight;
            // The column is the x offset scaled to numColumns across the inner width; subtracting
            // the leading blank cells and adding whole rows gives the day. Example: width 740,
            // padding 20 and x 270 give column 1750 / 700 = 2; with offset 3 and row 1, day = 1 +
            // 2 - 3 + 7 = 7.
            int day = 1 + ((int)((decimalPointNumber - decimalValue) * numColumns
                / (viewWidth - padding - padding)) - getDayOffset()) + yDay * numColumns;
            // Blank cells before day 1 or after the last day produce values outside
            // 1..daysInMonth, so -1 is returned.
            if (day >= 1 && day <= daysInMonth) {
                value = day;
            }
        }
        return value;
    }

    /**
     * These static bridges let the inner touch helper reach this view's members.
     */
    public static int getPadding(ScenarioMonthView view) {
        return view.padding;
    }

    public static int dayAtPoint(ScenarioMonthView view, float decimalNumber, float countNumber) {
        return view.getDayAtPoint(decimalNumber, countNumber);
    }

    public static void performDayClick(ScenarioMonthView view, int day) {
        view.handleDayClick(day);
    }

    public static int getDayOffsetFor(ScenarioMonthView view) {
        return view.getDayOffset();
    }

    /**
     * Number of blank cells before day 1 in the first row, 0 through 6. Example: a month starting
     * Wednesday (4) with weeks starting Monday (2) gives 2; a month starting Sunday (1) gives 1 +
     * 7 - 2 = 6.
     */
    private int getDayOffset() {
        int startDay = firstDayOfMonthIndex;
        if (firstDayOfMonthIndex < weekStart) {
            startDay += numColumns;
        }
        return startDay - weekStart;
    }

    public static int getDaySelectedCircleSize() {
        return daySelectedCircleSize;
    }

    public static int getMiniDayTextSize() {
        return miniDayTextSize;
    }

    public static int getMonthDayLabelTextSize() {
        return monthDayLabelTextSize;
    }

    public static int getMonthLabelTextSize() {
        return monthLabelTextSize;
    }

    /**
     * Read from the paging view's static size, so both row height and measured height account for
     * the navigation bar.
     */
    private int getMonthNavigationBarSize() {
        return ScenarioPagingDayPickerView.getMonthNavigationBarSize();
    }

    public static void setDaySelectedCircleSize(int daySelectedCircleSize) {
        ScenarioMonthView.daySelectedCircleSize = daySelectedCircleSize;
    }

    public static void setMiniDayNumberTextSize(int miniDayTextSize) {
        ScenarioMonthView.miniDayTextSize = miniDayTextSize;
    }

    public static void setMonthDayLabelTextSize(int value) {
        monthDayLabelTextSize = value;
    }

    public static void setMonthHeaderSize(int value) {
        monthHeaderSize = value;
    }

    public static void setMonthLabelTextSize(int value) {
        monthLabelTextSize = value;
    }

    /**
     * Each paint copies sizes and colors at call time, so later changes to the color fields or
     * static sizes do not reach the paints until this runs again.
     */
    public void initPaints() {
        monthLabelPaint = new Paint();
        monthLabelPaint.setFakeBoldText(true);
        monthLabelPaint.setAntiAlias(true);
        monthLabelPaint.setTextSize(getMonthLabelTextSize());
        // Style 1 is Typeface.BOLD; the day label font below uses 0, Typeface.NORMAL.
        monthLabelPaint.setTypeface(Typeface.create(monthLabelFontFamily, 1));
        monthLabelPaint.setColor(monthLabelColor);
        monthLabelPaint.setTextAlign(Paint.Align.CENTER);
        monthLabelPaint.setStyle(Paint.Style.FILL);
        circlePaint = new Paint();
        circlePaint.setFakeBoldText(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleBackgroundColor);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setStyle(Paint.Style.FILL);
        selectedCirclePaint = new Paint();
        selectedCirclePaint.setFakeBoldText(true);
        selectedCirclePaint.setAntiAlias(true);
        selectedCirclePaint.setColor(todayNumberColor);
        selectedCirclePaint.setTextAlign(Paint.Align.CENTER);
        selectedCirclePaint.setStyle(Paint.Style.FILL);
        selectedCirclePaint.setAlpha(255);
        dayLabelPaint = new Paint();
        dayLabelPaint.setAntiAlias(true);
        dayLabelPaint.setTextSize(getMonthDayLabelTextSize());
        dayLabelPaint.setColor(dayLabelColor);
        dayLabelPaint.setTypeface(Typeface.create(dayLabelFontFamily, 0));
        dayLabelPaint.setStyle(Paint.Style.FILL);
        dayLabelPaint.setTextAlign(Paint.Align.CENTER);
        dayLabelPaint.setFakeBoldText(true);
        miniDayPaint = new Paint();
        miniDayPaint.setAntiAlias(true);
        miniDayPaint.setTextSize(getMiniDayTextSize());
        miniDayPaint.setStyle(Paint.Style.FILL);
        miniDayPaint.setTextAlign(Paint.Align.CENTER);
        miniDayPaint.setFakeBoldText(false);
    }

    /**
     * Touch release and accessibility click both come through this method.
     */
    public final void handleDayClick(int day) {
        // A day the controller rejects produces neither a listener call nor an accessibility
        // event.
        if (datePickerController.isInvalidDay(year, month, day)) {
            return;
        }
        if (onDayClickListener != null) {
            // Calendar.set keeps the current time of day, so the CalendarDay carries the present
            // clock time on the chosen date.
            Calendar fixedCalendar = Calendar.getInstance();
            fixedCalendar.set(year, month, day);
            onDayClickListener.onDayClick(this, new CalendarDay(fixedCalendar.getTimeInMillis()));
        }
        // Event type 1 is AccessibilityEvent.TYPE_VIEW_CLICKED, reported for the virtual view
        // whose id is the day number.
        touchHelper.sendEventForVirtualView(day, 1);
    }

    public abstract void drawDay(Canvas canvas, int year, int month, int day, DayPosition position);

    public int getMonth() {
        return month;
    }

    /**
     * Built once per month from firstDayCalendar and cached in monthAndYearString.
     */
    public String getMonthAndYearString() {
        // setMonthParams clears this cache, so the text follows the new month on the next draw.
        if (monthAndYearString == null) {
            monthAndYearString = DatePickerUtils.formatDate(firstDayCalendar, 52);
        }
        return monthAndYearString;
    }

    public int getMonthHeaderSize() {
        return monthHeaderSize;
    }

    /**
     * Called from a field initializer during construction, before the constructor body runs.
     */
    public MonthViewTouchHelper getMonthViewTouchHelper() {
        return new MonthViewTouchHelper(this);
    }

    public int getYear() {
        return year;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent motionEvent) {
        // Hover events go to the touch helper first so that explore-by-touch can focus individual
        // days.
        if (touchHelper.dispatchHoverEvent(motionEvent)) {
            return true;
        }
        return super.dispatchHoverEvent(motionEvent);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The month title is drawn only in compact mode, centered horizontally within the header
        // above the weekday labels.
        if (useCompactHeader) {
            canvas.drawText(getMonthAndYearString(), ((padding * 2) + viewWidth) / 2,
                (getMonthHeaderSize() - getMonthDayLabelTextSize()) / 2 + (getMonthLabelTextSize() / 3), monthLabelPaint);
        }
        // Weekday labels sit half a label height above the bottom edge of the header.
        int y = getMonthHeaderSize() - getMonthDayLabelTextSize() / 2;
        // Half of one column's width. Column i is centered at (2i + 1) halves plus padding; for
        // example, 50-pixel halves and padding 20 put column 2 at x 270.
        float dayWidthHalf = (viewWidth - (padding * 2)) / (numColumns * 2.0F);
        for (int i = 0; i < numColumns; i++) {
            // Column i shows weekday (i + weekStart) mod 7, so the columns begin at weekStart.
            int calendarDay = (i + weekStart) % numColumns;
            int x = (int)((i * 2 + 1) * dayWidthHalf + padding);
            weekdayCalendar.set(7, calendarDay);
            // The EEEEE pattern gives the narrow weekday form in the configuration's first locale.
            canvas.drawText(
                new SimpleDateFormat("EEEEE", ConfigurationCompat.getLocales(mContext.getResources().getConfiguration()).get(0))
                    .format(weekdayCalendar.getTime()), x, y, dayLabelPaint);
        }
        // Text baseline for the first week row: the header height plus half of row height and text
        // size, minus one pixel.
        int y2 = ((getMonthHeaderSize() + ((rowHeight + getMiniDayTextSize()) / 2)) - 1);
        float dayWidthHalf2 = (viewWidth - (padding * 2)) / (numColumns * 2.0F);
        int j = 1;
        // Day 1 starts in the column just after the leading blank cells.
        int dayOffset = getDayOffset();
        while (j <= daysInMonth) {
            int x2 = (int)((dayOffset * 2 + 1) * dayWidthHalf2 + padding);
            int rowHalf = (rowHeight + getMiniDayTextSize()) / 2;
            DayPosition dayPosition = new DayPosition();
            dayPosition.cellX = x2;
            dayPosition.cellY = y2;
            drawDay(canvas, year, month, j, dayPosition);
            dayOffset++;
            // After the last column, the next day wraps to column 0 of the next row.
            if (dayOffset == numColumns) {
                y2 += rowHeight;
                dayOffset = 0;
            }
            j++;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever the parent offers. Height covers numRows week rows plus the header and
        // navigation bar, so a five-row month with 40-pixel rows needs 200 pixels plus both bars.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (rowHeight * numRows) + getMonthHeaderSize() + getMonthNavigationBarSize());
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // The stored width drives the column math in drawing, hit testing and accessibility
        // bounds, so the virtual view tree is rebuilt here.
        viewWidth = newWidth;
        touchHelper.invalidateRoot();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return true;
        }
        // Action 1 is MotionEvent.ACTION_UP, so a day is chosen only on release. Returning true
        // for every event keeps the rest of the gesture coming to this view.
        if (motionEvent.getAction() == 1) {
            int hoveredDay = getDayAtPoint(motionEvent.getX(), motionEvent.getY());
            // getDayAtPoint returns either -1 or a day of at least 1, so this test keeps only real
            // days.
            if (hoveredDay >= 0) {
                handleDayClick(hoveredDay);
            }
        }
        return true;
    }

    public void resetRows() {
        // Resets to the six-row maximum and requests layout so that onMeasure reports the taller
        // height.
        numRows = 0x6;
        requestLayout();
    }

    @Override
    public void setAccessibilityDelegate(View.AccessibilityDelegate delegate) {
        // Once the constructor has installed the touch helper, replacement delegates are dropped
        // and the touch helper stays the delegate.
        if (!accessibilityReady) {
            super.setAccessibilityDelegate(delegate);
        }
    }

    public void setDatePickerController(DatePickerController controller) {
        // The raw controller is wrapped, and handleDayClick asks the wrapper whether a day is
        // invalid, so this must be set before any click.
        datePickerController = new DatePickerControllerHelper(controller);
    }

    public void setMonthParams(HashMap<String, Integer> params) {
        if (params == null) {
            return;
        }
        // Month and year are required. Month is set directly into Calendar.MONTH, so it follows
        // Calendar's zero-based numbering.
        if (!params.containsKey("month") || !params.containsKey("year")) {
            throw new InvalidParameterException("You need specify month and year");
        }
        // The whole map is kept as the view's tag.
        setTag(params);
        if (params.containsKey("height")) {
            final int height = params.get("height");
            rowHeight = height < 10 ? 10 : height;
        }
        if (params.containsKey("selected_day")) {
            selectedDay = params.get("selected_day");
        }
        month = params.get("month");
        year = params.get("year");
        // Per-month state is reset before it is recomputed: the header text, the today flag and
        // the today number.
        monthAndYearString = null;
        hasToday = false;
        todayNumber = -1;
        // Fields 2, 1 and 5 are MONTH, YEAR and DAY_OF_MONTH; reading field 7, DAY_OF_WEEK, then
        // gives the weekday of the 1st.
        firstDayCalendar.set(2, month);
        firstDayCalendar.set(1, year);
        firstDayCalendar.set(5, 1);
        firstDayOfMonthIndex = firstDayCalendar.get(7);
        if (params.containsKey("week_start")) {
            weekStart = params.get("week_start");
        } else {
            weekStart = firstDayCalendar.getFirstDayOfWeek();
        }
        daysInMonth = DatePickerUtils.getDaysInMonth(month, year);
        // Checked against the current date; a day is marked as today only if its year, month and
        // day all match.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < daysInMonth; i++) {
            int day = i + 1;
            boolean isToday = year == calendar.get(1) && month == calendar.get(2) && day == calendar.get(5);
            if (isToday) {
                hasToday = true;
                todayNumber = day;
            }
        }
        // The rows needed are the leading blank cells plus the days, rounded up to whole weeks.
        int dayOffset = getDayOffset();
        int daysToPlace = dayOffset + daysInMonth;
        boolean hasExtraRow = (daysToPlace % numColumns) > 0;
        // a partly filled last week needs one more row
        int remainedRows = 0;
        if (hasExtraRow) {
            remainedRows = 1;
        }
        // Example: offset 6 and 31 days give 37 cells, which is 5 full rows plus 1, so 6 rows;
        // offset 0 and 28 days give exactly 4.
        numRows = (daysToPlace / numColumns) + remainedRows;
        // Day positions have changed, so the accessibility nodes are rebuilt.
        touchHelper.invalidateRoot();
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    public void setSelectedCirclePaintColor(@ColorInt int color) {
        selectedCirclePaint.setColor(color);
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    /**
     * Only stores the color; selectedCirclePaint keeps the color it got in initPaints unless
     * setSelectedCirclePaintColor is called.
     */
    public void setTodayNumberColor(@ColorInt int color) {
        this.todayNumberColor = color;
    }

    public interface OnDayClickListener {
        void onDayClick(ScenarioMonthView scenarioMonthView, CalendarDay calendarDay);
    }

    /**
     * Center of a day cell in pixels: cellX is the column center and cellY is the text baseline
     * computed in onDraw.
     */
    public static class DayPosition {
        public int cellX;

        public int cellY;
    }

    /**
     * Exposes each day as an accessibility virtual view whose id is the day number, 1 through
     * daysInMonth.
     */
    public class MonthViewTouchHelper extends ExploreByTouchHelper {
        public final Rect bounds = new Rect();

        public final Calendar calendar = Calendar.getInstance();

        public MonthViewTouchHelper(View view) {
            super(view);
        }

        @Override
        public int getVirtualViewAt(float decimalNumber, float countNumber) {
            int day = dayAtPoint(ScenarioMonthView.this, decimalNumber, countNumber);
            // Integer.MIN_VALUE is ExploreByTouchHelper.INVALID_ID, meaning there is no virtual
            // view at this point.
            return day >= 0 ? day : Integer.MIN_VALUE;
        }

        @Override
        public void getVisibleVirtualViews(List<Integer> list) {
            if (list == null) {
                return;
            }
            for (int i = 1; i <= ScenarioMonthView.this.daysInMonth; i++) {
                list.add(i);
            }
        }

        @Override
        public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle bundle) {
            // 16 is AccessibilityNodeInfo.ACTION_CLICK; any other action is reported as not
            // handled.
            if (action != 16) {
                return false;
            }
            performDayClick(ScenarioMonthView.this, virtualViewId);
            return true;
        }

        @Override
        public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent accessibilityEvent) {
            if (accessibilityEvent == null) {
                return;
            }
            accessibilityEvent.setContentDescription(getDayDescription(virtualViewId));
        }

        @Override
        public void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
            if (node == null) {
                return;
            }
            // The cell index is day + offset - 1; its remainder by the column count gives the
            // column and its quotient gives the row. Column width is the inner width
            // integer-divided by the column count. Example: day 7, offset 3, width 740 and padding
            // 20 give index 9, column 2 and row 1, so the rectangle spans x 220 to 320 and runs
            // from header plus rowHeight down one row.
            bounds.set(getPadding(ScenarioMonthView.this) + (((virtualViewId + getDayOffsetFor(ScenarioMonthView.this)) - 1)
                % ScenarioMonthView.this.numColumns * ((ScenarioMonthView.this.viewWidth - (getPadding(ScenarioMonthView.this) * 2))
                / ScenarioMonthView.this.numColumns)), (((virtualViewId + getDayOffsetFor(ScenarioMonthView.this)) - 1)
                / ScenarioMonthView.this.numColumns * ScenarioMonthView.this.rowHeight) + ScenarioMonthView.this.getMonthHeaderSize(),
                (getPadding(ScenarioMonthView.this) + (((virtualViewId + getDayOffsetFor(ScenarioMonthView.this)) - 1)
                    % ScenarioMonthView.this.numColumns * ((ScenarioMonthView.this.viewWidth - (getPadding(ScenarioMonthView.this) * 2))
                    / ScenarioMonthView.this.numColumns))) + ((ScenarioMonthView.this.viewWidth - (getPadding(ScenarioMonthView.this) * 2))
                    / ScenarioMonthView.this.numColumns), (((virtualViewId + getDayOffsetFor(ScenarioMonthView.this)) - 1)
                    / ScenarioMonthView.this.numColumns * ScenarioMonthView.this.rowHeight) + ScenarioMonthView.this.getMonthHeaderSize()
                    + ScenarioMonthView.this.rowHeight);
            node.setContentDescription(getDayDescription(virtualViewId));
            node.unwrap().setBoundsInParent(bounds);
            // Advertises the click action that onPerformActionForVirtualView handles.
            node.addAction(16);
            if (virtualViewId == ScenarioMonthView.this.selectedDay) {
                node.setSelected(true);
            }
        }

        public final CharSequence getDayDescription(int day) {
            // Reuses the helper's single calendar and replaces only its date fields, so the time
            // of day is whatever the calendar already held.
            calendar.set(ScenarioMonthView.this.year, ScenarioMonthView.this.month, day);
            final CharSequence date = DateFormat.format(DATE_FORMAT, calendar.getTimeInMillis());
            // Only the selected day gets the prefix.
            if (day != ScenarioMonthView.this.selectedDay) {
                return date;
            }
            return DIPILIH + date;
        }
    }
}
