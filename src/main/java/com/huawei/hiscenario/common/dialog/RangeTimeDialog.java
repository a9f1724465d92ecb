/*
 * Shows a bottom sheet with three number pickers for a duration: hours from 0 to 99, and minutes
 * and seconds from 0 to 59 each. It restores the last choice from index 1 of the dialog's input
 * list and writes it back there on confirm. The constructor parses the saved state, and
 * onViewCreatedImpl turns it into three RangeTimeParams whose mutable defaultValue then tracks
 * each picker's current value. applyPickerValue keeps those values and the confirm button in step,
 * and confirmSelection builds the shown text and passes a GenericParams to the ResultCallback2
 * picked up in onAttach. onStart sizes the sheet and relies on generalTitleView having been set in
 * onViewCreatedImpl.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.TextAppender;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Left open for extension, so RangeTimeHmDialog can reuse its layout, fields and lifecycle while
 * replacing the picker behaviour.
 */
public class RangeTimeDialog extends BaseBottomSheetDialogFragment {
    public View rootView;

    public DialogParams dialogParams;
    /**
     * Raw list holding the three RangeTimeParams in hour, minute, second order; only
     * applyPickerValue reads it, to check whether any value is non-zero.
     */
    public ArrayList paramList;
    public String displayValue;
    public String dialogName;
    public ResultCallback2 resultListener;
    /**
     * Null until onViewCreatedImpl builds them; from then on their defaultValue is the picker's
     * current value.
     */
    public RangeTimeParams hourParams;
    public RangeTimeParams minuteParams;
    public RangeTimeParams secondParams;
    /**
     * Filled only by the two-argument constructor; when they stay null the matching picker starts
     * at 0.
     */
    public RangeTimeParams savedHourParams = null;
    public RangeTimeParams savedMinuteParams = null;
    public RangeTimeParams savedSecondParams = null;

    /**
     * Set in onStart and null before it, which getState handles.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * Kept so that a repeated onStart can remove the previous callback before adding a new one.
     */
    private BottomSheetTitleCallback titleCallback;

    /**
     * With this constructor dialogParams stays null, so confirmSelection only dismisses.
     */
    public RangeTimeDialog() {
        // require empty construct
    }

    public RangeTimeDialog(String dialogName, DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        this.dialogName = dialogName;
        if (dialogParams != null) {
            List<JsonObject> input = dialogParams.getInput();
            // Only a list of two or more entries carries saved state. Index 1 holds an object
            // whose three properties are each a JSON string of a RangeTimeParams, as written by
            // confirmSelection.
            if (!CollectionUtils.isEmpty(input) && input.size() >= 2) {
                JsonObject savedParams = input.get(1);
                // A parse failure is logged and stops further parsing, so fields parsed before it
                // keep their values and the rest stay null; e.g. a bad minuteParams leaves the
                // hour restored while minute and second start at 0.
                try {
                    savedHourParams = GsonUtils.fromJson(savedParams.get("hourParams").getAsString(),
                            RangeTimeParams.class);
                    savedMinuteParams = GsonUtils.fromJson(savedParams.get("minuteParams").getAsString(),
                            RangeTimeParams.class);
                    savedSecondParams = GsonUtils.fromJson(savedParams.get("secondsParams").getAsString(),
                            RangeTimeParams.class);
                } catch (GsonUtilException e) {
                    FastLogger.error("gson error");
                }
            }
        }
    }

    public static String formatValue(RangeTimeParams entity, int value) {
        // entity.defaultValue follows the picker's current value, so only the selected row gets
        // the unit; e.g. with defaultValue 5, row 5 shows 5 plus the unit and row 6 the bare
        // number.
        if (value == entity.defaultValue) {
            return MinuteTextBuilder.of(value).append(entity.unit).toString();
        } else {
            return NumberTextFormatter.format(value, "");
        }
    }

    // Only the currently selected value is shown with its unit
    public static String formatPickerValue(int newVal, RangeTimeParams entity, int value) {
        if (value == newVal) {
            return MinuteTextBuilder.of(value).append(entity.unit).toString();
        } else {
            return NumberTextFormatter.format(value, "");
        }
    }

    @Override
    public final int getState() {
        // Before onStart has attached the behaviour, the sheet is reported as expanded.
        if (bottomSheetBehavior == null) {
            return BottomSheetBehavior.STATE_EXPANDED;
        }
        return bottomSheetBehavior.getState();
    }

