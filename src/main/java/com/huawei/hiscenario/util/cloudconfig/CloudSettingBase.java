package com.huawei.hiscenario.util.cloudconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * One of the module's cloud settings, asked for by its intent in the common settings inquiry. A value
 * is read by a dotted path from the setting (for example "prodDetailDeeplink.smarthome"); a missing
 * value is "".
 */
public abstract class CloudSettingBase {
    public abstract String getCloudSettingIntent();

    /**
     * Told when fresh settings have been stored; a setting that pages wait for announces itself.
     */
    public void processCloudSettingLoadSuccess() {
    }

    public String getCloudSettings(String cloudSettingsListJson, String searchKey) {
        try {
            JsonElement node = findSetting(JsonParser.parseString(cloudSettingsListJson));
            if (searchKey != null) {
                for (String key : searchKey.split("\\.")) {
                    if (key.isEmpty()) {
                        continue;
                    }
                    if (node == null || !node.isJsonObject()) {
                        return "";
                    }
                    node = node.getAsJsonObject().get(key);
                }
            }
            if (node == null || node.isJsonNull()) {
                return "";
            }
            return node.isJsonPrimitive() ? node.getAsString() : node.toString();
        } catch (JsonParseException | IllegalStateException e) {
            return "";
        }
    }

    /**
     * The object that holds this setting under its intent name: the answer itself, or the entry of a
     * list of answers that names the intent (its "data" put under the intent name).
     */
    private JsonElement findSetting(JsonElement root) {
        String intent = getCloudSettingIntent();
        if (root == null || root.isJsonNull()) {
            return null;
        }
        if (root.isJsonObject()) {
            JsonObject object = root.getAsJsonObject();
            for (String listKey : new String[] {"data", "result", "settings"}) {
                if (!object.has(intent) && object.has(listKey) && !object.get(listKey).isJsonPrimitive()) {
                    return findSetting(object.get(listKey));
                }
            }
            return object;
        }
        if (root.isJsonArray()) {
            JsonArray array = root.getAsJsonArray();
            for (JsonElement element : array) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject entry = element.getAsJsonObject();
                if (entry.has(intent)) {
                    return entry;
                }
                JsonElement name = entry.get("intent");
                if (name != null && name.isJsonPrimitive() && intent.equals(name.getAsString())) {
                    JsonObject wrapped = new JsonObject();
                    wrapped.add(intent, entry.get("data"));
                    return wrapped;
                }
            }
        }
        return null;
    }
}
