package com.huawei.wakeup.coordination.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.wakeup.coordination.entity.DeviceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WakeupOriginRuleTest {
    private static DeviceData device(int id, int type, int lastUseFromNow) {
        DeviceData data = new DeviceData();
        data.setDeviceId(new byte[] {(byte) id});
        data.getSceneInfo().setDeviceType(type);
        data.getSceneInfo().setVaLastUseFromNow(lastUseFromNow);
        return data;
    }

    @Test
    public void publicDeviceFirstThenMostRecentlyUsedPhone() {
        DeviceData oldPhone = device(1, 10, 100);
        DeviceData recentPhone = device(2, 10, 5);
        DeviceData speaker = device(3, 200, 50);
        List<DeviceData> input = Arrays.asList(oldPhone, recentPhone, speaker);

        List<DeviceData> sorted = new WakeupOriginRule().doCoordinate(input);

        assertEquals(Arrays.asList(speaker, recentPhone, oldPhone), sorted);
        assertEquals(oldPhone, input.get(0));
    }

    @Test
    public void normalPriorityBeatsRecentUse() {
        DeviceData oldPhone = device(1, 10, 100);
        oldPhone.getSceneInfo().setNormalPriority(1);
        DeviceData recentPhone = device(2, 10, 5);

        List<DeviceData> sorted = new WakeupOriginRule().doCoordinate(Arrays.asList(recentPhone, oldPhone));

        assertEquals(oldPhone, sorted.get(0));
        assertTrue(new WakeupOriginRule().doCoordinate(null).isEmpty());
    }
}
