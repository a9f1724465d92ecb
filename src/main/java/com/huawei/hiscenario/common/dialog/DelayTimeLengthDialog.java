/*
 * Concrete delay picker that works in one of two modes. The five-argument constructor leaves mode
 * 0 and keeps an ISO 8601 duration string, which onViewCreatedImpl splits on "T", "M" and "S" into
 * minutes and seconds. The six-argument constructor sets mode 1, converts a millisecond count to
 * whole seconds, hides the hour column and limits minutes to 1–10. On confirm, the picker values
 * and the position indices go into DelayTimeResultParams, which is sent to ResultCallback2 in mode
 * 0 or to DelayTimeResultListener in mode 1.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.DelayTimeResultListener;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.view.timelengthpickerview.DelayLengthPickerView;

/**
 * Delay dialog
 */
public class DelayTimeLengthDialog extends DelayTimeLengthBottomSheetDialogFragment {
    public int position;

    public int bubbleIndex;

    public int childPosition;

    public int minutes;

    public int seconds;

    /**
     * Stays 0 except in the six-argument constructor, which sets 1.
     */
    public int mode = 0;

    public DelayLengthPickerView pickerView;

    public String duration;

    public ResultCallback2 delayActionListener;

    public DelayTimeResultListener delayResultListener;

    /**
     * Default constructor
     */
    public DelayTimeLengthDialog() {
    }

    /**
     * Constructor to specify index
     *
     * @param position           position
     * @param childPosition      child position
     * @param bubbleIndex        bubble index
     * @param title              title string
     * @param duration           duration string
     */
    public DelayTimeLengthDialog(int position, int childPosition, int bubbleIndex, String title,
        String duration) {
        this.position = position;
        this.title = title;
        this.bubbleIndex = bubbleIndex;
        this.duration = duration;
        this.childPosition = childPosition;
    }

    /**
     * Constructor to specify index
     *
     * @param position           position
     * @param childPosition      child position
     * @param bubbleIndex        bubble position
     * @param title              title string
     * @param duration           duration string
     * @param delayMode          delay mode
     */
    public DelayTimeLengthDialog(int position, int childPosition, int bubbleIndex, String title,
        String duration, int delayMode) {
        this.position = position;
        this.title = title;
        this.bubbleIndex = bubbleIndex;
        this.childPosition = childPosition;

        try {
            if (!TextUtils.isEmpty(duration)) {
                int dur = Integer.parseInt(duration);
                // Integer division by 1000: "90000" gives seconds 90 and duration "90", and "1500"
                // gives 1. Non-numeric input leaves seconds 0 and duration null.
                this.seconds = dur / 1000;
                this.duration = this.seconds + "";
            }
        } catch (NumberFormatException e) {
            FastLogger.error("time class cast exception");
        }

        // Mode 1 is set even when parsing failed.
        this.mode = 1;
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        pickerView = view.findViewById(R.id.dlp_delay_time_picker);
        // Mode 1 hands the whole second count to the picker with minute 0; e.g. 90 seconds passes
        // (0, 90).
        if (mode == 1) {
            pickerView.hourPicker.setVisibility(View.GONE);
            pickerView.minutePicker.setMaxValue(10);
            pickerView.minutePicker.setMinValue(1);
            pickerView.setMinuteAndSecond(0, seconds);
        } else {
            // Reset so each view creation starts from 0:0 before parsing.
            minutes = 0;
            seconds = 0;
            if (!TextUtils.isEmpty(duration)) {
                // Example: "PT5M30S" gives "5M30S" after the "T", so minutes 5 and seconds 30;
                // "PT45S" gives seconds 45. A duration with hours, or one without a "T" part,
                // leaves 0:0.
                String[] durationSegment = duration.split("T");
                if (durationSegment.length > 1) {
                    String time = durationSegment[1];
                    if (!time.contains("H")) {
                        String timeMinuteAndSecond = "";
                        if (time.contains("M")) {
                            String[] min = time.split("M");
                            if (min.length > 0) {
                                String minute = min[0];
                                try {
                                    // A non-numeric minute part leaves minutes at 0, but the
                                    // seconds part is still parsed.
                                    minutes = Integer.parseInt(minute);
                                } catch (NumberFormatException e) {
                                    FastLogger.error("time class cast exception");
                                }

                                if (min.length > 1) {
                                    if (min[1].contains("S")) {
                                        timeMinuteAndSecond = min[1].split("S")[0];
                                    }
                                }
                            }
                        } else if (time.contains("S")) {
                            timeMinuteAndSecond = time.split("S")[0];
                        }

                        try {
                            if (!TextUtils.isEmpty(timeMinuteAndSecond)) {
                                seconds = Integer.parseInt(timeMinuteAndSecond);
                            }
                        } catch (NumberFormatException e) {
                            FastLogger.error("time class cast exception");
                        }
                    }
                }
            }
            pickerView.setMinuteAndSecond(minutes, seconds);
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment can fill both listeners. The context is checked last, so it
        // overrides the parent's DelayTimeResultListener.
        if (parentFragment instanceof ResultCallback2) {
            delayActionListener = (ResultCallback2)FindBugs.nonNullCast(parentFragment);
        }
        if (parentFragment instanceof DelayTimeResultListener) {
            delayResultListener = (DelayTimeResultListener)FindBugs.nonNullCast(parentFragment);
        }
        if (context instanceof DelayTimeResultListener) {
            delayResultListener = (DelayTimeResultListener) FindBugs.nonNullCast(context);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else if (id == R.id.hiscenario_ib_confirm) {
            // Dismisses first, then reads the picker; the view fields are still held, so the
            // values remain readable.
            dismiss();
            int minute = pickerView.getMinute();
            int dSecond = pickerView.getSec();

            DelayTimeResultParams params = DelayTimeResultParams.builder()
                .bubbleIndex(bubbleIndex)
                .minute(minute)
                .position(position)
                .childPosition(childPosition)
                .sec(dSecond)
                .build();

            // The mode picks the listener; when that listener is absent, no result is delivered.
            if (mode == 0) {
                OptionalX.ofNullable(delayActionListener)
                    .ifPresent(action -> action.onActionDelay(params));
            } else {
                OptionalX.ofNullable(delayResultListener)
                    .ifPresent(listener -> listener.onDelayTimeResult(params));
            }
        } else {
            FastLogger.info("delay time click else");
        }
    }
}
