package com.huawei.hiscenario.common.dialog.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hiscenario.common.dialog.datepicker.view.ScenarioPagingDayPickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks one day between minDate and maxDate on a paging month view; calendar holds the day shown
 * as chosen, and OK hands it to onDateSetListener.
 */
public class ScenarioDatePickerDialogScenarioDp extends DialogFragment {
    public final Calendar calendar = Calendar.getInstance();

    public DateSetListener onDateSetListener;

    public Calendar minDate;

    public Calendar maxDate;

    public ScenarioPagingDayPickerView dayPickerView;

    public interface DateSetListener {
        void onDateSet(ScenarioDatePickerDialogScenarioDp view, Date date);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dayPickerView = new ScenarioPagingDayPickerView(requireContext(), this);
        dayPickerView.refresh();
        return new AlertDialog.Builder(requireContext())
            .setView(dayPickerView)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                if (onDateSetListener != null) {
                    onDateSetListener.onDateSet(this, calendar.getTime());
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dayPickerView = null;
    }

    public void onDayOfMonthSelected(int year, int month, int day) {
        calendar.set(year, month, day);
    }
}
