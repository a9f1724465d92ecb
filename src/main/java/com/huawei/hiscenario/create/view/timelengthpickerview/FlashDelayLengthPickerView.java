/*
 * Picks a flash count from 1 to 20 and a number of seconds from 0 to 10 on two wheels. initViews
 * builds the text for each row ahead of time and hands it to each wheel as displayed values.
 * setPickerValues then sets both selections and installs formatters that give the selected row its
 * unit text. Its change listeners store the new value and move that unit text to the new row.
 * setGoneSelector can hide one wheel with its captions. The count lives in actualTimes and the
 * seconds in sec.
 */
package com.huawei.hiscenario.create.view.timelengthpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.CapabilityKeyBuilder;
import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.MinuteTextBuilder;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Time length view
 */
public class FlashDelayLengthPickerView extends RelativeLayout {
    /**
     * Highest flash count offered; the count wheel runs from 1 to this value.
     */
    private static final int LIGHT_MAX_TIMES = 20;

    public HwAdvancedNumberPicker countPicker;

    public LinearLayout numsLayout;

    public LinearLayout secondLayout;

    public LinearLayout numsAndSecondLayout;

    public HwTextView secondDesc;

    public HwTextView numsDesc;

    /**
     * Selected flash count; it is 0 until setPickerValues or a scroll sets it, which is below the
     * wheel's minimum of 1.
     */
    public int actualTimes = 0;

    public HwAdvancedNumberPicker secondPicker;

    /**
     * Selected seconds, 0 to 10 on the wheel.
     */
    public int sec = 0;

    public final Context context;

    public FlashDelayLengthPickerView(Context context) {
        this(context, null, 0);
    }

