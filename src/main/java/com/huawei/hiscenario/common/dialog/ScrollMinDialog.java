/*
 * Minute picker bottom sheet for a delay. It reuses the RangeTimeDialog layout with only the
 * minute column shown, limited to 15–59. The default comes from params
 * characteristicValue.defaultValue, falling back to 30, and is converted from milliseconds to
 * minutes when above 60. On confirm it writes minutes × 60000 into params at the bubble's
 * paramsKey path, sends a GenericParams to resultListener and dismisses. The confirm button starts
 * disabled and is enabled by a picker change to a nonzero value.
 */
package com.huawei.hiscenario.common.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.Objects;

public class ScrollMinDialog extends RangeTimeDialog {

    public ScrollMinDialog(DialogParams dialogParams) {
        super();
        // Fills the dialogParams field inherited from RangeTimeDialog.
        super.dialogParams = dialogParams;
    }

    public static String formatValue(RangeTimeDialog.RangeTimeParams paramsMinute, int index) {
        // Builds the picker label as the number followed by the unit text, e.g. 20 plus the minute
        // string.
        return (MinuteTextBuilder.newBuilder(index).append(paramsMinute.unit)).toString();
    }

    public static String formatMinutesForPicker(RangeTimeDialog.RangeTimeParams paramsMinute, int newVal) {
        return (MinuteTextBuilder.newBuilder(newVal).append(paramsMinute.unit)).toString();
    }

    @Override
    @CallSuper
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Confirm stays disabled until the user changes the picker value.
        generalTitleView.setRightBtnEnabled(false);
        // Fallback default of 30, kept when params lack characteristicValue or reading it throws.
        @SuppressWarnings("LocalVariableName") int DEFAULT_DELAY = 30;
        HwAdvancedNumberPicker minutePicker = view.findViewById(R.id.time_picker_minute);
        if (minutePicker == null) {
            FastLogger.error("scrollMinDialog HwAdvancedNumberPicker is null.");
            return;
        }
        // Any RuntimeException, such as a missing or non-numeric defaultValue, is logged and the
        // fallback stays.
        try {
            JsonObject params = dialogParams.getParams();
            if (params != null && params.has("characteristicValue")) {
                DEFAULT_DELAY = params.getAsJsonObject("characteristicValue").get("defaultValue").getAsInt();
            }
        } catch (RuntimeException e) {
            FastLogger.error("scrollMinDialog get default value error.");
        }

        // Range is 15 to 59 minutes. A default of 1800000 is turned into 30 by setupPicker2.
        minuteParams =
                new RangeTimeParams(15, 59, getString(R.string.hiscenario_minute), DEFAULT_DELAY);
        setupPicker2(minutePicker, minuteParams);
        minutePicker = view.findViewById(R.id.time_picker_minute);
        View secondView = view.findViewById(R.id.time_picker_second);
        secondView.setVisibility(View.GONE);
        View hoursView = view.findViewById(R.id.time_picker_hour);
        hoursView.setVisibility(View.GONE);
        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.setTitle(R.string.hiscenario_setting_time_range);
        final HwAdvancedNumberPicker finalMinutePicker = minutePicker;
        // A click on the title view goes to onCloseClick; the right button below gets its own
        // confirm listener.
        generalTitleView.setOnClickListener(this::onCloseClick);
        generalTitleView.getRightImageButton().setOnClickListener(v -> onConfirm(finalMinutePicker, v));
    }

    public final void onConfirm(HwAdvancedNumberPicker minutePicker, View v) {
        // Stores milliseconds: 20 minutes becomes 1,200,000 at the paramsKey path. The shown value
        // is the minute count followed by the minute string, and displayValue keeps the bare
        // count.
        int minutes = minutePicker.getValue();

        JsonObject jsonObject = dialogParams.getParams();

        JsonPath.from(dialogParams.getBubbleBean().getParamsKey())
                .setValue(jsonObject, 60000 * minutes);
        // The params object was changed in place and is set back on dialogParams before it is read
        // for the result.
        dialogParams.setParams(jsonObject);
        displayValue = String.valueOf(minutes);
        GenericParams params =
                GenericParams.builder()
                        .showVal(MinuteTextBuilder.newBuilder(minutes)
                                .append(Objects.requireNonNull(getContext()).getString(R.string.hiscenario_minute)).toString())
                        .actions(dialogParams.getActions())
                        .params(dialogParams.getParams())
                        .bubbleId(dialogParams.getBubbleBean() != null
                                ? dialogParams.getBubbleBean().getBubbleName() : "")
                        .position(dialogParams.getPosition())
                        .childPosition(dialogParams.getChildPosition())
                        .index(dialogParams.getIndex())
                        .build();

        resultListener.onResult(params);
        // The shared BubbleTextView click flag is cleared before the sheet closes.
        BubbleTextView.setClickFlag(false);
        dismiss();
    }

    @SuppressWarnings({"MagicNumber"})
    public final void setupPicker2(
            final HwAdvancedNumberPicker numberPicker, final RangeTimeDialog.RangeTimeParams params) {
        // Values above 60 are read as milliseconds, e.g. 1800000 / 60000 = 30; values of 60 or
        // less are used as minutes.
        if (params.defaultValue > 60) {
            params.defaultValue = params.defaultValue / (60 * 1000);
        }
        numberPicker.setMinValue(params.minValue);
        numberPicker.setMaxValue(params.maxValue);
        // 设置初始值
        numberPicker.setValue(params.defaultValue);
        numberPicker.setFormatter(value -> formatValue(params, value));
        // 设置值切换的监听
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            numberPicker.setFormatter(value -> formatMinutesForPicker(params, value));
            if (newVal != 0) {
                generalTitleView.setRightBtnEnabled(true);
            } else {
                generalTitleView.setRightBtnEnabled(false);
            }
        });

    }
}
