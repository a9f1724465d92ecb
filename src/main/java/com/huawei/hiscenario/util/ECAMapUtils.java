/*
 * Decides whether a scenario action, its sub-actions or its trigger conditions still lack a
 * required value. A singleton maps each action, event or condition type to comma-separated
 * JsonPath expressions. Objects are serialized to Gson trees, and a path that resolves to null or
 * empty text marks a missing value. judgeActionArray and judgeActionLegal skip actions with
 * nothing to check, test conditions, and then pick one of three checks by type: a targetEntity
 * scan, a per-sub-action scan, or the direct path check. The table is filled in the constructor,
 * so getInstance or init must run before the static getActionType.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECAMapUtils {
    /**
     * Each value lists JsonPath expressions separated by commas, read against the serialized
     * object; every listed path must resolve to a non-empty value. For example, ACTION_LAR_LON
     * requires input.destination.lat, input.destination.lon and input.mode.
     */
    private static final String ACTION_PROVINCE_CITY = "input.city";
    private static final String ACTION_BLUETOOTH_WLAN = "input.action";
    private static final String ACTION_PLAY_RECORDANDDELAY = "input.commandParams.recordId";
    private static final String ACTION_INPUT_PERSON = "input.person";
    private static final String ACTION_LAR_LON = "input.destination.lat,input.destination.lon,input.mode";
    private static final String ACTION_NAVIGATION =
        "input.destination.lat,input.destination.lon,input.origin.lat,input.origin.lon";
    private static final String ACTION_INPUT_PERSON_MESSAGE = "input.person,input.action";
    private static final String INPUT_TARGETENTITY = "input.targetEntity";
    private static final String ACTION_DEVICE_STARTNAVIGATION =
        "input.destination.lat,input.destination.lon,input.origin.lat,input.origin.lon,input.deeplinkType";
    private static final String ACTION_DESTINATION_MODE = "input.destination,input.mode";
    private static final String CONDITION_SELECTAPP = "params.package.defaultValue";
    private static final String ACTION_INPUT_DEVICE = "input.device";
    private static final String EVENT_DEVICE_USAGE_DURATION = "params.package.defaultValue";
    private static final String EVENT_DEVICE_OPEN_AND_CLOSE = "params.app.defaultValue";
    private static final String EVENT_DEVICE_BY_NAME = "params.contact_name.defaultValue";
    private static final String EVENT_LOCATION_EXIT_AND_ENTER =
        "params.location.defaultValue.lon,params.location.defaultValue.radius,params.location.defaultValue.lat";
    private static final String EVENT_VOICE_CONTROL = "params.voiceCommands.defaultValue";
    private static final String EVENT_SWITCH_STATUS = "params.state.defaultValue";
    private static final String EVENT_BLUETOOTH_CONN = "params.select.defaultValue";
    private static final String EVENT_WIFI_CONN = "params.name.defaultValue";
    private static final String EVENT_DEVICE_DEFAULTVALUE = "params.deviceId.defaultValue";
    private static final Object SINGLETON_LOCK = new Object();
    private static ECAMapUtils ecaMapUtils = null;
    /**
     * Looked up by exact key in getActionType; a type with no entry yields null and its path check
     * is skipped.
     */
    private final Map<String, String> ecaPathMap = new HashMap<>();
    /**
     * Types whose values are checked in their sub-actions through detectionEcaArray; isInputNull
     * always treats them as having input.
     */
    private final List<String> nestActionList = new ArrayList<>();
    /**
     * Substrings matched with contains against the action type; a match routes the action to
     * detectionEcaObject.
     */
    private final List<String> generalList = new ArrayList<>();

    private ECAMapUtils() {
        initMap();
    }

    /**
     * True only when every parsable path has a non-empty value in the condition's JSON; a path
     * JsonPath.from returns null for is ignored. For example, a location condition fails if any of
     * lon, radius or lat is missing.
     */
    private boolean conditionPathAnalysis(ScenarioTriggerCondition condition, String conditionPath) {
        String[] str = conditionPath.split(",");
        JsonObject conditionJson = GsonUtils.toJsonTree(condition).getAsJsonObject();

        for (int i = 0; i < str.length; i++) {
            JsonPath jsonPath = JsonPath.from(str[i]);
            if (jsonPath != null && (jsonPath.getValue(conditionJson) == null || TextUtils.isEmpty(
                jsonPath.getValue(conditionJson).toString()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true at the first condition missing a value. Conditions with an empty or unmapped
     * type are skipped, and a null or empty list counts as nothing missing.
     */
    private boolean detectionConditions(List<ScenarioTriggerCondition> conditions) {
        if (conditions == null || conditions.size() == 0) {
            FastLogger.info("detectionConditions conditions is null");
            return false;
        }

        for (ScenarioTriggerCondition condition : conditions) {
            String conditionType = condition.getConditionType();
            if (TextUtils.isEmpty(conditionType)) {
                FastLogger.info("detectionConditions conditionType is null");
                continue;
            }
            String conditionPath = getActionType(conditionType);
            if (TextUtils.isEmpty(conditionPath)) {
                FastLogger.info("detectionConditions conditionPath is null");
                continue;
            }
            if (!conditionPathAnalysis(condition, conditionPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty bubbles string, as given for a type with no table entry, means only the conditions
     * are checked.
     */
    private boolean detectionEca(ScenarioAction action, String bubbles) {
        if (detectionConditions(action.getConditions())) {
            return true;
        }
        if (TextUtils.isEmpty(bubbles)) {
            FastLogger.info("detectionEca bubbleId is null");
            return false;
        }

        JsonObject actionJson = GsonUtils.toJsonTree(action).getAsJsonObject();
        String[] str = bubbles.split(",");
        for (int i = 0; i < str.length; i++) {
            JsonPath jsonPath = JsonPath.from(str[i]);
            if (jsonPath != null && (jsonPath.getValue(actionJson) == null || TextUtils.isEmpty(
                jsonPath.getValue(actionJson).toString()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the parent type's path list to every sub-action and returns true only if all of them
     * miss a value; the first complete sub-action ends the scan with false.
     */
    private boolean detectionEcaArray(List<ScenarioAction> actionArray, String bubbles) {
        if (actionArray == null || actionArray.size() == 0 || TextUtils.isEmpty(bubbles)) {
            FastLogger.info("detectionEcaArray actions or bubbleId is null");
            return false;
        }

        for (int index = 0; index < actionArray.size(); index++) {
            if (!detectionEca(actionArray.get(index), bubbles)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if any direct entry of the object found at filed is an empty string; conditions
     * are checked first, as in detectionEca.
     */
    private boolean detectionEcaObject(ScenarioAction action, String filed, String templet) {
        if (detectionConditions(action.getConditions())) {
            return true;
        }

        // A quick text test: if templet appears nowhere in the serialized action, there is no
        // object to inspect.
        if (!GsonUtils.toJson(action).trim().contains(templet)) {
            FastLogger.info("detectionEcaObject not null key");
            return false;
        }

        JsonObject actionJson;
        // Gson's getAsJsonObject throws IllegalStateException for a non-object tree; that case is
        // logged and treated as nothing missing.
        try {
            actionJson = GsonUtils.toJsonTree(action).getAsJsonObject();
        } catch (IllegalStateException e) {
            FastLogger.error("action is not a json object");
            return false;
        }

        JsonPath jsonPath = JsonPath.from(filed);
        if (jsonPath == null || jsonPath.getValue(actionJson) == null) {
            return false;
        }

        JsonObject cacheObject;
        try {
            cacheObject = GsonUtils.toJsonTree(jsonPath.getValue(actionJson)).getAsJsonObject();
        } catch (IllegalStateException e) {
            FastLogger.error("backfill is not a json object");
            return false;
        }

        if (cacheObject == null) {
            FastLogger.info("cacheObject is null");
            return false;
        }

        for (Map.Entry<String, JsonElement> entry : cacheObject.entrySet()) {
            // A JSON string prints with its quotes, so an empty string appears as two quote
            // characters. Nested objects, numbers and JSON null print non-empty and are not
            // flagged.
            if (TextUtils.isEmpty(entry.getValue().toString()) || "\"\"".equals(entry.getValue().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Substring test, e.g. "actions.huawei.cloud.light" contains "actions.huawei.cloud." and
     * matches.
     */
    private boolean generalEca(String actionType) {
        if (TextUtils.isEmpty(actionType)) {
            FastLogger.info("generalEca method is null");
            return false;
        }
        for (String str : generalList) {
            if (actionType.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the singleton field directly, so it relies on getInstance or init having created the
     * instance.
     */
    public static String getActionType(String key) {
        return ecaMapUtils.ecaPathMap.get(key);
    }

    /**
     * Double-checked creation under SINGLETON_LOCK. Without an application context, nothing is
     * created and null is returned, so a later call tries again.
     */
    public static ECAMapUtils getInstance() {
        if (ecaMapUtils == null) {
            synchronized (SINGLETON_LOCK) {
                if (ecaMapUtils == null) {
                    if (AppContext.getContext() != null) {
                        init();
                    } else {
                        FastLogger.error("context is null, init failed");
                    }
                }
            }
        }
        return ecaMapUtils;
    }

    /**
     * Replaces the instance unconditionally and rebuilds all tables.
     */
    public static void init() {
        ecaMapUtils = new ECAMapUtils();
    }

    /**
     * Several types share one constant; for example, all four callVAssistant map actions require
     * input.destination and input.mode.
     */
    private void initMap() {
        ecaPathMap.put("actions.huawei.device.callVAssistant.appMapGaodeLook", ACTION_DESTINATION_MODE);
        ecaPathMap.put("actions.huawei.device.callVAssistant.appMapGaodeRun", ACTION_DESTINATION_MODE);
        ecaPathMap.put("actions.huawei.device.callVAssistant.appMapBaiduRun", ACTION_DESTINATION_MODE);
        ecaPathMap.put("actions.huawei.device.callVAssistant.appMapBaiduLook", ACTION_DESTINATION_MODE);
        ecaPathMap.put("actions.huawei.vassistant.viewGdMapRoute", ACTION_LAR_LON);
        ecaPathMap.put("actions.huawei.vassistant.navigateGdMap", ACTION_LAR_LON);
        ecaPathMap.put("actions.huawei.vassistant.viewBdMapRoute", ACTION_LAR_LON);
        ecaPathMap.put("actions.huawei.vassistant.navigateBdMap", ACTION_LAR_LON);
        ecaPathMap.put("custom.action.speakWeather", ACTION_PROVINCE_CITY);
        ecaPathMap.put("actions.huawei.device.queryWeather", ACTION_PROVINCE_CITY);
        ecaPathMap.put("actions.huawei.device.setBluetooth", ACTION_BLUETOOTH_WLAN);
        ecaPathMap.put("actions.huawei.device.setWlan", ACTION_BLUETOOTH_WLAN);
        ecaPathMap.put("custom.action.playRecordAndDelay", ACTION_PLAY_RECORDANDDELAY);
        ecaPathMap.put("actions.huawei.device.playRecord", ACTION_PLAY_RECORDANDDELAY);
        ecaPathMap.put("actions.huawei.vassistant.makePhoneCall", ACTION_INPUT_PERSON);
        ecaPathMap.put("actions.huawei.vassistant.makeWeChatVoiceCall", ACTION_INPUT_PERSON);
        ecaPathMap.put("actions.huawei.vassistant.sendWeChatMessage", ACTION_INPUT_PERSON_MESSAGE);
        ecaPathMap.put("actions.huawei.vassistant.makeWeChatVideoCall", ACTION_INPUT_PERSON);
        ecaPathMap.put("actions.huawei.vassistant.sendWeChatLocation", ACTION_INPUT_PERSON);
        ecaPathMap.put("actions.huawei.vassistant.makeMeetimeVideoCall", ACTION_INPUT_PERSON);
        ecaPathMap.put("actions.huawei.vassistant.makeMeetimePhoneCall", ACTION_INPUT_PERSON);
        ecaPathMap.put("actions.huawei.cloud.", "targetEntity");
        ecaPathMap.put("events.huawei.device.locationEnterEvent", EVENT_LOCATION_EXIT_AND_ENTER);
        ecaPathMap.put("events.huawei.device.locationExitEvent", EVENT_LOCATION_EXIT_AND_ENTER);
        ecaPathMap.put("huawei.events.bluetoothConnectEvent", EVENT_BLUETOOTH_CONN);
        ecaPathMap.put("events.huawei.ca.wlanSwitchStatus", EVENT_SWITCH_STATUS);
        ecaPathMap.put("events.huawei.ca.wifiConnected", EVENT_WIFI_CONN);
        ecaPathMap.put("events.huawei.ca.wifiDisconnected", EVENT_WIFI_CONN);
        ecaPathMap.put("events.huawei.hivoice.voiceControl", EVENT_VOICE_CONTROL);
        ecaPathMap.put("events.huawei.device.appOpenEvent", EVENT_DEVICE_OPEN_AND_CLOSE);
        ecaPathMap.put("events.huawei.device.appCloseEvent", EVENT_DEVICE_OPEN_AND_CLOSE);
        ecaPathMap.put("events.huawei.ca.appUsageDuration", EVENT_DEVICE_USAGE_DURATION);
        ecaPathMap.put("events.huawei.ca.appUsageDurationToday", EVENT_DEVICE_USAGE_DURATION);
        ecaPathMap.put("events.huawei.ca.phoneCallIncomingByName", EVENT_DEVICE_BY_NAME);
        ecaPathMap.put("events.huawei.ca.phoneCallOutgoingByName", EVENT_DEVICE_BY_NAME);
        ecaPathMap.put("events.huawei.ca.phoneRingByName", EVENT_DEVICE_BY_NAME);
        ecaPathMap.put("events.huawei.ca.phoneHangUpByName", EVENT_DEVICE_BY_NAME);
        ecaPathMap.put("events.huawei.ca.bluetoothDeviceConnected", EVENT_WIFI_CONN);
        ecaPathMap.put("huawei.event.", EVENT_DEVICE_DEFAULTVALUE);
        ecaPathMap.put("conditions.huawei.device.LocationInRange", EVENT_LOCATION_EXIT_AND_ENTER);
        ecaPathMap.put("conditions.huawei.device.LocationOutRange", EVENT_LOCATION_EXIT_AND_ENTER);
        ecaPathMap.put("conditions.huawei.device.bluetoothConnected", EVENT_WIFI_CONN);
        ecaPathMap.put("conditions.huawei.device.wifiConnected", EVENT_WIFI_CONN);
        ecaPathMap.put("conditions.huawei.device.appStatusForeground", CONDITION_SELECTAPP);
        ecaPathMap.put("conditions.huawei.device.appStatusBackground", CONDITION_SELECTAPP);
        ecaPathMap.put("actions.huawei.device.speakNavigation", ACTION_NAVIGATION);
        ecaPathMap.put("actions.huawei.device.startNavigation", ACTION_DEVICE_STARTNAVIGATION);
        ecaPathMap.put("actions.huawei.device.connectBluetooth", ACTION_INPUT_DEVICE);
        ecaPathMap.put("custom.action.connectBluetooth", ACTION_INPUT_DEVICE);
        ecaPathMap.put("events.huawei.ca.bluetoothDeviceDisconnected", EVENT_WIFI_CONN);
        ecaPathMap.put("events.huawei.iot.userOpenDoor", EVENT_DEVICE_DEFAULTVALUE);
        ecaPathMap.put("events.huawei.iot.closeDoorOnReturn", EVENT_DEVICE_DEFAULTVALUE);
        // These types also have ecaPathMap entries because detectionEcaArray applies their path
        // list to each sub-action.
        nestActionList.add("custom.action.speakWeather");
        nestActionList.add("custom.action.playRecordAndDelay");
        nestActionList.add("custom.action.connectBluetooth");
        generalList.add("actions.huawei.cloud.");
        generalList.add("huawei.event.");
    }

    /**
     * True when there is something to validate: the type is in nestActionList, the action has a
     * non-empty input list, or some sub-action has one.
     */
    private boolean isInputNull(ScenarioAction action) {
        if (nestActionList.contains(action.getActionType())) {
            return true;
        }

        if (action.getInput() != null && action.getInput().size() != 0) {
            return true;
        }
        if (action.getActions() != null && action.getActions().size() != 0) {
            for (int i = 0; i < action.getActions().size(); i++) {
                if (action.getActions().get(i).getInput() != null && action.getActions().get(i).getInput().size() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * checks whether the policy action or one of its sub actions lacks a required value.
     *
     * @param action Specify ScenarioAction.
     * @return true if a required value is missing, otherwise false.
     */
    public boolean judgeActionArray(ScenarioAction action) {
        // An action with no input anywhere is reported complete without further checks.
        if (!isInputNull(action)) {
            return false;
        }
        if (action.getConditions() != null && action.getConditions().size() != 0) {
            if (detectionConditions(action.getConditions())) {
                return true;
            }
        }
        // With sub-actions present, only they are judged, and the first incomplete one returns
        // true. A sub-action without its own input counts as complete, because judgeActionLegal
        // repeats the isInputNull check.
        if (action.getActions() != null && action.getActions().size() != 0) {
            for (int index = 0; index < action.getActions().size(); index++) {
                if (judgeActionLegal(action.getActions().get(index))) {
                    return true;
                }
            }
            return false;
        } else {
            return judgeActionLegal(action);
        }
    }

    /**
     * checks whether the policy action lacks a required value.
     *
     * @param action Specify ScenarioAction.
     * @return true if a required value is missing, otherwise false.
     */
    public boolean judgeActionLegal(ScenarioAction action) {
        if (!isInputNull(action)) {
            return false;
        }
        if (action.getConditions() != null && action.getConditions().size() != 0) {
            if (detectionConditions(action.getConditions())) {
                return true;
            }
        }
        String actionType = action.getActionType();
        // Order matters: the generalList substring match is tried first, then nestActionList, then
        // the plain path list. For example, setWlan reaches the last branch and requires
        // input.action.
        if (generalEca(actionType)) {
            FastLogger.info("execute method detectionEcaObject");
            return detectionEcaObject(action, INPUT_TARGETENTITY, "targetEntity");
        } else if (nestActionList.contains(actionType)) {
            FastLogger.info("execute method detectionEcaArray");
            // Sub-actions are checked against the parent's path list, e.g. input.city for
            // speakWeather.
            return detectionEcaArray(action.getActions(), getActionType(actionType));
        } else {
            FastLogger.info("execute method detectionEca");
            return detectionEca(action, getActionType(actionType));
        }
    }
}
