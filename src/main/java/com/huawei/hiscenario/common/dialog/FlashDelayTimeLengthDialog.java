/*
 * A bottom-sheet picker that edits either the repeat count or the repeat interval, in seconds, of
 * a flash action; pickerType chooses which one. onViewCreatedImpl seeds the picker from the first
 * JSON object in the dialog's input list. On confirm, the picked value is written back into that
 * object through addProperty, and the same list goes into a GenericParams. That result carries a
 * display string and the dialog's position data, and is passed to the ResultCallback2 picked up in
 * onAttach.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.create.view.timelengthpickerview.FlashDelayLengthPickerView;
import com.huawei.hiscenario.service.bean.params.GenericParams;

import java.util.List;

public class FlashDelayTimeLengthDialog extends DelayTimeLengthBottomSheetDialogFragment {


    public DialogParams dialogParams;
    /**
     * 1 edits "times" only, 2 edits "interval" only; any other value, such as the 0 set by the
     * no-arg constructor, skips both branches, leaving the input untouched and the display text
     * empty.
     */
    public final int pickerType;
    public FlashDelayLengthPickerView pickerView;
    public ResultCallback2 resultListener;

    /**
     * Fragments are recreated through a public no-arg constructor; dialogParams then stays null,
     * so confirm only dismisses and onViewCreatedImpl stops before seeding the picker.
     */
    public FlashDelayTimeLengthDialog() {
        pickerType = 0;
    }

    public FlashDelayTimeLengthDialog(String title, DialogParams dialogParams, int pickerType) {
        this.dialogParams = dialogParams;
        this.title = title;
        this.pickerType = pickerType;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_flash_delay_time;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity check runs second, so when both the parent fragment and the activity
        // implement ResultCallback2 the activity wins; confirm relies on one of them having been
        // set here.
        if (getParentFragment() instanceof ResultCallback2) {
            resultListener = FindBugs.nonNullCast(getParentFragment());
        }
        if (getActivity() instanceof ResultCallback2) {
            resultListener = FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else if (id == R.id.hiscenario_ib_confirm) {
            if (dialogParams == null) {
                dismiss();
                return;
            }
            int actualTimes = pickerView.getActualTimes();
            int interval = pickerView.getSec();
            String flashShowVal = "";
            List<JsonObject> inputList = dialogParams.getInput();
            // The count is rendered through a plural resource and has all spaces removed before it
            // is used as the shown value.
            String timesShowVal = getResources().getQuantityString(
                    R.plurals.hiscenario_count_range_display, actualTimes, actualTimes)
                    .replace(" ", "");
            String intervalShowVal = MinuteTextBuilder
                    .formatNumber(interval).append(getResources()
                            .getString(R.string.hiscenario_sec))
                    .toString();
            // With an empty or null input list nothing is written back and flashShowVal stays
            // empty, but a result is still delivered.
            if (CollectionUtils.isNotEmpty(inputList)) {
                JsonObject input = inputList.get(0);
                if (pickerType == 1) {
                    // "interval" is stored in milliseconds; dividing then multiplying by 1000
                    // drops any sub-second part, e.g. 2500 becomes 2 and is stored back as 2000.
                    int currentInterval = input.get("interval").getAsInt() / 1000;
                    input.addProperty("times", actualTimes);
                    input.addProperty("interval", currentInterval * 1000);
                    flashShowVal = timesShowVal;
                } else if (pickerType == 2) {
                    // The count is rewritten with its current value, so only the interval changes
                    // in this mode.
                    int currentTime = input.get("times").getAsInt();
                    input.addProperty("times", currentTime);
                    // The picked seconds are converted to milliseconds, e.g. 3 becomes 3000.
                    input.addProperty("interval", interval * 1000);
                    flashShowVal = intervalShowVal;
                }
            }
            GenericParams.GenericParamsBuilder builder = GenericParams.builder()
                    .showVal(flashShowVal)
                    .dialogName(title)
                    .actions(dialogParams.getActions())
                    .input(inputList);
            // The shared dialog fields are applied first, then position, child position and index
            // are taken straight from dialogParams so the caller can tell which item was edited.
            GenericParams params = ParamsBuilderHelper.applyDialogParams(dialogParams, builder)
                    .position(dialogParams.getPosition())
                    .childPosition(dialogParams.getChildPosition())
                    .index(dialogParams.getIndex())
                    .build();
            resultListener.onResult(params);
            BubbleTextView.setClickFlag(false);
            dismiss();
        } else {
            FastLogger.info("delay time click else");
        }
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        pickerView = view.findViewById(R.id.dlp_delay_time_picker);
        if (dialogParams == null) {
            return;
        }
        pickerView.setGoneSelector(pickerType);
        // These defaults apply when the input list is empty, and for whichever value the current
        // pickerType does not read.
        int time = 2;
        int flashInterval = 1;
        List<JsonObject> dailogInputList = dialogParams.getInput();
        if (CollectionUtils.isNotEmpty(dailogInputList)) {
            JsonObject value = dailogInputList.get(0);
            if (pickerType == 1) {
                time = value.get("times").getAsInt();
            } else if (pickerType == 2) {
                // Milliseconds to whole seconds by integer division, e.g. 1500 becomes 1.
                flashInterval = value.get("interval").getAsInt() / 1000;
            }
        }
        pickerView.setPickerValues(time, flashInterval);
    }
}
