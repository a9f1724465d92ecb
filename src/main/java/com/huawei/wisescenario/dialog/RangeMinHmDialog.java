/*
 * Minute-only variant of the range time dialog. The constructor reads the stored minutes at the
 * bubble's key path. onViewCreated limits the minute picker to 1–60 and hides the hour and second
 * pickers. Confirm writes the picked minutes back into the params, builds the display text, and
 * sends the result to the listener. currentValue is shared by the constructor, setupPicker and the
 * picker formatter.
 */
package com.huawei.wisescenario.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.internal.LazilyParsedNumber;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;

import java.util.Objects;

/**
 * Time range dialog that lets the user pick a number of minutes.
 */
public class RangeMinHmDialog extends RangeTimeDialog {
    /**
     * Null until the constructor finds a stored value or setupPicker falls back to the picker's
     * own value.
     */
    public Integer currentValue;

    /**
     * Example: picking 15 stores the integer 15 at the key path and shows 15 with the minute
     * string; without params the dialog just closes.
     */
    private void onConfirm(HwAdvancedNumberPicker minutePicker, View view) {
        if (dialogParams == null) {
            dismiss();
            return;
        }
        int minValue = minutePicker.getValue();
        JsonObject jsonParams = dialogParams.getParams();
        StringBuilder displayBuilder = ResponseLogger.numberBuilder(minValue);
        displayText = ResponseLogger.buildDisplayText(Objects.requireNonNull(getContext()), R.string.hiscenario_minute, displayBuilder);
        JsonPath jsonPath = JsonPath.from(dialogParams.getBubbleBean().getParamsKey());
        jsonPath.setValue(jsonParams, Integer.valueOf(minValue));
        dialogParams.setParams(jsonParams);
        GenericParams genericParams = GenericParams.builder().showVal(displayText)
                .dialogName(dialogName).actions(dialogParams.getActions()).params(dialogParams.getParams()).
                        bubbleId(dialogParams.getBubbleBean() != null ? dialogParams.getBubbleBean().getBubbleName() : "").position(dialogParams.getPosition())
                .index(dialogParams.getIndex()).build();
        listener.onParamsSelected(genericParams);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }

    // Only the currently stored value is shown with its unit suffix
    private String formatValue(int v) {
        // Example: with currentValue 10, row 10 shows "10" plus the suffix, and every other row
        // shows only the number.
        return v == currentValue.intValue()
                ? ResponseLogger.numberBuilder(v).append(minuteParams.suffix).toString() : ResponseLogger.formatNumber(v, "");
    }

    /**
     * Leaves dialogParams null, so confirming only dismisses the dialog.
     */
    public RangeMinHmDialog() {
    }

    /**
     * Creates the dialog and reads the stored minute value from the parameters.
     *
     * @param dialogName   dialogName
     * @param dialogParams dialogParams
     */
    public RangeMinHmDialog(String dialogName, DialogParams dialogParams) {
        // When dialogParams is null, currentValue stays null until setupPicker takes the picker's
        // own value.
        this.dialogName = dialogName;
        this.dialogParams = dialogParams;
        if (dialogParams != null) {
            JsonPath jsonPath = JsonPath.from(dialogParams.getBubbleBean().getParamsKey());
            // Gson can return a LazilyParsedNumber for parsed JSON numbers, so it is converted
            // with intValue; any other value is cast straight to Integer.
            currentValue = jsonPath.getInnerValue(dialogParams.getParams()) instanceof LazilyParsedNumber
                    ? Integer.valueOf(((LazilyParsedNumber) jsonPath.getInnerValue(dialogParams.getParams())).intValue())
                    : (Integer) jsonPath.getInnerValue(dialogParams.getParams());
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Called after the bounds are set, so the fallback value comes from the 1–60 range; the
     * formatter is installed only once currentValue is non-null, since formatValue unboxes it.
     */
    public void setupPicker(HwAdvancedNumberPicker picker) {
        if (currentValue == null) {
            currentValue = picker.getValue();
        }
        picker.setValue(currentValue);
        picker.setFormatter(this::formatValue);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        generalTitleView.setRightBtnEnabled(false);
        HwAdvancedNumberPicker minutePicker = view.findViewById(R.id.time_picker_minute);
        // Bounds must be set before setupPicker reads or sets the value.
        minutePicker.setMinValue(1);
        minutePicker.setMaxValue(60);
        setupPicker(minutePicker);

        HwAdvancedNumberPicker secondPicker = view.findViewById(R.id.time_picker_second);
        secondPicker.setVisibility(View.GONE);

        HwAdvancedNumberPicker hourPicker = view.findViewById(R.id.time_picker_hour);
        hourPicker.setVisibility(View.GONE);

        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.setTitle(R.string.hiscenario_setting_time_range);
        generalTitleView.setOnClickListener(this::onCancelClick);
        // The picker is captured so its value is read at the moment confirm is tapped.
        generalTitleView.getRightImageButton().setOnClickListener(v -> onConfirm(minutePicker, v));
        ThemeManager.getInstance().setCornerRadius(rootView, CollectionUtils.dpToPx(32.0F));
    }
}
