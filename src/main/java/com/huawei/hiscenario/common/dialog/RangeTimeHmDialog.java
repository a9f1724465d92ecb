/*
 * Reuses the duration dialog's layout and state handling to pick a single amount with a unit: 1 to
 * 23 hours or 1 to 59 minutes. The hour picker becomes the amount picker and the minute picker
 * becomes a two-row unit picker, with row 0 for the hour text and row 1 for the minute text, while
 * the second picker is hidden. The constructor reads the previous unit and amount from index 1 of
 * the input list, and onViewCreatedImpl overrides the pickers the parent set up.
 * confirmHmSelection stores the new pair and sends a GenericParams to the listener the parent
 * found in onAttach.
 */
package com.huawei.hiscenario.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.List;

public class RangeTimeHmDialog extends RangeTimeDialog {
    /**
     * Both stay null unless the two-argument constructor found an entry at index 1.
     */
    public String unit;
    public String time;

    public RangeTimeHmDialog() {
        // require empty construct
    }

    /**
     * The implicit no-argument parent constructor runs here, so the parent's saved params stay
     * null and its pickers start at 0 before being overridden.
     */
    public RangeTimeHmDialog(String dialogName, DialogParams dialogParams) {
        this.dialogName = dialogName;
        this.dialogParams = dialogParams;
        if (dialogParams != null) {
            List<JsonObject> input = dialogParams.getInput();
            if (!CollectionUtils.isEmpty(input) && input.size() >= 2) {
                JsonObject from = input.get(1);
                // The entry is read in the unit and time format that confirmHmSelection writes,
                // not in the parent's three-part format.
                unit = from.get("unit").getAsString();
                time = from.get("time").getAsString();
            }
        }
    }

