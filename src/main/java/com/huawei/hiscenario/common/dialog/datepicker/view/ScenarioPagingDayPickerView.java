package com.huawei.hiscenario.common.dialog.datepicker.view;

import android.content.Context;
import android.widget.CalendarView;

import com.huawei.hiscenario.SelectedDay;
import com.huawei.hiscenario.common.dialog.datepicker.ScenarioDatePickerDialogScenarioDp;

/**
 * The day view of ScenarioDatePickerDialogScenarioDp: months page by swiping; a tapped day
 * becomes the dialog's chosen day. refresh() applies the dialog's bounds and chosen day.
 */
public class ScenarioPagingDayPickerView extends CalendarView {
    private final ScenarioDatePickerDialogScenarioDp controller;

    public ScenarioPagingDayPickerView(Context context, ScenarioDatePickerDialogScenarioDp controller) {
        super(context);
        this.controller = controller;
        setOnDateChangeListener((view, year, month, dayOfMonth) ->
            controller.onDayOfMonthSelected(year, month, dayOfMonth));
    }

    public void setSelectedDay(SelectedDay selectedDay) {
        controller.onDayOfMonthSelected(selectedDay.year, selectedDay.month, selectedDay.day);
    }

    public void refresh() {
        if (controller.minDate != null) {
            setMinDate(controller.minDate.getTimeInMillis());
        }
        if (controller.maxDate != null) {
            setMaxDate(controller.maxDate.getTimeInMillis());
        }
        setDate(controller.calendar.getTimeInMillis(), false, true);
    }
}
