package com.huawei.hilink.framework.kit.entity.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalModuleSwitchBuilderTest {
    @Test
    public void capabilityResponseWithErrcodeIsParsed() {
        String response = "{\"errcode\":0,\"USB\":1,\"Vendor\":\"Acme\",\"modcap\":{\"isSupportDiagnose5G\":1}}";
        GlobalModuleSwitchEntityModel entity =
            (GlobalModuleSwitchEntityModel) new GlobalModuleSwitchBuilder().makeResponseEntity(response);
        assertEquals(0, entity.errorCode);
        assertEquals(1, entity.usb);
        assertEquals("Acme", entity.vendor);
        assertNotNull(entity.wlanModeCap);
    }
}