    @Override
    @CallSuper
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The parent call sets up the three pickers, their listeners and the title; the code below
        // replaces the hour and minute pickers' ranges, formatters and listeners.
        super.onViewCreatedImpl(view, savedInstanceState);
        // This re-disables confirm. It is enabled again once the amount picker holds a non-zero
        // value.
        generalTitleView.setRightBtnEnabled(false);
        HwAdvancedNumberPicker hmHourPicker = view.findViewById(R.id.time_picker_hour);
        hmHourPicker.setMinValue(1);
        hmHourPicker.setMaxValue(23);
        if (TextUtils.isEmpty(time)) {
            hmHourPicker.setValue(0);
        } else {
            // A non-numeric time string makes Integer.parseInt throw here.
            hmHourPicker.setValue(Integer.parseInt(time));
        }
        hmHourPicker.setFormatter(value -> NumberTextFormatter.format(value, ""));
        // A change of amount enables confirm only for a non-zero value.
        hmHourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (newVal == 0) {
                generalTitleView.setRightBtnEnabled(false);
            } else {
                generalTitleView.setRightBtnEnabled(true);
            }
        });
        HwAdvancedNumberPicker hmMinutePicker = view.findViewById(R.id.time_picker_minute);
        // The displayed values turn rows 0 and 1 into the hour and minute texts.
        hmMinutePicker.setDisplayedValues(new String[]{getContext().getString(R.string.hiscenario_hour), getContext().getString(R.string.hiscenario_minute)});
        hmMinutePicker.setMaxValue(1);
        hmMinutePicker.setMinValue(0);
        if (TextUtils.isEmpty(unit)) {
            hmMinutePicker.setValue(0);
        } else {
            // The saved unit is compared with the current localized strings. If it matches
            // neither, e.g. after a language change, the unit falls back to hours and the amount
            // keeps the value set above.
            if (unit.equals(getContext().getString(R.string.hiscenario_hour))) {
                hmMinutePicker.setValue(0);
                hmHourPicker.setMinValue(1);
                hmHourPicker.setMaxValue(23);
                if (TextUtils.isEmpty(time)) {
                    hmHourPicker.setValue(0);
                } else {
                    hmHourPicker.setValue(Integer.parseInt(time));
                }
            } else if (unit.equals(getContext().getString(R.string.hiscenario_minute))) {
                hmMinutePicker.setValue(1);
                hmHourPicker.setMinValue(1);
                hmHourPicker.setMaxValue(59);
                if (TextUtils.isEmpty(time)) {
                    hmHourPicker.setValue(0);
                } else {
                    hmHourPicker.setValue(Integer.parseInt(time));
                }
            } else {
                hmMinutePicker.setValue(0);
            }
        }
        // Confirm is enabled straight away when a restored amount is non-zero.
        generalTitleView.setRightBtnEnabled(hmHourPicker.getValue() != 0);
        hmMinutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Switching the unit swaps the amount range (up to 23 for hours, up to 59 for minutes)
            // and resets the amount, so a value such as 45 minutes does not carry over into hours.
            if (newVal == 0) {
                hmHourPicker.setMinValue(1);
                hmHourPicker.setMaxValue(23);
                hmHourPicker.setValue(0);
                hmHourPicker.invalidate();
            } else if (newVal == 1) {
                hmHourPicker.setMinValue(1);
                hmHourPicker.setMaxValue(59);
                hmHourPicker.setValue(0);
                hmHourPicker.invalidate();
            } else {
                FindBugs.nop();
            }
            generalTitleView.setRightBtnEnabled(hmHourPicker.getValue() != 0);
        });

        HwAdvancedNumberPicker secondPicker = view.findViewById(R.id.time_picker_second);
        secondPicker.setVisibility(View.GONE);
        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.setTitle(R.string.hiscenario_setting_time_range);
        // Title taps go to onExitClick here, rather than the parent's onDismissClick.
        generalTitleView.setOnClickListener(this::onExitClick);
        // The confirm listener captures the two local pickers, so confirmHmSelection reads their
        // values directly.
        generalTitleView.getRightImageButton().setOnClickListener(view2 -> confirmHmSelection(hmHourPicker, hmMinutePicker, view2));
    }

    /**
     * The stored unit is the localized display text, and time is the amount as a decimal string.
     * Both are written at index 1, replacing an entry already there. An empty input list gets
     * nothing stored.
     */
    public final void confirmHmSelection(HwAdvancedNumberPicker hmHourPicker, HwAdvancedNumberPicker hmMinutePicker, View view) {
        // E.g. amount 5 with unit row 1 gives a displayValue built from the minute string and 5,
        // unit set to the minute text, and time "5".
        int hmHourValue = hmHourPicker.getValue();
        int hmMinuteValue = hmMinutePicker.getValue();
        JsonObject temp = new JsonObject();
        if (hmMinuteValue == 0) {
            displayValue = DialogTextResolver.appendString(getContext(), R.string.hiscenario_hour, MinuteTextBuilder.of(hmHourValue));
            temp.addProperty("unit", getContext().getString(R.string.hiscenario_hour));
        } else if (hmMinuteValue == 1) {
            displayValue = DialogTextResolver.appendString(getContext(), R.string.hiscenario_minute, MinuteTextBuilder.of(hmHourValue));
            temp.addProperty("unit", getContext().getString(R.string.hiscenario_minute));
        } else {
            FindBugs.nop();
        }
        // displayValue is computed even when dialogParams is null, but in that case the dialog
        // only closes.
        if (dialogParams == null) {
            dismiss();
            return;
        }
        List<JsonObject> input = dialogParams.getInput();
        if (!CollectionUtils.isEmpty(input)) {
            // time is added only when the list is non-empty, next to the unit set above.
            temp.addProperty("time", hmHourValue + "");
            if (input.size() >= 2) {
                input.set(1, temp);
            } else {
                input.add(1, temp);
            }
        }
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
        // resultListener comes from the parent's onAttach; the result is delivered before the
        // click flag is cleared and the dialog closes.
        resultListener.onResult(genericParams);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }
}