    public final void confirmSelection(View view) {
        // Only non-zero parts are joined, in hour, minute, second order; e.g. 1 h, 0 min, 30 s
        // gives "1" plus the hour unit followed by "30" plus the second unit. An all-zero choice
        // would give an empty string, but confirm is disabled then.
        displayValue = "";
        if (hourParams.defaultValue != 0) {
            displayValue += String.valueOf(hourParams.defaultValue) + hourParams.unit;
        }
        if (minuteParams.defaultValue != 0) {
            displayValue += String.valueOf(minuteParams.defaultValue) + minuteParams.unit;
        }
        if (secondParams.defaultValue != 0) {
            displayValue += String.valueOf(secondParams.defaultValue) + secondParams.unit;
        }
        // Without dialogParams there is nowhere to store or route the result, so the dialog closes
        // without notifying resultListener.
        if (dialogParams == null) {
            dismiss();
            return;
        }
        // The state is written at index 1, replacing an entry already there. An empty input list
        // gets no saved state.
        List<JsonObject> input = dialogParams.getInput();
        if (!CollectionUtils.isEmpty(input)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("hourParams", GsonUtils.toJson(hourParams));
            jsonObject.addProperty("minuteParams", GsonUtils.toJson(minuteParams));
            jsonObject.addProperty("secondsParams", GsonUtils.toJson(secondParams));
            if (input.size() >= 2) {
                input.set(1, jsonObject);
            } else {
                // With exactly one entry, add at index 1 appends, so the state still ends up at
                // index 1.
                input.add(1, jsonObject);
            }
        }
        // Routing fields are copied from dialogParams unchanged; bubbleId falls back to an empty
        // string when there is no bubble bean.
        GenericParams genericParams = GenericParams.builder()
                .showVal(displayValue)
                .dialogName(dialogName)
                .actions(dialogParams.getActions())
                .input(input)
                .params(dialogParams.getParams())
                .bubbleId(dialogParams.getBubbleBean() != null ? dialogParams.getBubbleBean().getBubbleName() : "")
                .position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex())
                .build();
        // The listener gets the result first; the bubble click flag is cleared afterwards, before
        // the dialog closes.
        resultListener.onResult(genericParams);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment is checked first and the activity second, so when both implement
        // ResultCallback2 the activity's callback is kept.
        Fragment parent = getParentFragment();
        if (parent instanceof ResultCallback2) {
            resultListener = (ResultCallback2) FindBugs.nonNullCast(parent);
        }

