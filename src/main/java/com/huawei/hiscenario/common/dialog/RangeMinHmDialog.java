/*
 * A time-range dialog that uses only the minute picker (1 to 60), with the hour and second pickers
 * hidden. The constructor reads the current minute from dialogParams' params at the bubble's
 * params-key path, and setupPicker shows it (or the picker minimum) with a unit label on that
 * value. Tapping the title's right button runs onConfirm, which writes the picked minute back to
 * the same path, builds a GenericParams result, and sends it to resultListener before dismissing.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.internal.LazilyParsedNumber;
import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.Objects;

/**
 * 自定义时间范围-时分
 */
public class RangeMinHmDialog extends RangeTimeDialog {
    /**
     * Null until setupPicker sets it to the picker minimum when params held no value.
     */
    public Integer initialValue;

    //Constructors
    public RangeMinHmDialog() {
        // require empty construct
    }

    /**
     * The stored value may arrive as Gson's LazilyParsedNumber, which is turned into an int; any
     * other value is cast to Integer, and a missing value stays null. A non-null param must carry
     * a bubble bean for the path lookup.
     */
    public RangeMinHmDialog(@Nullable String name, @Nullable DialogParams param) {
        dialogName = name;
        dialogParams = param;
        if (param != null) {
            JsonPath jsonPath = JsonPath.from(dialogParams.getBubbleBean().getParamsKey());
            if (jsonPath.getInnerValue(dialogParams.getParams()) instanceof LazilyParsedNumber) {
                initialValue = ((LazilyParsedNumber) jsonPath.getInnerValue(dialogParams.getParams())).intValue();
            } else {
                initialValue = (Integer) jsonPath.getInnerValue(dialogParams.getParams());
            }
        }
    }

    // Overrides
    @Override
    @CallSuper
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        generalTitleView.setRightBtnEnabled(false);

        final HwAdvancedNumberPicker minuteNumberPicker = view.findViewById(R.id.time_picker_minute);
        // The range is set before setupPicker, so a missing initial value falls back to the
        // minimum, 1.
        minuteNumberPicker.setMinValue(1);
        minuteNumberPicker.setMaxValue(60);
        setupPicker(minuteNumberPicker);

        HwAdvancedNumberPicker secondNumberPk = view.findViewById(R.id.time_picker_second);
        secondNumberPk.setVisibility(View.GONE);
        HwAdvancedNumberPicker hourNumberPk = view.findViewById(R.id.time_picker_hour);
        hourNumberPk.setVisibility(View.GONE);

        // The title is looked up again from the layout: a tap on the title runs onDoneClick, and
        // the right image button runs onConfirm with this minute picker.
        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.setTitle(R.string.hiscenario_setting_time_range);
        generalTitleView.setOnClickListener(this::onDoneClick);
        generalTitleView.getRightImageButton().setOnClickListener(v -> onConfirm(minuteNumberPicker, v));
    }

    public final void setupPicker(@NonNull HwAdvancedNumberPicker picker) {
        // Fills in the minimum when no value was stored, so formatMinute always has a value to
        // compare against.
        if (initialValue == null) {
            initialValue = picker.getMinValue();
        }
        picker.setValue(initialValue);
        picker.setFormatter(this::formatMinute);
    }

    /**
     * Only the picker entry equal to initialValue gets the minute text plus the unit; all other
     * entries are plain numbers. With initialValue 5, entry 5 shows with the unit and 6 shows just
     * the number.
     */
    public final String formatMinute(int value) {
        return value == initialValue ? MinuteTextBuilder.builderOf(value).append(minuteParams.unit).toString()
            : NumberTextFormatter.format(value, "");
    }

    public final void onConfirm(HwAdvancedNumberPicker picker, View v) {
        // Without params there is nothing to write back, so the dialog closes without a result.
        if (dialogParams == null) {
            dismiss();
            return;
        }
        int value = picker.getValue();
        JsonObject json = dialogParams.getParams();
        StringBuilder sb = MinuteTextBuilder.builderOf(value);
        Context context1 = this.getContext();
        Objects.requireNonNull(context1);
        // The shown text comes from the minute string resource filled with the picked value;
        // getContext must not be null here, or requireNonNull throws.
        displayValue = DialogTextResolver.resolve(context1, R.string.hiscenario_minute, sb);
        // Writes an Integer at the same path the constructor read, in the same JSON object, which
        // is then set back on dialogParams.
        JsonPath.from(this.dialogParams.getBubbleBean().getParamsKey()).setValue(json, Integer.valueOf(value));
        dialogParams.setParams(json);
        // bubbleId falls back to an empty string when there is no bubble bean; position, child
        // position and index are taken from dialogParams.
        final GenericParams genericParams = GenericParams.builder()
                .showVal(displayValue)
                .dialogName(dialogName)
                .actions(dialogParams.getActions())
                .params(dialogParams.getParams())
                .bubbleId(dialogParams.getBubbleBean() != null ? dialogParams.getBubbleBean().getBubbleName() : "")
                .position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex())
                .build();
        resultListener.onResult(genericParams);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }
}
