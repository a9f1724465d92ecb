package com.huawei.hiscenario.create.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.countrangeview.CountMinuteRangePickerView;
import com.huawei.hiscenario.create.view.temperaturepickerview.TemperaturePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The value pickers of a device's parameter dialog: what a picker shows is the value it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuePickersTest {
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anIntervalOfMoreMinutesThanADayHasHoursIsCappedWhenTheUnitBecomesHours() {
        CountMinuteRangePickerView picker = new CountMinuteRangePickerView(page);
        picker.setRange(45, 3, "minute");
        scroll(picker.findViewById(R.id.count_picker_unit), 2);

        assertEquals("hour", picker.getTimeUnit());
        assertEquals(23, picker.getTimeInterval());
    }

    @Test
    public void aTemperatureRangeBelowZeroShowsTheValueItHandsBack() {
        TemperaturePickerView picker = new TemperaturePickerView(page);
        picker.setTemperatureRange(-10, 30);

        assertEquals(0, picker.getValue());
        // the wheel's rows count from the minimum: row 10 is 0 degrees
        assertEquals(10, wheel(picker.findViewById(R.id.number_picker)).getValue());
    }

    private static NumberPicker wheel(ViewGroup picker) {
        return (NumberPicker) picker.getChildAt(0);
    }

    /** Turns the wheel to the value as a user's scroll does, telling its listener. */
    private static void scroll(ViewGroup picker, int value) {
        ReflectionHelpers.callInstanceMethod(wheel(picker), "setValueInternal", ClassParameter.from(int.class, value),
            ClassParameter.from(boolean.class, true));
    }
}
