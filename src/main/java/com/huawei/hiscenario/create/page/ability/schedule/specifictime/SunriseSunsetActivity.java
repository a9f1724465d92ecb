/*
 * Adds sunrise and sunset choices to the specific-time screen. There are three mutually exclusive
 * options, specific time, sunrise and sunset, and each sun option has a pair of pickers: one for
 * at/before/after the event and one for the offset amount. Picker choices are stored as 1-based
 * picker values in the inherited fields sunriseUnit, sunsetUnit, sunriseTimeUnit and
 * sunsetTimeUnit. initPickerView must run before initClick, because initClick attaches listeners
 * to the pickers it looks up.
 */
package com.huawei.hiscenario.create.page.ability.schedule.specifictime;

import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

public class SunriseSunsetActivity extends SpecificTimeActivity {
    private HwAdvancedNumberPicker sunrisePickerUnitView;

    private HwAdvancedNumberPicker sunrisePickerView;

    private HwAdvancedNumberPicker sunsetPickerUnitView;

    private HwAdvancedNumberPicker sunsetPickerView;

    private LinearLayout mSunriseLayout;

    private LinearLayout mSunsetLayout;

    /**
     * Five blanks, one per entry of getTimeUnitArray, so the unit picker's 1 to 5 range still has
     * labels when they are hidden.
     */
    private String[] emptyUnitArray = new String[] {"", "", "", "", ""};

    @Override
    public void initPickerView() {
        sunrisePickerView = findViewById(R.id.sunrise_picker_view);
        sunrisePickerUnitView = findViewById(R.id.sunrise_picker_unit);
        sunsetPickerView = findViewById(R.id.sunset_picker_view);
        sunsetPickerUnitView = findViewById(R.id.sunset_picker_unit);
        mSunriseLayout = findViewById(R.id.sunrise_picker_layout);
        mSunsetLayout = findViewById(R.id.sunset_picker_layout);

        // Range 1 to 3 covers the three labels; the default value 2 selects "before".
        sunrisePickerView.setDisplayedValues(presenter.getSunriseUnitArray(this));
        sunrisePickerView.setMinValue(1);
        sunrisePickerView.setMaxValue(3);
        sunrisePickerView.setValue(2);

        sunrisePickerUnitView.setDisplayedValues(presenter.getTimeUnitArray(this));
        sunrisePickerUnitView.setMinValue(1);
        sunrisePickerUnitView.setMaxValue(5);
        // The default value 3 shows the third label, a 45-minute offset.
        sunrisePickerUnitView.setValue(3);

        sunsetPickerView.setDisplayedValues(presenter.getSunsetUnitArray(this));
        sunsetPickerView.setMinValue(1);
        sunsetPickerView.setMaxValue(3);
        sunsetPickerView.setValue(2);

        sunsetPickerUnitView.setDisplayedValues(presenter.getTimeUnitArray(this));
        sunsetPickerUnitView.setMinValue(1);
        sunsetPickerUnitView.setMaxValue(5);
        sunsetPickerUnitView.setValue(3);
    }

    @Override
    public void initClick() {
        // Checking specific time unchecks both sun options and leaves enabling the next step to
        // the presenter; unchecking it disables the next step.
        mSpecificTimeView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mTimeRecyclerView.setVisibility(View.VISIBLE);
                mSunriseView.setChecked(false);
                mSunsetView.setChecked(false);
                presenter.doSpecificTimeClick();
            } else {
                mTimeRecyclerView.setVisibility(View.GONE);
                mNextStep.setEnabled(false);
            }
        });
        mSunriseView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Location permission is checked on every change, including unchecking; without it, or
            // without a presenter, the option is forced back off.
            if (presenter == null || !((SpecificTimePresenter) presenter).checkLocationPermission(this)) {
                mSunriseView.setChecked(false);
                return;
            }

            if (isChecked) {
                mProgressView.setVisibility(View.VISIBLE);
                // Unchecking the other options fires their listeners, which disable the next step
                // and hide their layouts, so the next step is enabled only after them.
                mSpecificTimeView.setChecked(false);
                mSunsetView.setChecked(false);
                // Enabled at once, without waiting for the sun-time data that the presenter
                // requests.
                mNextStep.setEnabled(true);
                presenter.doSunriseClick();
                mSunriseLayout.setVisibility(View.VISIBLE);
            } else {
                mNextStep.setEnabled(false);
                mSunriseLayout.setVisibility(View.GONE);
            }
        });
        mSunsetView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (presenter == null || !((SpecificTimePresenter) presenter).checkLocationPermission(this)) {
                mSunsetView.setChecked(false);
                return;
            }

            if (isChecked) {
                mProgressView.setVisibility(View.VISIBLE);
                // Same order as for sunrise: the other options are cleared before the next step is
                // enabled.
                mSpecificTimeView.setChecked(false);
                mSunriseView.setChecked(false);
                mNextStep.setEnabled(true);
                presenter.doSunsetClick();
                mSunsetLayout.setVisibility(View.VISIBLE);
            } else {
                mNextStep.setEnabled(false);
                mSunsetLayout.setVisibility(View.GONE);
            }
        });
        mRepeatMore.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View view) {
                ((SpecificTimePresenter) presenter).doRepeatMoreClick();
            }
        });
        mNextStep.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View view) {
                ((SpecificTimePresenter) presenter).doNextStepClick();
            }
        });

        // Set after the listeners are attached so that the specific-time branch handles any change
        // of state.
        mSpecificTimeView.setChecked(true);
        // the first picker entry is the event itself, so it takes no offset
        sunrisePickerView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Only the labels are blanked; the unit picker keeps its value and sunriseTimeUnit is
            // left unchanged.
            if (newVal == 1) {
                sunrisePickerUnitView.setDisplayedValues(emptyUnitArray);
                sunrisePickerUnitView.requestLayout();
            } else {
                sunrisePickerUnitView.setDisplayedValues(presenter.getTimeUnitArray(this));
                sunrisePickerUnitView.requestLayout();
            }
            // Stored as the 1-based picker value, for example 3 for "after".
            sunriseUnit = newVal;
        });

        sunsetPickerView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Same as for sunrise: value 1 blanks the offset labels, and any other value restores
            // them.
            if (newVal == 1) {
                sunsetPickerUnitView.setDisplayedValues(emptyUnitArray);
                sunsetPickerUnitView.requestLayout();
            } else {
                sunsetPickerUnitView.setDisplayedValues(presenter.getTimeUnitArray(this));
                sunsetPickerUnitView.requestLayout();
            }
            sunsetUnit = newVal;
        });
        // Stores the 1-based offset index, for example 4 for 1 hour.
        sunrisePickerUnitView.setOnValueChangedListener((picker, oldVal, newVal) -> sunriseTimeUnit = newVal);
        sunsetPickerUnitView.setOnValueChangedListener((picker, oldVal, newVal) -> sunsetTimeUnit = newVal);
    }
}
