/*
 * Reads and rewrites device identifiers stored in scenario dialog data. The getters pull a device
 * id and display name out of action inputs (targetEntity.destDeviceId) or event parameters (a
 * devId or deviceId object), and the setters overwrite those same fields with a new id. The event
 * getter and setter both look under devId first and fall back to deviceId, so a value one reads is
 * the value the other writes. checkSelect separately enables a trigger event whose
 * underscore-separated capability id matches a given event, and a static hub id is kept through a
 * plain getter and setter.
 */
package com.huawei.hiscenario.util;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.create.bean.BubbleBeanDeviceInfo;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * device helper
 */
public class DeviceUtil {
    /**
     * Hub id held for the whole process; it starts empty and only setHubId changes it.
     */
    private static String sHubId = "";

    private DeviceUtil() {
    }

    /**
     * for device type "ZG0F", enables the trigger event whose capability id matches the given event
     * when none of the trigger events is enabled yet
     */
    public static void checkSelect(String deviceType, List<ScenarioTriggerEvent> scenarioTriggerEvents, ScenarioTriggerEvent event) {
        if (!"ZG0F".equals(deviceType)) {
            return;
        }
        // A null or empty list, or a blank event capability id, leaves every trigger event
        // untouched.
        if (scenarioTriggerEvents == null || scenarioTriggerEvents.isEmpty()
            || StringUtils.isBlankOrEmpty(event.getCapabilityId())) {
            return;
        }

        // If any trigger event is already enabled, the method returns without changes, so an
        // existing selection is never overridden.
        boolean temp = false;
        for (ScenarioTriggerEvent triggerEvent : scenarioTriggerEvents) {
            if (triggerEvent.isEnabled()) {
                temp = true;
                break;
            }
        }
        if (temp) {
            return;
        }
        // The label lets the segment comparison below jump straight to the next trigger event on
        // the first mismatch.
        nextEvent:
        for (ScenarioTriggerEvent item : scenarioTriggerEvents) {
            String capabilityId = item.getCapabilityId();
            if (StringUtils.isBlankOrEmpty(capabilityId)) {
                FastLogger.error("capabilityId is null.");
                continue;
            }
            String[] capabilityPrefix = capabilityId.split("_");
            String[] eventCapabilityId = event.getCapabilityId().split("_");
            // Both ids must split into exactly eight underscore-separated segments; an item with
            // any other count is logged and skipped.
            if (capabilityPrefix.length != eventCapabilityId.length || capabilityPrefix.length != 8) {
                FastLogger.error("capabilityId format error.");
                continue;
            }
            // The first seven segments must match; only the last may differ, e.g. item
            // "a_b_c_d_e_f_g_0" and event "a_b_c_d_e_f_g_1" pass.
            for (int i = 0; i < capabilityPrefix.length - 1; i++) {
                if (!StringUtils.strEquals(capabilityPrefix[i], eventCapabilityId[i])) {
                    continue nextEvent;
                }
            }
            String code = capabilityPrefix[capabilityPrefix.length - 1];
            // An item is enabled and given the event's params only when its last segment is "0"
            // and the event's last segment is not the text "null". Every matching item is enabled,
            // not just the first.
            if ("0".equals(code)
                && !"null".equals(eventCapabilityId[eventCapabilityId.length - 1])) {
                item.setEnabled(true);
                item.setParams(event.getParams());
            }
        }
    }

    /**
     * Returns null when the list is null or getDeviceIdFromInput finds an empty device id, so
     * callers can fall through to the next source.
     */
    @Nullable
    private static BubbleBeanDeviceInfo getBubbleBeanDeviceInfoFromInput(List<JsonObject> inputList) {
        if (inputList != null) {
            BubbleBeanDeviceInfo bubbleBeanDeviceInfo = getDeviceIdFromInput(inputList);
            if (bubbleBeanDeviceInfo.getDeviceId().length() != 0) {
                return bubbleBeanDeviceInfo;
            }
        }
        return null;
    }

    /**
     * The dialog's own input is checked first, then each action's input in list order; the first
     * non-empty device id wins. If none is found, an info with empty id and name is returned.
     */
    public static BubbleBeanDeviceInfo getDeviceForActions(DialogParams dialogParams) {
        BubbleBeanDeviceInfo bubbleBeanDeviceInfo = getBubbleBeanDeviceInfoFromInput(dialogParams.getInput());
        if (bubbleBeanDeviceInfo != null) {
            return bubbleBeanDeviceInfo;
        }

        if (dialogParams.getActions() != null) {
            for (ScenarioAction action : dialogParams.getActions()) {
                bubbleBeanDeviceInfo = getBubbleBeanDeviceInfoFromInput(action.getInput());
                if (bubbleBeanDeviceInfo != null) {
                    return bubbleBeanDeviceInfo;
                }
            }
        }
        return BubbleBeanDeviceInfo.builder().deviceId("").deviceName("").build();
    }

