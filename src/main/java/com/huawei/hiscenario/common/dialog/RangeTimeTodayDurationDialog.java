/*
 * Shows a bottom sheet with hour and minute pickers for choosing a duration. The starting total,
 * in minutes, comes from the dialog params' duration entry, and the chosen total is written back
 * on confirm. The constructor splits the stored minutes into initialHour and initialMinute, and
 * onViewCreatedImpl wraps them in one RangeTimeParams per picker. Each picker change updates that
 * object's defaultValue, so it tracks the current selection, and a duration under 30 minutes is
 * raised to 30 whenever the hour is 0. submit reads both objects, updates the JSON and the input
 * list, and hands a GenericParams to the ResultCallback2 found in onAttach.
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
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

public class RangeTimeTodayDurationDialog extends BaseBottomSheetDialogFragment {

    public DialogParams dialogParams;

    public ResultCallback2 resultCallback;

    public View contentView;

    public String dialogName;

    public String showValue;

    public ArrayList paramsList;

    public HwAdvancedNumberPicker hourPicker;

    public HwAdvancedNumberPicker minutePicker;

    public BottomSheetBehavior<FrameLayout> behavior;
    private BottomSheetTitleCallback titleCallback;

    public int initialHour;

    public int initialMinute;

    public RangeTimeParams hourParams;

    public RangeTimeParams minuteParams;

    public RangeTimeTodayDurationDialog() {}

    /**
     * Only the row whose value equals selectedValue gets the unit; after a change to 5, row 5
     * shows the number with its unit and every other row shows the bare number.
     */
    public static String formatSelectedValue(int selectedValue, RangeTimeParams params, int value) {
        return value == selectedValue
            ? NumberTextFormatter.format(value, params.getUnit())
            : NumberTextFormatter.format(value, "");
    }

    /**
     * Marks the row that matches params' defaultValue, which is read again each time a row is
     * formatted, so this serves as the initial formatter before any change.
     */
    public static String formatPickerValue(RangeTimeParams params, int value) {
        return value == params.getDefaultValue()
            ? NumberTextFormatter.format(value, params.getUnit())
            : NumberTextFormatter.format(value, "");
    }

    @Override
    public final int getState() {
        // Until onStart has found the sheet's behavior, the dialog reports itself as expanded.
        return null == behavior ? BottomSheetBehavior.STATE_EXPANDED : behavior.getState();
    }

    public final void submit(View view) {
        // Without params there is nothing to write back, so the sheet closes without calling the
        // callback.
        if (dialogParams == null) {
            dismiss();
            return;
        }
        // The display text holds only the non-zero parts: 1 hour 30 minutes gives "1" plus the
        // hour unit plus "30" plus the minute unit, 0 hours 45 minutes gives only the minute part,
        // and the text is empty if both are 0.
        showValue = "";
        if (hourParams.getDefaultValue() != 0) {
            showValue += hourParams.getDefaultValue() + hourParams.getUnit();
        }
        if (minuteParams.getDefaultValue() != 0) {
            showValue += minuteParams.getDefaultValue() + minuteParams.getUnit();
        }

        // Stored back in minutes, the same unit the constructor splits: 2 hours 15 minutes gives 2
        // * 60 + 15 = 135.
        int totalMinutes = hourParams.getDefaultValue() * 60 + minuteParams.getDefaultValue();
        // The duration JSON is edited in place, so the params passed to the callback below carry
        // the new total.
        JsonObject params = dialogParams.getParams().get("duration").getAsJsonObject()
                .get("defaultValue").getAsJsonObject();
        params.addProperty("value",totalMinutes);
        List<JsonObject> inputList = dialogParams.getInput();
        // add(1, …) needs at least one existing entry, which the non-empty check guarantees. The
        // picker state is written at index 1, right after the first input, replacing the state an
        // earlier confirm put there.
        if(!CollectionUtils.isEmpty(inputList)){
            JsonObject input1 = new JsonObject();
            input1.addProperty("hourParams",GsonUtils.toJson(hourParams));
            input1.addProperty("minuteParams",GsonUtils.toJson(minuteParams));
            if (inputList.size() >= 2 && inputList.get(1) != null && inputList.get(1).has("hourParams")) {
                inputList.set(1, input1);
            } else {
                inputList.add(1, input1);
            }
        }
        // The bubble id falls back to an empty string when the params carry no bubble bean.
        GenericParams genericParams = GenericParams.builder().showVal(showValue).dialogName(dialogName)
                .actions(dialogParams.getActions())
                .input(inputList)
                .params(dialogParams.getParams())
                .bubbleId(dialogParams.getBubbleBean() == null ? "" : dialogParams.getBubbleBean().getBubbleName())
                .position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex()).build();
        resultCallback.onResult(genericParams);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        // An activity that implements ResultCallback2 wins over a parent fragment that also does,
        // because it is assigned second.
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ResultCallback2) {
            resultCallback = (ResultCallback2)FindBugs.nonNullCast(parentFragment);
        }
        if (getActivity() instanceof ResultCallback2) {
            resultCallback = (ResultCallback2)FindBugs.nonNullCast(getActivity());
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The dialog must already exist here, since its window animation is set before the view is
        // inflated.
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
        contentView = inflater.inflate(R.layout.hiscenario_layout_dialog_range_time_today_duration, container);
        return contentView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // 重置底部弹窗高度
        setHeight(mAutoScreenColumn.getHeightInPx());

        //适配整个dialog
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog)getDialog();
            if (bottomSheetDialog == null) {
                return;
            }

            // The sheet container is sized to the maximum bottom sheet height, the peek height is
            // half of it, and the sheet opens collapsed at that peek.
            bottomSheetDialog.setCancelable(true);
            FrameLayout bottomSheet =
                bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null || !(bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
                return;
            }
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)bottomSheet.getLayoutParams();
            layoutParams.height = mAutoScreenColumn.getMaxHeight4BaseBottomSheetDialogFragment();
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);

            //设置半高
            behavior.setPeekHeight(mAutoScreenColumn.getHalfHeight4BaseBottomSheetDialogFragment());
            // onStart can run more than once for the same dialog; removing the previous title
            // callback keeps only one attached to the behavior.
            if (titleCallback != null) {
                behavior.removeBottomSheetCallback(titleCallback);
            }
            titleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView);
            behavior.addBottomSheetCallback(titleCallback);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            generalTitleView.setStateIndicatorStyle(true);
        }
    }

    @Override
    @CallSuper
    public final void onViewCreatedImpl(@NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        generalTitleView = view.findViewById(R.id.dialog_title);
        hourPicker = view.findViewById(R.id.time_picker_hour);
        minutePicker = view.findViewById(R.id.time_picker_minute);
        paramsList = new ArrayList();
        // Hours range from 0 to 23 and minutes from 0 to 59, each starting at the value split out
        // in the constructor, or at 0 when no params were given.
        hourParams = new RangeTimeParams(23, getString(R.string.hiscenario_hour), initialHour);
        minuteParams = new RangeTimeParams(59, getString(R.string.hiscenario_minute), initialMinute);
        paramsList.add(hourParams);
        paramsList.add(minuteParams);
        setupPicker(hourPicker, hourParams);
        setupPicker(minutePicker, minuteParams);
        this.generalTitleView = view.findViewById(R.id.dialog_title);
        this.generalTitleView.setTitle(R.string.hiscenario_setting_time_range);
        this.generalTitleView.setOnClickListener(this::onNavigateUpClick);
        // The title's right button confirms through submit, while a click on the title view itself
        // goes to onNavigateUpClick.
        this.generalTitleView.getRightImageButton().setOnClickListener(this::submit);
        ScreenUtils.getInstance().clipViewBackground(this.contentView);
    }

    /**
     * A missing picker is skipped; otherwise every change is routed through handlePickerChange
     * together with this picker's own params.
     */
    public final void setupPicker(HwAdvancedNumberPicker picker, RangeTimeParams params) {
        if (picker == null) {
            return;
        }
        picker.setMinValue(params.getMinValue());
        picker.setMaxValue(params.getMaxValue());
        picker.setValue(params.getDefaultValue());
        picker.setFormatter((value) -> formatPickerValue(params, value));

        picker.setOnValueChangedListener((valuePicker, oldValue, newValue) ->
                handlePickerChange(picker, params, valuePicker, oldValue, newValue));
    }

    /**
     * Enforces a 30-minute minimum when hours are 0. Moving minutes below 30 with 0 hours shows a
     * hint, snaps the minute picker to 30 and returns early. Moving hours to 0 while minutes are
     * under 30 raises minutes to 30 and then records the hour as usual. So 0 h 20 min is never
     * kept: it becomes 0 h 30 min.
     */
    public final void handlePickerChange(HwAdvancedNumberPicker picker, RangeTimeParams params,
                                    HwAdvancedNumberPicker valuePicker, int oldValue, int newValue) {
        if (valuePicker.getId() == R.id.time_picker_minute && hourParams.getDefaultValue() == 0
                && newValue < 30) {
            ToastHelper.showToast(requireContext().getString(
                    R.string.hiscenario_app_today_usage_limit_hint, 30));
            valuePicker.setValue(30);
            minuteParams.setDefaultValue(30);
            valuePicker.setFormatter(this::formatMinuteText);
            return;
        }
        if (valuePicker.getId() == R.id.time_picker_hour && newValue == 0
                && minuteParams.getDefaultValue() < 30) {
            minutePicker.setValue(30);
            minuteParams.setDefaultValue(30);
            minutePicker.setFormatter(this::formatMinuteText);
        }
        // The formatter captures newValue so that only the newly selected row shows the unit, and
        // defaultValue is recorded so that submit reads the selection.
        picker.setFormatter(value -> formatSelectedValue(newValue, params, value));
        params.setDefaultValue(newValue);
    }

    /**
     * Formatter set after a forced correction: only row 30 shows the minute unit.
     */
    public final String formatMinuteText(int value) {
        return value == 30
                ? "30" + minuteParams.getUnit()
                : NumberTextFormatter.format(value, "");
    }

    /**
     * Splits the stored duration in minutes, so 135 becomes initialHour 2 and initialMinute 15.
     * When params are given, the path params.duration.defaultValue.value must exist.
     */
    public RangeTimeTodayDurationDialog(String dialogName, DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        this.dialogName = dialogName;
        if(dialogParams != null){
            int totalMinutes = dialogParams.getParams().get("duration").getAsJsonObject()
                    .get("defaultValue").getAsJsonObject().get("value").getAsInt();
            initialHour = totalMinutes / 60;
            initialMinute = totalMinutes % 60;
        }

    }

    @Data
    public static final class RangeTimeParams {
        public final int minValue = 0;
        public final int maxValue;
        public final String unit;
        public int defaultValue;

        public RangeTimeParams(int maxValue, String unit, int defaultValue) {
            this.maxValue = maxValue;
            this.unit = unit;
            this.defaultValue = defaultValue;
        }
    }
}
