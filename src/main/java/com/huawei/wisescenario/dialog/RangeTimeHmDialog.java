/*
 * Lets the user choose a length of time as a number plus a unit, hours or minutes, and hands the
 * choice back as GenericParams. The constructor reads the previous choice from the second input
 * entry. onViewCreated sets up the two pickers from that choice and ties the number's range to the
 * unit. The confirm button writes the new choice back into that entry before passing the params to
 * the listener. Confirm starts disabled and is re-enabled only when the number picker moves to a
 * nonzero value.
 */
package com.huawei.wisescenario.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RangeTimeHmDialog extends RangeTimeDialog {
    private static final Logger LOG = LoggerFactory.getLogger(RangeTimeHmDialog.class);

    /**
     * Numeric string of the last chosen amount, such as "30", read from the second input entry and
     * parsed by setPickerValueFromTime.
     */
    public String time;

    /**
     * Unit label as stored in the input; it is compared with the localized hour and minute strings
     * to choose the starting unit.
     */
    public String unit;

    public RangeTimeHmDialog() {
    }

    public RangeTimeHmDialog(String dialogName, DialogParams dialogParams) {
        this.dialogName = dialogName;
        this.dialogParams = dialogParams;
        if (dialogParams != null) {
            List<JsonObject> input = dialogParams.getInput();
            // Only index 1 is read, so a list with a single entry leaves time and unit null and
            // the pickers start at 0 hours. That entry needs both "unit" and "time" as JSON
            // primitives for getAsString to succeed.
            if (!CollectionUtils.a((Collection<?>) input) && input.size() >= 2) {
                JsonObject object = input.get(1);
                unit = object.get("unit").getAsString();
                time = object.get("time").getAsString();
            }
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onUnitValueChanged(HwAdvancedNumberPicker picker, int oldValue, int newValue) {
        // A zero amount cannot be confirmed, so the confirm button's enabled state tracks whether
        // the number picker has left 0.
        if (newValue == 0) {
            generalTitleView.setRightBtnEnabled(false);
        } else {
            generalTitleView.setRightBtnEnabled(true);
        }
    }

    public final void setPickerValueFromTime(HwAdvancedNumberPicker picker) {
        // An empty or null time gives 0. Any other value must be a decimal integer, or parseInt
        // throws NumberFormatException.
        int data = TextUtils.isEmpty(time) ? 0 : Integer.parseInt(time);
        picker.setValue(data);
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        generalTitleView.setRightBtnEnabled(false);
        HwAdvancedNumberPicker pickerHour = view.findViewById(R.id.time_picker_hour);
        pickerHour.setMinValue(0);
        // 0 to 24 is the hour range; the minute branch below widens it to 59 when the saved unit
        // is minutes.
        pickerHour.setMaxValue(24);
        setPickerValueFromTime(pickerHour);
        pickerHour.setFormatter(value -> ResponseLogger.formatNumber(value, ""));
        pickerHour.setOnValueChangedListener((picker, oldValue, newValue) -> {
            onUnitValueChanged(picker, oldValue, newValue);
        });
        // the minute picker is reused to choose the unit: 0 = hour, 1 = minute
        HwAdvancedNumberPicker pickerMinute = view.findViewById(R.id.time_picker_minute);
        pickerMinute.setDisplayedValues(new String[] {
                getContext().getString(R.string.hiscenario_hour),
                getContext().getString(R.string.hiscenario_minute) });
        pickerMinute.setMaxValue(1);
        pickerMinute.setMinValue(0);
        // The unit is restored only on an exact match with a localized label; any other or empty
        // unit falls back to hours and keeps the value set above.
        if (!TextUtils.isEmpty(unit)) {
            if (unit.equals(getContext().getString(R.string.hiscenario_hour))) {
                pickerMinute.setValue(0);
                pickerHour.setMinValue(0);
                pickerHour.setMaxValue(24);
                setPickerValueFromTime(pickerHour);
            } else if (unit.equals(getContext().getString(R.string.hiscenario_minute))) {
                pickerMinute.setValue(1);
                pickerHour.setMinValue(0);
                pickerHour.setMaxValue(59);
                setPickerValueFromTime(pickerHour);
            } else {
                pickerMinute.setValue(0);
            }
        } else {
            pickerMinute.setValue(0);
        }
        // Switching the unit changes the number range, for example from a maximum of 24 for hours
        // to 59 for minutes. It then resets the number to 0 and disables confirm, so a value
        // picked for the old unit does not carry over.
        pickerMinute.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (newValue == 0) {
                pickerHour.setMinValue(0);
                pickerHour.setMaxValue(24);
            } else if (newValue == 1) {
                pickerHour.setMinValue(0);
                pickerHour.setMaxValue(59);
            } else {
                FindBugs.nop();
                return;
            }
            pickerHour.setValue(0);
            generalTitleView.setRightBtnEnabled(false);
            pickerHour.invalidate();
        });
        HwAdvancedNumberPicker pickerSeconds = view.findViewById(R.id.time_picker_second);
        pickerSeconds.setVisibility(View.GONE);

        // Both handlers are attached to this view: tapping the title bar dismisses without saving,
        // while the right image button confirms.
        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.setTitle(R.string.hiscenario_setting_time_range);
        generalTitleView.setOnClickListener(this::onCancelClick);
        generalTitleView.getRightImageButton().setOnClickListener(selectView -> {
            onHmConfirmClick(pickerHour, pickerMinute, selectView);
        });
        ThemeManager.getInstance().setCornerRadius(rootView, CollectionUtils.a(32.0F));
    }

    private void onHmConfirmClick(HwAdvancedNumberPicker pickerHour, HwAdvancedNumberPicker pickerMinute, View view) {
        // The first picker holds the amount and the second holds the unit index. For example, 30
        // with index 1 gives display text built from the minute resource and 30, and the entry
        // {"unit": minute label, "time": "30"}.
        int hour = pickerHour.getValue();
        int minute = pickerMinute.getValue();
        JsonObject object = new JsonObject();

        if (minute == 0) {
            displayText = ResponseLogger.appendResource(getContext(),
                    R.string.hiscenario_hour, ResponseLogger.numberBuilder(hour));
            object.addProperty("unit", getContext().getString(R.string.hiscenario_hour));
        } else if (minute == 1) {
            displayText = ResponseLogger.appendResource(getContext(), R.string.hiscenario_minute,
                    ResponseLogger.numberBuilder(hour));
            object.addProperty("unit", getContext().getString(R.string.hiscenario_minute));
        } else {
            FindBugs.nop();
        }
        // With no dialog params there is nowhere to send the result, so the dialog closes without
        // calling the listener.
        if (dialogParams == null) {
            dismiss();
            return;
        }
        List<JsonObject> input = dialogParams.getInput();
        // "time" is added only when there is an input list to write into. It goes in at index 1,
        // replacing an entry already there.
        if (!CollectionUtils.a((Collection<?>) input)) {
            object.addProperty("time", hour + "");
            if (input.size() >= 2) {
                input.set(1, object);
            } else {
                // add at index 1 needs at least one element already in the list; with exactly one
                // it appends, so the new entry still lands at index 1.
                input.add(1, object);
            }
        }
        // bubbleId falls back to an empty string when no bubble bean is attached; the other fields
        // come from dialogParams unchanged.
        GenericParams params = GenericParams.builder()
                .showVal(displayText)
                .dialogName(dialogName)
                .actions(dialogParams.getActions())
                .input(input)
                .params(dialogParams.getParams())
                .bubbleId(dialogParams.getBubbleBean() != null
                        ? dialogParams.getBubbleBean().getBubbleName()
                        : "")
                .position(dialogParams.getPosition())
                .index(dialogParams.getIndex())
                .build();
        listener.e(params);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }
}