    /**
     * Conditions keep their device in the same params layout as events, so the lookup is shared.
     */
    public static BubbleBeanDeviceInfo getDeviceForConditions(DialogParams dialogParams) {
        return getDeviceForEvents(dialogParams);
    }

    public static BubbleBeanDeviceInfo getDeviceForEvents(DialogParams dialogParams) {
        String id = "";
        String name = "";
        // Stays true when params is null or has a devId object, and becomes false when the lookup
        // falls back to deviceId. The id and name come from defaultValue and defaultValue~ and
        // stay empty when neither object exists.
        boolean isCAEventDevice = true;
        JsonObject params = dialogParams.getParams();
        if (params != null) {
            JsonObject devIdMap = GsonUtils.optJsonObject(params, "devId");
            if (devIdMap == null) {
                devIdMap = GsonUtils.optJsonObject(params, "deviceId");
                isCAEventDevice = false;
            }
            if (devIdMap != null) {
                id = GsonUtils.optString(devIdMap, "defaultValue");
                name = GsonUtils.optString(devIdMap, "defaultValue~");
            }
        }
        return BubbleBeanDeviceInfo.builder().deviceId(id).deviceName(name).isCAEventDevice(isCAEventDevice).build();
    }

    /**
     * Filters the device list from SceneFragmentHelper by type; collecting into a set collapses
     * repeated ids.
     */
    public static Set<String> getDeviceIdByDevType(final Set<String> targetDeviceType) {
        List<DeviceInfo> deviceInfos = SceneFragmentHelper.getDataDeviceList();
        return StreamX.stream(deviceInfos)
            .filter(deviceInfo -> targetDeviceType.contains(deviceInfo.getDeviceType()))
            .map(DeviceInfo::getDeviceId)
            .collect(Collectors.toSet());
    }

    /**
     * Only the first input that has a targetEntity object is read, even if its destDeviceId is
     * empty; later inputs are not consulted.
     */
    private static BubbleBeanDeviceInfo getDeviceIdFromInput(List<JsonObject> inputList) {
        String id = "";
        String name = "";
        for (JsonObject input : inputList) {
            JsonObject targetEntityObj = GsonUtils.optJsonObject(input, "targetEntity");
            if (targetEntityObj == null) {
                continue;
            }
            id = GsonUtils.optString(targetEntityObj, "destDeviceId");
            name = GsonUtils.optString(targetEntityObj, "destDeviceId~");
            break;
        }
        return BubbleBeanDeviceInfo.builder().deviceId(id).deviceName(name).build();
    }

    public static String getHubId() {
        return sHubId;
    }

    /**
     * Applies setDeviceIdFromInput to each action whose input list is non-null; a null actions
     * list does nothing.
     */
    public static void setActionDeviceId(List<ScenarioAction> actions, String deviceId) {
        StreamX.streamNullable(actions)
            .map(ScenarioAction::getInput)
            .filter(Objects::nonNull)
            .forEach(input -> setDeviceIdFromInput(input, deviceId));
    }

    /**
     * Overwrites destDeviceId only inside targetEntity objects that already have that key; no key
     * is added elsewhere.
     */
    public static void setDeviceIdFromInput(List<JsonObject> input, String deviceId) {
        StreamX.streamNullable(input)
            .map(jsonObject -> GsonUtils.optJsonObject(jsonObject, "targetEntity"))
            .filter(jsonObject -> jsonObject != null && jsonObject.has("destDeviceId"))
            .forEach(jsonObject -> GsonUtils.put(jsonObject, "destDeviceId", deviceId));
    }

    public static void setEventDeviceId(JsonObject params, String deviceId) {
        // Mirrors getDeviceForEvents: when params lacks devId, the deviceId object is updated
        // instead. In both branches defaultValue is replaced only if it is already present.
        if (params == null || !params.has("devId")) {
            OptionalX.ofNullable(params).map(bInJson -> GsonUtils.optJsonObject(bInJson, "deviceId"))
                .filter(bInJson -> bInJson.has("defaultValue"))
                .ifPresent(bInJson -> GsonUtils.put(bInJson, "defaultValue", deviceId));
            return;
        }
        OptionalX.ofNullable(params).map(bInJson -> GsonUtils.optJsonObject(bInJson, "devId"))
            .filter(bInJson -> bInJson.has("defaultValue"))
            .ifPresent(bInJson -> GsonUtils.put(bInJson, "defaultValue", deviceId));
    }

    public static void setHubId(String hubId) {
        DeviceUtil.sHubId = hubId;
    }
}
