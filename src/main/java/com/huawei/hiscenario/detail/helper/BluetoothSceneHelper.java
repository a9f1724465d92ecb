/*
 * Fills the single paired Bluetooth device's name into the Bluetooth triggers and connect actions
 * of a scenario. The fill is done only when the adapter is enabled and exactly one device is
 * paired. handleBluetoothScene collects matching events and actions from every flow.
 * paramsFillValue and actionFill then set the empty parameter field, and titleFillValue rewrites
 * the Bluetooth placeholder in the title. Values that are already set are left untouched.
 */
package com.huawei.hiscenario.detail.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.BluetoothUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSceneHelper {

    public static boolean checkBluetoothEnable() {
        return getBluetoothAdapter().isEnabled();
    }

    public static void handleBluetoothScene(ScenarioDetail detail) throws GsonUtilException {
        if (!checkBluetoothEnable()) {
            return;
        }

        List<BluetoothDevice> paired = new ArrayList<>();
        paired.addAll(BluetoothUtils.getBluetoothPairedDevices());
        // With zero or several paired devices, no single name can be chosen, so the scenario is
        // left unchanged.
        if (paired.size() != 1) {
            return;
        }
        String deviceName = paired.iterator().next().getName();
        List<ScenarioTriggerEvent> bluetoothEvents = findBluetoothEvents(detail);
        for (ScenarioTriggerEvent bluetoothEvent : bluetoothEvents) {
            // Connect and disconnect events keep the name under the "name" parameter; the connect
            // event uses "select". The action type in bluetoothTypes never reaches a case here.
            switch (bluetoothEvent.getEventType()) {
                case "events.huawei.ca.bluetoothDeviceConnected":
                case "events.huawei.ca.bluetoothDeviceDisconnected":
                    paramsFillValue(deviceName, bluetoothEvent, "name");
                    break;
                case "huawei.events.bluetoothConnectEvent":
                    paramsFillValue(deviceName, bluetoothEvent, "select");
                    break;
                default:
                    break;
            }
        }

        List<ScenarioAction> bluetoothActions = findBluetoothActions(detail);
        for (ScenarioAction bluetoothAction : bluetoothActions) {
            inputFillValue(deviceName, bluetoothAction);
        }
    }

    /**
     * Membership is tested by substring search in the comma-joined bluetoothTypes string, not by
     * exact list lookup.
     */
    public static List<ScenarioTriggerEvent> findBluetoothEvents(ScenarioDetail detail) {
        List<ScenarioTriggerEvent> result = new ArrayList<>();
        List<ScenarioInfo> triggers = detail.getFlow();
        for (ScenarioInfo scenarioTrigger : triggers) {
            for (ScenarioTriggerEvent trigger : scenarioTrigger.getTrigger().getEvents()) {
                if (bluetoothTypes.contains(trigger.getEventType())) {
                    result.add(trigger);
                }
            }
        }
        return result;
    }

    /**
     * Collects actions of a matching type, plus each parent action that has at least one matching
     * direct sub-action. The parent is added once, because the loop breaks at the first match.
     */
    private static List<ScenarioAction> findBluetoothActions(ScenarioDetail detail) {
        List<ScenarioAction> result = new ArrayList<>();
        List<ScenarioInfo> trigger = detail.getFlow();
        for (ScenarioInfo scenarioTrigger : trigger) {
            List<ScenarioAction> actions = scenarioTrigger.getActions();
            for (ScenarioAction action : actions) {
                if (bluetoothTypes.contains(action.getActionType())) {
                    result.add(action);
                }
                if (CollectionUtils.isNotEmpty(action.getActions())) {
                    List<ScenarioAction> subActions = action.getActions();
                    for (ScenarioAction subAction : subActions) {
                        if (bluetoothTypes.contains(subAction.getActionType())) {
                            result.add(action);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks up the filter key's object in the event params. It fills defaultValue and the title
     * only when defaultValue is empty, and then stores the same params object back on the event.
     */
    private static void paramsFillValue(String deviceName, ScenarioTriggerEvent event, String filter)
        throws GsonUtilException {
        JsonObject params = event.getParams();
        JsonObject nameObject = GsonUtils.getJsonObject(params, filter);
        String defaultValue = GsonUtils.getString(nameObject, "defaultValue");
        if (!TextUtils.isEmpty(defaultValue)) {
            return;
        }
        event.setTitle(titleFillValue(deviceName, event.getTitle()));
        GsonUtils.put(nameObject, "defaultValue", deviceName);
        event.setParams(params);
    }

    /**
     * An action without input is treated as a group, and each of its sub-actions is checked.
     * Otherwise the action itself is checked. In both cases the title written is the outer
     * action's.
     */
    private static void inputFillValue(String deviceName, ScenarioAction action) throws GsonUtilException {
        if (CollectionUtils.isEmpty(action.getInput())) {
            List<ScenarioAction> subActions = action.getActions();
            for (ScenarioAction subAction : subActions) {
                actionFill(deviceName, action, subAction);
            }
        } else {
            actionFill(deviceName, action, action);
        }
    }

    private static void actionFill(String deviceName, ScenarioAction action, ScenarioAction subAction)
        throws GsonUtilException {
        if (subAction.getActionType().equals("actions.huawei.device.connectBluetooth")) {
            List<JsonObject> inputs = subAction.getInput();
            if (CollectionUtils.isNotEmpty(inputs)) {
                // Only the first input object is read and filled.
                JsonObject input = inputs.get(0);
                String device = GsonUtils.getString(input, "device");
                if (TextUtils.isEmpty(device)) {
                    action.setTitle(titleFillValue(deviceName, action.getTitle()));
                    GsonUtils.put(input, "device", deviceName);
                }
            }
        }
    }

    /**
     * Replaces the text between a Bluetooth placeholder key and the next "}" with the device name,
     * trying the select key first. For example, "a{ui.huawei.selectBluetooth=Old}b" with name Car
     * becomes "a{ui.huawei.selectBluetooth=Car}b". A title with neither key is returned unchanged.
     */
    private static String titleFillValue(String deviceName, String title) {
        int index = title.indexOf("ui.huawei.selectBluetooth=");
        String prefix = "ui.huawei.selectBluetooth=";
        if (index == -1) {
            index = title.indexOf("ui.huawei.connectTitleBluetooth=");
            prefix = "ui.huawei.connectTitleBluetooth=";
        }
        if (index == -1) {
            return title;
        }
        int end = title.indexOf("}", index);
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        return title.substring(0, index + prefix.length()) + deviceName + title.substring(end);
    }

    private static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Comma-joined list of the three Bluetooth event types and the connect action type; the find
     * methods search it as a single string.
     */
    private static String bluetoothTypes = "events.huawei.ca.bluetoothDeviceConnected,"
        + "huawei.events.bluetoothConnectEvent," + "events.huawei.ca.bluetoothDeviceDisconnected,"
        + "actions.huawei.device.connectBluetooth";
}
