package com.huawei.hwactionexecute;

import static org.junit.Assert.assertEquals;

import com.huawei.hwcommon.device.DeviceManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionExecuteManagerTest {
    private final String savedPackage = DeviceManager.getInstance().packageName;

    @After
    public void tearDown() {
        DeviceManager.getInstance().packageName = savedPackage;
    }

    private static int execute(String command, String action) throws JSONException {
        String intent = "{\"command\":\"" + command + "\",\"params\":{\"action\":\"" + action + "\"}}";
        return new JSONObject(ActionExecuteManager.getInstance().executeVisibleIntent(intent)).getInt("errorCode");
    }

    @Test
    public void homeAndBackOnHiCarFollowItsRules() throws JSONException {
        DeviceManager.getInstance().packageName = "com.huawei.hicar";
        // HiCar has no home action, and back needs the inject-events permission it lacks here.
        assertEquals(601, execute("voicecs.visible.operate", "homePress"));
        assertEquals(401, execute("voicecs.visible.operate", "backPress"));
    }

    @Test
    public void rejectsMissingOrForeignIntent() throws JSONException {
        assertEquals(101, new JSONObject(ActionExecuteManager.getInstance().executeVisibleIntent(null))
                .getInt("errorCode"));
        assertEquals(103, execute("other.command", "click"));
        // An action no dispatcher knows, with no third process to take it, matches nothing.
        assertEquals(201, execute("hivoice.visible.operate", "unknownAction"));
    }
}
