package com.huawei.hiscenario;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

/**
 * The device of a flow's NFC touch event: params.deviceId.defaultValue.
 */
public final class ScenarioDeviceIdUtil {
    private static final String NFC_TOUCH_EVENT = "events.huawei.hilink.nfcTouchEvent";

    private ScenarioDeviceIdUtil() {
    }

    public static String getDeviceId(ScenarioInfo scenarioInfo) {
        if (scenarioInfo == null || scenarioInfo.getTrigger() == null || scenarioInfo.getTrigger().getEvents() == null) {
            return "";
        }
        for (ScenarioTriggerEvent event : scenarioInfo.getTrigger().getEvents()) {
            JsonObject params = event.getParams();
            if (!NFC_TOUCH_EVENT.equals(event.getEventType()) || params == null || !params.has("deviceId")
                || !params.get("deviceId").isJsonObject()) {
                continue;
            }
            JsonElement id = params.getAsJsonObject("deviceId").get("defaultValue");
            return id == null || id.isJsonNull() ? "" : id.getAsString();
        }
        return "";
    }
}
