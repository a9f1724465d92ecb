package com.huawei.hiscenario.devices.scenedetail;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.detail.bean.DeviceStatusInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;

import java.util.List;

/**
 * The device status shown on a device scene: the scene keeps it in the first action input that carries a
 * "ts" (status time) beside its "value"; a newer status from the device is written there.
 */
public final class DeviceStatusHelper {
    private DeviceStatusHelper() {
    }

    /**
     * The first reported characteristic that carries a time, or null.
     */
    public static DeviceStatusInfo.ServicesBean.CharacteristicBean findCharacteristic(
        List<DeviceStatusInfo.ServicesBean> services) {
        if (services == null) {
            return null;
        }
        for (DeviceStatusInfo.ServicesBean service : services) {
            if (service == null || service.getCharacteristic() == null) {
                continue;
            }
            for (DeviceStatusInfo.ServicesBean.CharacteristicBean bean : service.getCharacteristic()) {
                if (bean != null && !TextUtils.isEmpty(bean.getTs())) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static String getStatusTs(ScenarioDetail detail) {
        JsonObject status = findStatusInput(detail);
        return status == null ? "" : GsonUtils.optString(status, "ts");
    }

    public static void applyStatusValue(Object value, ScenarioDetail detail) {
        JsonObject status = findStatusInput(detail);
        if (status != null) {
            status.add("value", GsonUtils.getGson().toJsonTree(value));
        }
    }

    /**
     * The device the scene acts on: the target of its first action that names one.
     */
    public static String getDeviceId(ScenarioDetail detail) {
        for (ScenarioAction action : actions(detail)) {
            if (!TextUtils.isEmpty(action.getTargetId())) {
                return action.getTargetId();
            }
        }
        return null;
    }

    private static JsonObject findStatusInput(ScenarioDetail detail) {
        for (ScenarioAction action : actions(detail)) {
            if (action.getInput() == null) {
                continue;
            }
            for (JsonObject input : action.getInput()) {
                if (input != null && input.has("ts")) {
                    return input;
                }
            }
        }
        return null;
    }

    private static List<ScenarioAction> actions(ScenarioDetail detail) {
        List<ScenarioAction> all = new java.util.ArrayList<>();
        if (detail == null || detail.getFlow() == null) {
            return all;
        }
        for (ScenarioInfo info : detail.getFlow()) {
            if (info != null && info.getActions() != null) {
                all.addAll(info.getActions());
            }
        }
        return all;
    }
}
