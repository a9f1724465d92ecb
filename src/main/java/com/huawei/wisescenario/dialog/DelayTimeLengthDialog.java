/*
 * Lets the user pick a delay length on a DelayLengthPickerView and reports the picked minutes and
 * seconds as DelayTimeResultParams. A constructor stores the action position, bubble index, title
 * and duration in fields, onViewCreated loads the duration into the picker, and confirm builds the
 * result. In mode 0, the default, the duration is a text such as "PT5M" and the result goes to an
 * AppSelectCallback through onDelayTimeSelected. In mode 1 the duration is a millisecond string,
 * the picker is switched to short-delay mode and shows seconds, and the result goes to a
 * DelayTimeListener through onDelayTimeConfirmed. Both listeners are resolved in onAttach.
 */
package com.huawei.wisescenario.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.DelayTimeListener;
import com.huawei.hiscenario.ResultConsumer;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.timelengthpickerview.DelayLengthPickerView;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelayTimeLengthDialog extends DelayTimeLengthBottomSheetDialogFragment {
    public static final Logger log = LoggerFactory.getLogger(DelayTimeLengthDialog.class);

    /**
     * Receives the result in mode 1; the host context replaces a parent fragment when both
     * implement DelayTimeListener.
     */
    public DelayTimeListener resultListener;

    /**
     * Receives the result in mode 0; taken only from a parent fragment.
     */
    public AppSelectCallback lengthListener;

    public DelayLengthPickerView pickerView;

    /**
     * 0 reads durationText as minutes and seconds; 1 uses seconds with the short-delay picker.
     */
    public int mode = 0;

    public int bubbleIndex;

    public int position;

    /**
     * In mode 0 a text such as "PT5M30S"; the five-argument constructor fills it with whole
     * seconds, which only mode 1 uses through seconds.
     */
    public String durationText;

    public int minutes;

    public int seconds;

    public DelayTimeLengthDialog() {}

    /**
     * construct DelayTimeLengthDialog with parameters.
     *
     * @param position    currentSelectedAction
     * @param bubbleIndex current clicked action
     * @param title       title.
     * @param duration    delayTime in actionResponse.
     */
    public DelayTimeLengthDialog(int position, int bubbleIndex, String title, String duration) {
        this.position = position;
        this.title = title;
        this.bubbleIndex = bubbleIndex;
        this.durationText = duration;
    }

    /**
     * construct DelayTimeLengthDialog with parameters.
     *
     * @param position    currentSelectedAction
     * @param bubbleIndex current clicked action
     * @param title       title.
     * @param duration    delayTime in actionResponse by millisecond.
     * @param mode        type of window,minute/longTime 0,second/shortTime 1.
     */
    public DelayTimeLengthDialog(int position, int bubbleIndex, String title, String duration, int mode) {
        this.position = position;
        this.title = title;
        this.bubbleIndex = bubbleIndex;
        try {
            if (!TextUtils.isEmpty(duration)) {
                // Milliseconds become whole seconds by integer division: "90000" gives 90 and
                // "1500" gives 1.
                this.seconds = Integer.parseInt(duration) / 1000;
                this.durationText = seconds + "";
            }
        } catch (ClassCastException | NumberFormatException cce) {
            log.error("time class cast exception");
        }
        this.mode = mode;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AppSelectCallback) {
            lengthListener = (AppSelectCallback) FindBugs.nonNullCast(parentFragment);
        }
        if (parentFragment instanceof DelayTimeListener) {
            resultListener = (DelayTimeListener) FindBugs.nonNullCast(parentFragment);
        }
        // Checked after the parent fragment, so a DelayTimeListener host context wins for
        // resultListener.
        if (context instanceof DelayTimeListener) {
            resultListener = (DelayTimeListener) FindBugs.nonNullCast(context);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.hiscenario_ib_cancel) {
            this.dismiss();
        } else if (viewId == R.id.hiscenario_ib_confirm) {
            this.dismiss();
            // The picked values are read after dismiss, through the picker reference held since
            // onViewCreated.
            int minute = pickerView.getMinute();
            int second = pickerView.getSec();
            DelayTimeResultParams resultParams = DelayTimeResultParams.builder().bubbleIndex(bubbleIndex).minute(minute)
                .position(position)
                .sec(second)
                .build();
            ValueChain valueChain;
            ResultConsumer consumer;
            // Mode picks both the listener and the callback method; in mode 0 resultListener is
            // never used and in mode 1 lengthListener is never used.
            if (mode == 0) {
                valueChain = ValueChain.ofNullable(lengthListener);
                consumer = (ResultConsumer<AppSelectCallback>) listener -> listener.onDelayTimeSelected(resultParams);
            } else {
                valueChain = ValueChain.ofNullable(resultListener);
                consumer = (ResultConsumer<DelayTimeListener>) listener -> listener.onDelayTimeConfirmed(resultParams);
            }
            // The chosen listener, possibly null, is wrapped by ValueChain.ofNullable, and the
            // consumer is applied through ifPresent.
            valueChain.ifPresent(consumer);
        } else {
            log.info("delay time click else");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pickerView = view.findViewById(R.id.dlp_delay_time_picker);
        if (mode == 1) {
            pickerView.setShortDelayMode();
            // All of the delay is passed as seconds with zero minutes; a 90000 ms duration arrives
            // as setTime(0, 90).
            pickerView.setTime(0, seconds);
        } else {
            // Both fields are reset, so values left over from earlier parsing never carry into the
            // picker.
            minutes = 0;
            seconds = 0;
            // parses durations such as "PT5M30S"; values with hours are ignored
            if (!TextUtils.isEmpty(durationText)) {
                // The part after "T" is parsed; a text without "T" leaves 0 minutes and 0 seconds.
                String[] durationArr = durationText.split("T");
                if (durationArr.length > 1) {
                    String text = durationArr[1];
                    if (!text.contains("H")) {
                        if (text.contains("M")) {
                            // "5M30S" splits into "5" and "30S", giving 5 minutes and 30 seconds;
                            // "5M" gives only "5", so seconds stay 0.
                            String[] durationArrs = text.split("M");
                            if (durationArrs.length > 0) {
                                // A non-numeric part before "M" throws NumberFormatException,
                                // which this method does not catch.
                                minutes = Integer.parseInt(durationArrs[0]);
                                if (durationArrs.length > 1 && durationArrs[1].contains("S")) {
                                    text = durationArrs[1].split("S")[0];
                                } else {
                                    text = "";
                                }
                            } else {
                                text = "";
                            }
                        } else if (text.contains("S")) {
                            // "45S" with no minutes gives 45 seconds and 0 minutes.
                            text = text.split("S")[0];
                        } else {
                            text = "";
                        }

                        if (!TextUtils.isEmpty(text)) {
                            seconds = Integer.parseInt(text);
                        }
                    }
                }
            }
            pickerView.setTime(minutes, seconds);
        }
    }
}
