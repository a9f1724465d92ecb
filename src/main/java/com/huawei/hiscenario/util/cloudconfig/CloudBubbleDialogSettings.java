package com.huawei.hiscenario.util.cloudconfig;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.util.CloudGeneralSettingsUtil;
import com.huawei.hiscenario.util.ScenarioMappingUtils;

import java.util.Map;

/**
 * The cloud setting "bubbleDialogMapping": the native dialog each bubble opens ("abilityNativeDialog", bubble name to
 * dialog type), the bubbles typed in the text dialog ("editDialog") and the permission a bubble needs
 * ("bubblePermission"). Read into ScenarioMappingUtils when the settings arrive.
 */
public class CloudBubbleDialogSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "bubbleDialogMapping";
    }

    @Override
    public void processCloudSettingLoadSuccess() {
        String json = CloudGeneralSettingsUtil.getInstance().getDataIntentKey(getCloudSettingIntent(),
            getCloudSettingIntent());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JsonObject mapping = JsonParser.parseString(json).getAsJsonObject();
            ScenarioMappingUtils maps = ScenarioMappingUtils.getInstance();
            putAll(mapping, "abilityNativeDialog", maps.getAbilityNativeDialogMap());
            putAll(mapping, "bubblePermission", maps.getBubblePermissionMap());
            if (mapping.has("editDialog")) {
                for (JsonElement name : mapping.getAsJsonArray("editDialog")) {
                    maps.getEditDialogSet().add(name.getAsString());
                }
            }
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            FastLogger.error("bubble dialog mapping unreadable");
        }
    }

    private static void putAll(JsonObject mapping, String key, Map<String, String> into) {
        if (mapping.has(key)) {
            for (Map.Entry<String, JsonElement> entry : mapping.getAsJsonObject(key).entrySet()) {
                into.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
