package com.huawei.hilink.framework.kit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hilink.framework.kit.entity.ServiceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {
    @Test
    public void parsesHiLinkDeviceList() {
        String json = "[{\"devId\":\"d1\",\"devName\":\"Lamp\",\"devInfo\":{\"devType\":\"01D\"},"
                + "\"services\":[{\"sid\":\"switch\",\"st\":\"binarySwitch\",\"data\":\"{\\\"on\\\":1}\"}]}]";
        List<HiLinkDeviceEntity> devices = JsonUtil.parseArray(json, HiLinkDeviceEntity.class);
        assertEquals(1, devices.size());
        HiLinkDeviceEntity device = devices.get(0);
        assertEquals("d1", device.getDeviceId());
        assertEquals("01D", device.getDeviceType());
        ServiceEntity service = device.getServices().get(0);
        assertEquals("switch", service.getServiceId());
        assertEquals(1, JsonUtil.getInt(JsonUtil.parseJsonObject(service.getData()), "on"));
        assertEquals(1, service.getDataMap().get("on"));
    }

    @Test
    public void badInputGivesNullOrEmpty() {
        assertNull(JsonUtil.parseJsonObject(""));
        assertTrue(JsonUtil.parseJsonObject("{not json").isEmpty());
        assertNull(JsonUtil.parseArray("{not json", HiLinkDeviceEntity.class));
        assertEquals(7, JsonUtil.getInt(JsonUtil.parseJsonObject("{\"on\":\"x\"}"), "on", 7));
    }
}
