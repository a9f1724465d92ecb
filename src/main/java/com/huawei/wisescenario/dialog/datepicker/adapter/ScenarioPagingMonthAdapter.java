/*
 * Pages a date picker month by month: each pager position stands for one month counted from the
 * controller's minimum year, and each page is a month view built on demand. A tapped day goes to
 * the controller and then back into this adapter's selection state. That state is the selected
 * day, plus the live views list and the primary page the pager last reported, and it decides which
 * page draws the selection. Page titles are kept by position so the pager can save and restore
 * them.
 */
package com.huawei.wisescenario.dialog.datepicker.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.hiscenario.CalendarDay;
import com.huawei.hiscenario.DatePickerController;
import com.huawei.hiscenario.ScenarioMonthItemView;
import com.huawei.wisescenario.dialog.datepicker.view.ScenarioMonthView;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScenarioPagingMonthAdapter extends PagerAdapter
        implements ScenarioMonthView.OnDayClickListener {
    public static final Logger logger =
            LoggerFactory.getLogger(ScenarioPagingMonthAdapter.class);

    /**
     * Title of each instantiated or restored page, keyed by pager position; entries are removed
     * when the page is destroyed.
     */
    public final SparseArray<String> monthYearTitles = new SparseArray<>();

    /**
     * Month pages the pager currently holds, added in instantiateItem and removed in destroyItem,
     * so updateSelectedDay can redraw them in place.
     */
    public final ArrayList<ScenarioMonthView> monthViews = new ArrayList<>();

    public final Context context;

    public final DatePickerController datePickerController;

    public final int accentColor;

    public CalendarDay selectedDay;

    /**
     * Set by the pager through setPrimaryItem; stays null until the pager first reports a primary
     * page.
     */
    public ScenarioMonthView primaryView;

    public ScenarioPagingMonthAdapter(Context context, DatePickerController datePickerController,
            int accentColor) {
        this.context = context;
        this.datePickerController = datePickerController;
        this.accentColor = accentColor;
        // Gives selectedDay a value before updateSelectedDay runs, so a null day from the
        // controller still leaves a usable selection.
        selectedDay = new CalendarDay(System.currentTimeMillis());
        updateSelectedDay(this.datePickerController.getSelectedDay());
    }

    /**
     * The month field is used as a zero-based offset, as in getCount. For example, with a minimum
     * year of 2020, year 2021 and month 3 give 1 * 12 + 3 = 15.
     */
    public final int getPositionForDate(CalendarDay day) {
        return (day.year - datePickerController.getMinYear()) * 12 + day.month;
    }

    public void selectDay(CalendarDay day) {
        if (day == null) {
            return;
        }
        // The controller is told before the selection changes, and the local state and views are
        // updated only after the controller gets the new date.
        datePickerController.beforeDaySelected();
        datePickerController.onDayOfMonthSelected(day.year, day.month, day.day);
        updateSelectedDay(day);
    }

    public final void updateSelectedDay(CalendarDay day) {
        if (day == null) {
            return;
        }
        selectedDay = day;
        // Pages the pager creates later read selectedDay in instantiateItem, while pages already
        // created are updated by the loop below.
        notifyDataSetChanged();
        // Only the primary page shows the selection
        for (ScenarioMonthView monthView : monthViews) {
            monthView.setSelectedDay(monthView == primaryView ? day.day : -1);
            monthView.invalidate();
        }
    }

    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        ScenarioMonthItemView monthView = new ScenarioMonthItemView(context);
        monthView.setDatePickerController(datePickerController);
        monthView.setTodayNumberColor(accentColor);
        monthView.setSelectedCirclePaintColor(accentColor);
        monthView.setClickable(true);
        monthView.setOnDayClickListener(this);

        HashMap<String, Integer> drawingParams = new HashMap<>();

        // This reverses getPositionForDate: position 15 with a minimum year of 2020 gives month 15
        // % 12 = 3 and year 2020 + 15 / 12 = 2021.
        int month = getMonthOfPosition(position);
        int year = getYearOfPosition(position);
        int selectedDay;
        // A page draws a selected day only when it shows the month of the current selection; -1
        // means that no day is marked.
        if (this.selectedDay.year == year && this.selectedDay.month == month) {
            selectedDay = this.selectedDay.day;
        } else {
            logger.info("no selected day");
            selectedDay = -1;
        }

        // The view is reset before the new parameters go in, so it starts from a clean state.
        monthView.reset();
        // Set month params
        drawingParams.put("selected_day", selectedDay);
        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", datePickerController.getFirstDayOfWeek());

        try {
            // If the view rejects the parameters, the error is logged and the page is still added
            // without them.
            monthView.setMonthParams(drawingParams);
        } catch (InvalidParameterException e) {
            logger.error("You need specify month and year");
        }
        monthView.invalidate();
        container.addView(monthView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The title is read after setMonthParams, because the view builds it from the month and
        // year just set.
        monthYearTitles.append(position, monthView.getMonthAndYearString());
        monthViews.add(monthView);
        // The view itself is the pager key, which is what isViewFromObject compares against.
        return monthView;
    }

    public final int getMonthOfPosition(int position) {
        return position % 12;
    }

    @Override
    public void onDayClick(ScenarioMonthView view, CalendarDay day) {
        if (day != null) {
            selectDay(day);
        }
    }

    public final int getYearOfPosition(int position) {
        int yearOffset = position / 12;
        return datePickerController.getMinYear() + yearOffset;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container == null) {
            return;
        }
        container.removeView((View) object);
        monthYearTitles.delete(position);
        monthViews.remove(object);
    }

    @Override
    public int getCount() {
        // The count ends with the end date's month. For example, a minimum year of 2020 and an end
        // date of 2022 with month 5 give 24 + 5 + 1 = 30 pages, and the last index, 29, maps back
        // to that month.
        return (datePickerController.getEndDate().get(Calendar.YEAR) - datePickerController.getMinYear())
                * 12 + datePickerController.getEndDate().get(Calendar.MONTH) + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Gives null for a position that was never instantiated or restored.
        return monthYearTitles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Anything other than a Bundle is treated like a missing state.
        Bundle bundle = state instanceof Bundle ? (Bundle) state : null;
        if (bundle == null) {
            logger.error("restoreState:bundle is null");
            return;
        }
        if (loader != null) {
            // The class loader is set before any arrays are read from the bundle.
            bundle.setClassLoader(loader);
        }
        try {
            String[] monthYearTitleArr = bundle.getStringArray("month_year_titles");
            int[] positionsArr = bundle.getIntArray("positions");
            if (monthYearTitleArr == null || positionsArr == null) {
                return;
            }
            monthYearTitles.clear();
            int len = monthYearTitleArr.length;
            // Titles are restored only when there is a position for every title. Otherwise the map
            // stays empty after the clear above.
            if (positionsArr.length >= len) {
                for (int i = 0; i < len; ++i) {
                    monthYearTitles.append(positionsArr[i], monthYearTitleArr[i]);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            logger.error("get Array exception");
        }
    }

    @Override
    public Parcelable saveState() {
        int len = monthYearTitles.size();
        // Without any titles the adapter saves no state and returns null.
        Bundle bundle = len > 0 ? new Bundle() : null;
        if (bundle != null) {
            String[] monthYearTitleArr = new String[len];
            int[] positionsArr = new int[len];
            String key;
            int value;
            // The two arrays are filled in step in SparseArray index order, which is ascending
            // position, so restoreState can pair them by index.
            for (int i = 0; i < len; i++) {
                key = monthYearTitles.valueAt(i);
                value = monthYearTitles.keyAt(i);
                monthYearTitleArr[i] = key;
                positionsArr[i] = value;
            }
            bundle.putStringArray("month_year_titles", monthYearTitleArr);
            bundle.putIntArray("positions", positionsArr);
        }
        return bundle;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof ScenarioMonthView) {
            primaryView = (ScenarioMonthView) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