        if (getActivity() instanceof ResultCallback2) {
            resultListener = (ResultCallback2) FindBugs.nonNullCast(getActivity());
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window animation is set before inflating, and the layout is inflated with the
        // container as its parent.
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
        rootView = inflater.inflate(R.layout.hiscenario_layout_dialog_range_time, container);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The sheet gets the maximum height, but it peeks at half height and starts collapsed, so
        // it opens half-way and can be dragged up.
        setHeight(mAutoScreenColumn.getHeightInPx());
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
                FrameLayout bottomSheet = dialog.getDelegate().findViewById(
                        R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    if (bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams params =
                                (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                        params.height = mAutoScreenColumn.getMaxHeight4BaseBottomSheetDialogFragment();
                        bottomSheet.setLayoutParams(params);
                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                        bottomSheetBehavior.setPeekHeight(mAutoScreenColumn.getHalfHeight4BaseBottomSheetDialogFragment());
                        // Removing the earlier callback keeps repeated onStart calls from stacking
                        // title callbacks on the same behaviour.
                        if (titleCallback != null) {
                            bottomSheetBehavior.removeBottomSheetCallback(titleCallback);
                        }
                        titleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView);
                        bottomSheetBehavior.addBottomSheetCallback(titleCallback);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        generalTitleView.setStateIndicatorStyle(true);
                    }
                }
            }
        }
    }

    @Override
    @CallSuper
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        generalTitleView = view.findViewById(R.id.dialog_title);
        // Confirm starts disabled even when the saved values are non-zero; applyPickerValue
        // enables it once a picker is moved.
        generalTitleView.setRightBtnEnabled(false);
        HwAdvancedNumberPicker hourPicker = view.findViewById(R.id.time_picker_hour);
        HwAdvancedNumberPicker minutePicker = view.findViewById(R.id.time_picker_minute);
        HwAdvancedNumberPicker secondPicker = view.findViewById(R.id.time_picker_second);

        // Saved objects only seed defaultValue; ranges and units always come from here, so a saved
        // unit string is not reused.
        paramList = new ArrayList();
        hourParams = new RangeTimeParams(0, 99, getString(R.string.hiscenario_hour),
                savedHourParams == null ? 0 : savedHourParams.defaultValue);
        minuteParams = new RangeTimeParams(0, 59, getString(R.string.hiscenario_minute),
                savedMinuteParams == null ? 0 : savedMinuteParams.defaultValue);
        secondParams = new RangeTimeParams(0, 59, getString(R.string.hiscenario_sec),
                savedSecondParams == null ? 0 : savedSecondParams.defaultValue);
        paramList.add(hourParams);
        paramList.add(minuteParams);
        paramList.add(secondParams);
        setupPicker(hourPicker, hourParams);
        setupPicker(minutePicker, minuteParams);
        setupPicker(secondPicker, secondParams);
        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.setTitle(R.string.hiscenario_setting_time_length);
        generalTitleView.setOnClickListener(this::onDismissClick);
        // A tap on the title view dismisses the dialog, while its right button confirms.
        generalTitleView.getRightImageButton().setOnClickListener(this::confirmSelection);
        ScreenUtils.getInstance().clipViewBackground(rootView);
    }

    public final void setupPicker(final HwAdvancedNumberPicker picker, final RangeTimeParams params) {
        // A missing picker is skipped, but its params stay in paramList and still reach
        // confirmSelection with their seeded value.
        if (picker == null) {
            return;
        }
        picker.setMinValue(params.minValue);
        picker.setMaxValue(params.maxValue);
        picker.setValue(params.defaultValue);
        // This formatter reads params.defaultValue on every call, so the unit follows the current
        // value even before any change.
        picker.setFormatter(value -> formatValue(params, value));
        picker.setOnValueChangedListener((picker1, oldVal, newVal) -> {
            applyPickerValue(picker, params, picker1, oldVal, newVal);
        });
    }

    public final void applyPickerValue(HwAdvancedNumberPicker picker, RangeTimeParams params, HwAdvancedNumberPicker picker1, int oldVal, int newVal) {
        // The formatter bound to newVal keeps the unit on the newly selected row. Writing newVal
        // into defaultValue is what confirmSelection later reads and saves.
        picker.setFormatter(value -> formatPickerValue(newVal, params, value));
        params.defaultValue = newVal;
        boolean btnEnabled = false;
        // Confirm is enabled when any of the three values is non-zero; e.g. with hour 0 and minute
        // 0, moving seconds to 5 enables it, and moving seconds back to 0 disables it again.
        for (RangeTimeParams temp : (ArrayList<RangeTimeParams>) paramList) {
            if (temp != null && temp.defaultValue != 0) {
                btnEnabled = true;
            }
        }
        if (btnEnabled) {
            generalTitleView.setRightBtnEnabled(true);
        } else {
            generalTitleView.setRightBtnEnabled(false);
        }
    }

    /**
     * Holds one picker's range and unit. defaultValue is mutable and serves as both the start
     * value and the current selection; GsonUtils serializes the whole object for the saved state.
     */
    public static final class RangeTimeParams {
        public final int minValue;
        public final int maxValue;
        public final String unit;
        public int defaultValue;

        public RangeTimeParams(int minValue, int maxValue, String unit, int defaultValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.unit = unit;
            this.defaultValue = defaultValue;
        }

        @Override
        public final boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof RangeTimeParams)) {
                return false;
            }
            final RangeTimeParams other = (RangeTimeParams) o;
            if (this.minValue != other.minValue) {
                return false;
            }
            if (this.maxValue != other.maxValue) {
                return false;
            }
            final Object this$unit = this.unit;
            final Object other$unit = other.unit;
            if (this$unit == null) {
                if (other$unit != null) {
                    return false;
                }
            } else if (!this$unit.equals(other$unit)) {
                return false;
            }
            return this.defaultValue == other.defaultValue;
        }

        @Override
        public final int hashCode() {
            // All four fields are combined with multiplier 59, using 43 for a null unit, matching
            // the fields equals compares, so equal objects hash alike.
            int result = 1;
            result = result * 59 + this.minValue;
            result = result * 59 + this.maxValue;
            final Object $unit = this.unit;
            result = result * 59 + (($unit == null) ? 43 : $unit.hashCode());
            result = result * 59 + this.defaultValue;
            return result;
        }

        @Override
        public final String toString() {
            return TextAppender.appendToString(new StringBuilder("RangeTimeDialog.RangeTimeParams(minValue=").append(this.minValue)
                    .append(", maxValue=").append(this.maxValue).append(", unit=").append(this.unit)
                    .append(", defaultValue="), this.defaultValue, ")");
        }
    }
}
