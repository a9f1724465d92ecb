package com.huawei.hiscenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A params dialog saves its rows into its own params, also for a param it first read from the
 * flow's params.
 */
@RunWith(RobolectricTestRunner.class)
public class BackFillHelperTest {
    @Test
    public void aRowKnownOnlyFromTheFlowIsSavedIntoTheDialogsParams() {
        JsonObject flowParams = JsonParser.parseString("{\"volume\":{\"defaultValue\":30}}").getAsJsonObject();
        JsonObject params = new JsonObject();
        BackFillHelper helper = new BackFillHelper();
        helper.init("volume", new JsonObject(), flowParams, params);

        UIWriteBack writeBack = new UIWriteBack();
        writeBack.id = "volume";
        writeBack.value = 50;
        helper.saveData(writeBack);

        assertEquals(50, params.getAsJsonObject("volume").get("defaultValue").getAsInt());
        assertEquals("custom", params.getAsJsonObject("volume").get("modify").getAsString());
        // The flow's params are shared with the other bubbles and keep their value.
        assertEquals(30, flowParams.getAsJsonObject("volume").get("defaultValue").getAsInt());
        assertFalse(flowParams.getAsJsonObject("volume").has("modify"));
    }
}
