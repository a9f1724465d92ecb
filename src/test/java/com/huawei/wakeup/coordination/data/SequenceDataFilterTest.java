package com.huawei.wakeup.coordination.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.wakeup.coordination.entity.DeviceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SequenceDataFilterTest {
    private static DeviceData data(int sequence) {
        return new DeviceData(1, new byte[] {0, 0, 0, 7}, new byte[0], sequence, 0);
    }

    @Test
    public void keepsNewestSequenceAndRejectsJumps() {
        DeviceData newest = data(5);
        List<DeviceData> first = SequenceDataFilter.filterDeviceData(Arrays.asList(data(3), newest));
        assertEquals(Collections.singletonList(newest), first);

        // One more step within a second or so is in line with elapsed time.
        assertEquals(1, SequenceDataFilter.filterDeviceData(Collections.singletonList(data(6))).size());
        // A jump of 34 with hardly any time elapsed is rejected.
        assertTrue(SequenceDataFilter.filterDeviceData(Collections.singletonList(data(40))).isEmpty());
        assertTrue(SequenceDataFilter.filterDeviceData(null).isEmpty());
    }
}
