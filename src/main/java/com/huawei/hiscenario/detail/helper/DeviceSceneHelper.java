/*
 * Looks up a device's current scenes through the network service and uses them to keep
 * scene-selection bubbles up to date. getDeviceScene reports the raw response body, or a failure,
 * to a QueryDeviceSceneCallback. getSceneMap turns that body into a map from scene id to scene
 * name, and handleCloudResponse uses the map to rename, or mark as deleted, the scene text shown
 * in a ShowData's bubbles. deviceNotHomeComputer and getBubbleDescByCapId are lookups that pick
 * the target device and the bubble text for a capability id.
 */
package com.huawei.hiscenario.detail.helper;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.constant.ScenarioConstants;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.HomeComputerInfo;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.bean.DeviceStatusInfo;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceSceneHelper {

    public static void getDeviceScene(String devId, QueryDeviceSceneCallback queryDeviceSceneCallback) {
        NetworkService.proxy().queryDeviceNowStatus(devId).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> response) {
                // An OK response reports success; non-OK responses and failures report failure
                // to queryDeviceSceneCallback.
                if (response.isOK()) {
                    queryDeviceSceneCallback.onQueryDeviceAbilitySuccess(response.getBody());
                } else {
                    queryDeviceSceneCallback.onQueryDeviceAbilityFailed();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                FastLogger.debug("query device scene fail");
                queryDeviceSceneCallback.onQueryDeviceAbilityFailed();
            }
        });
    }

    /**
     * Keeps only services whose sid is a scene type, and within them only "scene" characteristics.
     * Each entry's id and name go into the map, and a later duplicate id overwrites the earlier
     * one. A parse failure is logged, and whatever was collected so far is returned.
     */
    public static Map<Integer, String> getSceneMap(String deviceScene) {
        Map<Integer, String> sceneIdAndName = new HashMap<>();
        try {
            DeviceStatusInfo deviceStatusInfo =
                    GsonUtils.fromJson(deviceScene, DeviceStatusInfo.class);
            List<DeviceStatusInfo.ServicesBean> services = deviceStatusInfo.getServices();
            if (CollectionUtils.isEmpty(services)) {
                return sceneIdAndName;
            }
            for (DeviceStatusInfo.ServicesBean servicesBean : services) {
                if (!ScenarioConstants.getSceneType().contains(servicesBean.getSid())) {
                    continue;
                }

                if (CollectionUtils.isEmpty(servicesBean.getCharacteristic())) {
                    continue;
                }

                for (DeviceStatusInfo.ServicesBean.CharacteristicBean characteristicBean :
                        servicesBean.getCharacteristic()) {
                    if (!"scene".equals(characteristicBean.getCharacter())) {
                        continue;
                    }

                    List<Map<String, Object>> valueObj =
                            (List<Map<String, Object>>) characteristicBean.getValue();
                    if (CollectionUtils.isEmpty(valueObj)) {
                        continue;
                    }
                    for (Map<String, Object> map : valueObj) {
                        Object sceneIdObj = map.get("id");
                        Object sceneNameObj = map.get("name");
                        // Gson reads untyped JSON numbers as Double, so an id of 3 arrives as 3.0
                        // and is stored as key 3.
                        sceneIdAndName.put(((Double) sceneIdObj).intValue(),
                                String.valueOf(sceneNameObj));
                    }
                }
            }
        } catch (GsonUtilException e) {
            FastLogger.error("parse deviceScene JSONString failed");
        }
        return sceneIdAndName;
    }

    /**
     * Returns true only when targetEntity has a destDeviceId that is not in devIds. A known device
     * id copies the device and capability ids into homeComputerInfo. Missing keys return false and
     * leave homeComputerInfo unchanged.
     */
    public static boolean deviceNotHomeComputer(Set<String> devIds, HomeComputerInfo homeComputerInfo,
                                                JsonObject jsonObject) throws GsonUtilException {
        if (jsonObject.has("targetEntity")) {
            JsonObject targetDevice = GsonUtils.getJsonObject(jsonObject,"targetEntity");
            if (targetDevice.has("destDeviceId")) {
                String deviceId = GsonUtils.getString(targetDevice, "destDeviceId");
                if (!devIds.contains(deviceId)) {
                    return true;
                } else {
                    String capabilityId = GsonUtils.getString(targetDevice, "capabilityId");
                    homeComputerInfo.setDeviceId(deviceId);
                    homeComputerInfo.setCapabilityId(capabilityId);
                }
            }
        }
        return false;
    }

    /**
     * Returns the description of the last bubble whose paramsKey contains capabilityId, or "" when
     * capabilityId is null or nothing matches.
     */
    public static String getBubbleDescByCapId(ShowData showData, String capabilityId) {
        String bubbleDesc = "";
        List<BubbleBean> bubbleBeans = showData.getActionItem().getBubbleBeans();
        if (capabilityId == null) {
            return bubbleDesc;
        }
        for (BubbleBean bubbleBean : bubbleBeans) {
            String paramKey = bubbleBean.getParamsKey();
            if (paramKey == null) {
                continue;
            }
            if (paramKey.contains(capabilityId)) {
                bubbleDesc = bubbleBean.getBubbleDescription();
            }
        }
        return bubbleDesc;
    }

    public static void handleCloudResponse(String deviceScene, HomeComputerInfo homeComputerInfo,
                                           ShowData showData) {
        // A scene id missing from the device's current scenes keeps the old name and appends the
        // localized deleted label. An unchanged name returns early and leaves the bubbles
        // untouched.
        Map<Integer, String> sceneIdAndName = getSceneMap(deviceScene);
        Integer sceneId = homeComputerInfo.getId();
        String oldSceneName = homeComputerInfo.getName();
        String newSceneName;
        if (!sceneIdAndName.containsKey(sceneId)) {
            newSceneName = oldSceneName + " "
                    + AppContext.getContext()
                            .getString(R.string.hiscenario_scene_action_select_scene_delete_va);
        } else {
            newSceneName = sceneIdAndName.get(sceneId);
            if (oldSceneName.equals(newSceneName)) {
                return;
            }
        }

        List<BubbleBean> bubbleBeans = showData.getActionItem().getBubbleBeans();
        String capabilityId = homeComputerInfo.getCapabilityId();
        for (BubbleBean bubbleBean : bubbleBeans) {
            String paramKey = bubbleBean.getParamsKey();
            if (paramKey == null || capabilityId == null || !paramKey.contains(capabilityId)) {
                continue;
            }

            String oldBubbleDesc = bubbleBean.getBubbleDescription();
            String newBubbleDesc;
            // For the auto-scene capability, the scene name goes before the last "-". For any
            // other capability, it replaces the part after the first "-". For example, "Room-Old"
            // becomes "Room-NewName".
            if (capabilityId.equals("iot_common_central_control_autoScene_more")) {
                int lastIndex = oldBubbleDesc.lastIndexOf("-");
                String prefix = oldBubbleDesc.substring(lastIndex + 1);
                newBubbleDesc = TextUtils.join("-", new String[] {newSceneName, prefix});
            } else {
                String suffix = oldBubbleDesc.substring(0, oldBubbleDesc.indexOf("-"));
                newBubbleDesc = TextUtils.join("-", new String[] {suffix, newSceneName});
            }
            bubbleBean.setBubbleDescription(newBubbleDesc);
            int lenDis = newBubbleDesc.length() - oldBubbleDesc.length();
            // The UI end index moves by the length change. In the example above, 8 characters
            // become 12, so the index grows by 4.
            bubbleBean.setUIEndIndex(bubbleBean.getUIEndIndex() + lenDis);

            String nameDesc = showData.getActionItem().getNameDescription();
            // The same old text is replaced in the full name description, so it keeps matching the
            // bubble.
            nameDesc = nameDesc.replace(oldBubbleDesc, newBubbleDesc);
            showData.getActionItem().setNameDescription(nameDesc);
        }
    }

    /**
     * Receives the outcome of getDeviceScene: the raw response body when the response is OK, and
     * no value on a non-OK response or a network failure.
     */
    public interface QueryDeviceSceneCallback {
        void onQueryDeviceAbilitySuccess(String deviceScene);

        void onQueryDeviceAbilityFailed();
    }
}
