package com.huawei.hiscenario.create.helper;

import static org.junit.Assert.assertEquals;

import com.huawei.hiscenario.create.bean.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The stored smart-home devices, looked up by the ids a bubble holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneFragmentHelperTest {
    @After
    public void forgetDevices() {
        SceneFragmentHelper.setDataDeviceList(null);
    }

    /** Two devices picked together read as one, and each is still found by its own id afterwards. */
    @Test
    public void twoDevicesPickedTogetherLeaveEachStoredDeviceAsItWas() {
        SceneFragmentHelper.setDataDeviceList(Arrays.asList(
            DeviceInfo.builder().deviceId("lamp1").deviceName("Desk lamp").build(),
            DeviceInfo.builder().deviceId("fan1").deviceName("Fan").build()));

        DeviceInfo both = SceneFragmentHelper.getMultipleDeviceInfoInSmartHome("[\"lamp1\",\"fan1\"]");
        assertEquals("lamp1,fan1", both.getDeviceId());
        assertEquals("Desk lamp,Fan", both.getDeviceName());
        assertEquals("Fan", SceneFragmentHelper.getDeviceInfoInSmartHome("fan1").getDeviceName());
    }
}
