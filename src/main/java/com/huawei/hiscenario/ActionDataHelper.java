package com.huawei.hiscenario;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and saves the values of a device dialog's rows in the device's actions. A row is tied to
 * the action of the capability its page entry names ("capabilityId"), or else to the action with
 * the row's id. As in the params of the other dialogs, an action keeps the value written under
 * "defaultValue" and the dialog's own (inner) value under "defaultValue~"; "enabled" tells
 * whether the action runs.
 */
public class ActionDataHelper {
    private static final String ACTIONS = "actions";

    private static final String VALUE = "defaultValue";

    private static final String INNER_VALUE = "defaultValue~";

    private static final String ENABLED = "enabled";

    /**
     * {"actions": [...]}, the actions being edited (the array given to init, not a copy).
     */
    public JsonObject actionsJson = new JsonObject();

    /**
     * Row id to the capability id its page entry names.
     */
    public final Map<String, String> capabilityIdMap = new HashMap<>();

    public String deviceId;

    /**
     * Prefix of the action title, from the main page's "actionTitlePrefix".
     */
    public String namePrefix = "";

    private String visitPosition;

    public void init(String deviceId, JsonObject dataInfo, JsonArray actions) {
        this.deviceId = deviceId;
        actionsJson = new JsonObject();
        actionsJson.add(ACTIONS, actions == null ? new JsonArray() : actions);
        capabilityIdMap.clear();
        if (dataInfo != null) {
            collectCapabilityIds(dataInfo);
            JsonObject mainPage = GsonUtils.optJsonObject(dataInfo, "mainPage");
            namePrefix = mainPage == null ? "" : GsonUtils.optString(mainPage, "actionTitlePrefix");
        }
    }

    private void collectCapabilityIds(JsonElement element) {
        if (element instanceof JsonArray) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectCapabilityIds(child);
            }
        } else if (element instanceof JsonObject) {
            JsonObject object = element.getAsJsonObject();
            String id = GsonUtils.optString(object, "id");
            String capabilityId = GsonUtils.optString(object, "capabilityId");
            if (!id.isEmpty() && !capabilityId.isEmpty()) {
                capabilityIdMap.put(id, capabilityId);
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                collectCapabilityIds(entry.getValue());
            }
        }
    }

    /**
     * The action of the row's capability, else the action with the row's id; null when none.
     */
    public JsonObject getActionObject(String itemId) {
        JsonArray actions = GsonUtils.optJsonArray(actionsJson, ACTIONS);
        if (actions == null || itemId == null) {
            return null;
        }
        String capabilityId = capabilityIdMap.get(itemId);
        JsonObject byId = null;
        for (JsonElement element : actions) {
            if (!(element instanceof JsonObject)) {
                continue;
            }
            JsonObject action = element.getAsJsonObject();
            if (capabilityId != null && capabilityId.equals(GsonUtils.optString(action, "capabilityId"))) {
                return action;
            }
            if (byId == null && itemId.equals(GsonUtils.optString(action, "id"))) {
                byId = action;
            }
        }
        return byId;
    }

    /**
     * The action a row of a conflict group (or a visit position) writes to.
     */
    public JsonObject getConflictObject(String itemId) {
        return getActionObject(itemId);
    }

    /**
     * The row's inner value when it has one, else the value written; null for a row with no
     * action.
     */
    public Object loadData(UIListMetaInfo item) {
        JsonObject action = getActionObject(item.getId());
        if (action == null) {
            return null;
        }
        Object inner = GsonUtils.opt(action, INNER_VALUE);
        if (inner != null && !"".equals(inner)) {
            return inner;
        }
        return GsonUtils.opt(action, VALUE);
    }

    public Object loadEventData(UIListMetaInfo item) {
        return loadData(item);
    }

    /**
     * Writes the value and the inner value into the row's action, which then runs.
     */
    public void saveData(UIWriteBack writeBack) {
        JsonObject action = getActionObject(idOf(writeBack));
        if (action == null) {
            return;
        }
        GsonUtils.put(action, VALUE, writeBack.value);
        GsonUtils.put(action, INNER_VALUE, writeBack.innerValue);
        action.addProperty(ENABLED, true);
    }

    /**
     * A checked row of a conflict group saves its value; an unchecked one stops its action.
     */
    public void saveConflictData(UIWriteBack writeBack, boolean isChecked) {
        if (isChecked) {
            saveData(writeBack);
            return;
        }
        saveActionEnabled(writeBack, false);
    }

    public void saveActionEnabled(UIWriteBack writeBack, boolean enabled) {
        JsonObject action = getActionObject(idOf(writeBack));
        if (action != null) {
            action.addProperty(ENABLED, enabled);
        }
    }

    public String loadVisitPosition() {
        return visitPosition;
    }

    public void saveVisitPosition(UIWriteBack writeBack) {
        visitPosition = writeBack.value == null ? null : String.valueOf(writeBack.value);
        JsonObject action = getConflictObject(idOf(writeBack));
        if (action != null) {
            GsonUtils.put(action, VALUE, writeBack.value);
        }
    }

    private static String idOf(UIWriteBack writeBack) {
        if (writeBack.getId() != null) {
            return writeBack.getId();
        }
        return writeBack.getDlgItem() == null ? null : writeBack.getDlgItem().getId();
    }
}