    public FlashDelayLengthPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashDelayLengthPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_time_length_flash, this);
        initViews();
    }

    public final void initViews() {
        // Entry i is the plural text for count i + 1, so the 20 entries cover 1 to 20 and match
        // the wheel's range; spaces are stripped from each string.
        String[] lightsNums = new String[LIGHT_MAX_TIMES];
        for (int i = 0; i < LIGHT_MAX_TIMES; i++) {
            lightsNums[i] = getResources().getQuantityString(R.plurals.hiscenario_count_range_display, i + 1, i + 1).replace(" ", "");
        }

        // Eleven entries for 0 to 10 seconds, each a padded number joined with the seconds string
        // by CapabilityKeyBuilder.concat.
        String[] secondDisplayedArray = new String[11];
        String secondsToDownload = context.getString(R.string.hiscenario_sec);
        secondDisplayedArray[0] = CapabilityKeyBuilder.concat(" 0 ", secondsToDownload);
        secondDisplayedArray[1] = CapabilityKeyBuilder.concat(" 1 ", secondsToDownload);
        secondDisplayedArray[2] = CapabilityKeyBuilder.concat(" 2 ", secondsToDownload);
        secondDisplayedArray[3] = CapabilityKeyBuilder.concat(" 3 ", secondsToDownload);
        secondDisplayedArray[4] = CapabilityKeyBuilder.concat(" 4 ", secondsToDownload);
        secondDisplayedArray[5] = CapabilityKeyBuilder.concat(" 5 ", secondsToDownload);
        secondDisplayedArray[6] = CapabilityKeyBuilder.concat(" 6 ", secondsToDownload);
        secondDisplayedArray[7] = CapabilityKeyBuilder.concat(" 7 ", secondsToDownload);
        secondDisplayedArray[8] = CapabilityKeyBuilder.concat(" 8 ", secondsToDownload);
        secondDisplayedArray[9] = CapabilityKeyBuilder.concat(" 9 ", secondsToDownload);
        secondDisplayedArray[10] = CapabilityKeyBuilder.concat(" 10 ", secondsToDownload);

        numsLayout = findViewById(R.id.linear_flash_nums);
        secondLayout = findViewById(R.id.linear_flash_second);
        numsAndSecondLayout = findViewById(R.id.flash_nums_and_flash_second);
        secondDesc = findViewById(R.id.flash_second_desc);
        numsDesc = findViewById(R.id.flash_nums_desc);
        // The count wheel reuses the time_picker_hour id and the seconds wheel the
        // time_picker_minute id in this layout.
        countPicker = findViewById(R.id.time_picker_hour);
        countPicker.setMaxValue(LIGHT_MAX_TIMES);
        countPicker.setMinValue(1);
        // Row value v displays lightsNums[v - 1], since the array starts at count 1.
        countPicker.setDisplayedValues(lightsNums);

        secondPicker = findViewById(R.id.time_picker_minute);
        secondPicker.setMaxValue(10);
        secondPicker.setMinValue(0);
        secondPicker.setDisplayedValues(secondDisplayedArray);
    }

    /**
     * public method for setting picker values
     *
     * @param hourValue flash count
     * @param minuteValue seconds
     */
    public final void setPickerValues(int hourValue, int minuteValue) {
        // Despite the parameter names, hourValue is the flash count and minuteValue is the
        // seconds; neither is checked against the wheel ranges.
        if (countPicker != null && context != null) {
            actualTimes = hourValue;
            countPicker.setValue(hourValue);
            countPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Only the selected count uses the plural string; other rows go through
                    // NumberTextFormatter with an empty suffix.
                    if (value == hourValue) {
                        return getResources()
                                .getQuantityString(R.plurals.hiscenario_count_range_display, value, value)
                                .replace(" ", "");
                    } else {
                        return NumberTextFormatter.format(value, "");
                    }
                }
            });

            countPicker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                    actualTimes = newVal;
                    // Replaced on every change so the formatter's selected value follows newVal.
                    countPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            if (value == newVal) {
                                return getResources()
                                        .getQuantityString(R.plurals.hiscenario_count_range_display, value, value)
                                        .replace(" ", "");
                            } else {
                                return NumberTextFormatter.format(value, "");
                            }
                        }
                    });
                }
            });
        }

        if (secondPicker != null && context != null) {
            sec = minuteValue;
            secondPicker.setValue(minuteValue);
            secondPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // The selected seconds row is built from MinuteTextBuilder's text for the
                    // number plus the seconds string, via DialogTextResolver.appendString.
                    if (value == minuteValue) {
                        return DialogTextResolver.appendString(context, R.string.hiscenario_sec,
                                MinuteTextBuilder.of(value));
                    } else {
                        return NumberTextFormatter.format(value, "");
                    }
                }
            });
            secondPicker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                    sec = newVal;
                    // Same replacement as for the count wheel, keeping the unit text on the newly
                    // selected second.
                    secondPicker.setFormatter(new HwAdvancedNumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            if (value == newVal) {
                                return DialogTextResolver.appendString(context, R.string.hiscenario_sec,
                                        MinuteTextBuilder.of(value));
                            } else {
                                return NumberTextFormatter.format(value, "");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * get the selected flash count
     *
     * @return flash count
     */
    public int getActualTimes() {
        return actualTimes;
    }

    /**
     * get the selected second
     *
     * @return second
     */
    public int getSec() {
        return sec;
    }

    /**
     * 设置选择器隐藏
     *
     * @param selector 选值 2隐藏次数，1隐藏秒数
     */
    public void setGoneSelector(int selector) {
        // Both branches also hide the combined layout and both captions, and make the background
        // of the wheel that stays visible transparent; any other value changes nothing.
        if (selector == 2) {
            countPicker.setVisibility(GONE);
            numsAndSecondLayout.setVisibility(GONE);
            numsDesc.setVisibility(GONE);
            secondDesc.setVisibility(GONE);
            secondLayout.setBackgroundResource(R.color.hiscenario_transparent);
        } else if (selector == 1) {
            secondPicker.setVisibility(GONE);
            numsAndSecondLayout.setVisibility(GONE);
            secondDesc.setVisibility(GONE);
            numsDesc.setVisibility(GONE);
            numsLayout.setBackgroundResource(R.color.hiscenario_transparent);
        }
    }
}
