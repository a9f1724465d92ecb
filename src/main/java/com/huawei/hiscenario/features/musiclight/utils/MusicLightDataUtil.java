package com.huawei.hiscenario.features.musiclight.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.features.musiclight.bean.LightModeInfo;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * The music light settings of a dialog: the chosen lights are the ids in the first input's
 * targetEntity.lightDeviceId, the applied mode is lightModeConf.lightModeId of the same input.
 */
public class MusicLightDataUtil {
    private static final int MAX_TARGET_LIGHTS = 4;

    private MusicLightDataUtil() {
    }

    /**
     * The first input object, or a new unstored object when there is none (writes to it are lost;
     * writers call ensureInput first).
     */
    public static JsonObject getUserSelect(DialogParams dialogParams) {
        if (dialogParams == null || CollectionUtils.isEmpty(dialogParams.getInput())) {
            return new JsonObject();
        }
        return dialogParams.getInput().get(0);
    }

    private static void ensureInput(DialogParams dialogParams) {
        if (CollectionUtils.isEmpty(dialogParams.getInput())) {
            List<JsonObject> list = new ArrayList<>();
            list.add(new JsonObject());
            dialogParams.setInput(list);
        }
    }

    private static JsonArray getTargetIds(DialogParams dialogParams) {
        JsonObject targetEntity = getUserSelect(dialogParams).getAsJsonObject("targetEntity");
        return targetEntity == null ? null : targetEntity.getAsJsonArray("lightDeviceId");
    }

    /**
     * The chosen lights, in the order of the target ids.
     */
    public static List<LightInfo> getUserSelectLights(LightModeInfo lightModeInfo, DialogParams dialogParams) {
        List<LightInfo> result = new ArrayList<>();
        JsonArray ids = getTargetIds(dialogParams);
        if (lightModeInfo == null || CollectionUtils.isEmpty(lightModeInfo.getLightList()) || ids == null) {
            return result;
        }
        Map<String, LightInfo> idMap = new HashMap<>();
        for (LightInfo light : lightModeInfo.getLightList()) {
            idMap.put(light.getDevId(), light);
        }
        for (JsonElement id : ids) {
            LightInfo light = idMap.get(id.getAsString());
            if (light != null) {
                result.add(light);
            }
        }
        return result;
    }

    /**
     * The lights not chosen, in the order of the light list.
     */
    public static List<LightInfo> getUserUnselectLights(LightModeInfo lightModeInfo, DialogParams dialogParams) {
        List<LightInfo> result = new ArrayList<>();
        JsonArray ids = getTargetIds(dialogParams);
        if (lightModeInfo == null || CollectionUtils.isEmpty(lightModeInfo.getLightList()) || ids == null) {
            return result;
        }
        Set<String> idSet = new HashSet<>();
        for (JsonElement id : ids) {
            idSet.add(id.getAsString());
        }
        for (LightInfo light : lightModeInfo.getLightList()) {
            if (!idSet.contains(light.getDevId())) {
                result.add(light);
            }
        }
        return result;
    }

    /**
     * The lights of currentLights whose id is not in the new id array.
     */
    public static List<LightInfo> getRemovedLights(List<LightInfo> currentLights, JsonArray newIds) {
        Set<String> idSet = new HashSet<>();
        for (JsonElement id : newIds) {
            idSet.add(id.getAsString());
        }
        List<LightInfo> removed = new ArrayList<>();
        for (LightInfo light : currentLights) {
            if (!idSet.contains(light.getDevId())) {
                removed.add(light);
            }
        }
        return removed;
    }

    /**
     * Replaces the chosen light ids.
     */
    public static void updateSelectLights(DialogParams dialogParams, JsonArray ids) {
        ensureInput(dialogParams);
        JsonObject input = getUserSelect(dialogParams);
        JsonObject targetEntity = input.getAsJsonObject("targetEntity");
        if (targetEntity == null) {
            targetEntity = new JsonObject();
            input.add("targetEntity", targetEntity);
        }
        targetEntity.add("lightDeviceId", ids);
    }

    public static void removeSelectLight(DialogParams dialogParams, LightInfo light) {
        JsonArray ids = getTargetIds(dialogParams);
        if (ids != null) {
            ids.remove(new JsonPrimitive(light.getDevId()));
        }
    }

    /**
     * Writes the comma-separated light ids (the first four) into the first input's targetEntity.
     */
    public static void setSelectLights(List<JsonObject> input, String lightDeviceIds) {
        if (CollectionUtils.isEmpty(input) || TextUtils.isEmpty(lightDeviceIds)) {
            return;
        }
        JsonArray ids = new JsonArray();
        for (String id : lightDeviceIds.split(",")) {
            ids.add(id);
            if (ids.size() == MAX_TARGET_LIGHTS) {
                break;
            }
        }
        JsonObject target = input.get(0);
        JsonObject targetEntity = target.getAsJsonObject("targetEntity");
        if (targetEntity == null) {
            targetEntity = new JsonObject();
            target.add("targetEntity", targetEntity);
        }
        targetEntity.add("lightDeviceId", ids);
    }

    /**
     * Marks the mode as applied in the dialog input.
     */
    public static void updateSelectMode(DialogParams dialogParams, String modeId) {
        ensureInput(dialogParams);
        JsonObject input = getUserSelect(dialogParams);
        JsonObject modeConf = input.getAsJsonObject("lightModeConf");
        if (modeConf == null) {
            modeConf = new JsonObject();
            input.add("lightModeConf", modeConf);
        }
        modeConf.addProperty("lightModeId", modeId);
    }

    /**
     * A new trail id in the input, so the saved mode is sent again even when nothing else changed.
     */
    public static void addSometrail(DialogParams dialogParams) {
        ensureInput(dialogParams);
        getUserSelect(dialogParams).addProperty("trail", UUID.randomUUID().toString());
    }

    private static String getAppliedModeId(DialogParams dialogParams) {
        JsonObject modeConf = getUserSelect(dialogParams).getAsJsonObject("lightModeConf");
        JsonElement modeId = modeConf == null ? null : modeConf.get("lightModeId");
        return modeId == null || modeId.isJsonNull() ? null : modeId.getAsString();
    }

    /**
     * The mode list (never null) with the mode of the dialog input marked applied.
     */
    public static List<ModeInfo> getModeData(LightModeInfo lightModeInfo, DialogParams dialogParams) {
        List<ModeInfo> modes = lightModeInfo == null ? null : lightModeInfo.getModeList();
        List<ModeInfo> modeList = modes == null ? new ArrayList<>() : modes;
        String appliedId = getAppliedModeId(dialogParams);
        if (appliedId != null) {
            for (ModeInfo mode : modeList) {
                if (Objects.equals(mode.getId(), appliedId)) {
                    mode.setApplied(true);
                }
            }
        }
        return modeList;
    }

    /**
     * The name of the mode applied in the dialog input, or null.
     */
    public static String getSelectModeName(List<ModeInfo> modeList, DialogParams dialogParams) {
        String appliedId = getAppliedModeId(dialogParams);
        String name = null;
        if (appliedId != null && modeList != null) {
            for (ModeInfo mode : modeList) {
                if (Objects.equals(mode.getId(), appliedId)) {
                    name = mode.getName();
                }
            }
        }
        return name;
    }

    /**
     * Custom (non default) modes first; within each kind the applied one first, then by name.
     */
    public static void sortModeInfos(List<ModeInfo> modes) {
        Collections.sort(modes, (o1, o2) -> {
            if (o1.isDefault() == o2.isDefault()) {
                if (o1.isApplied()) {
                    return -1;
                }
                if (o2.isApplied()) {
                    return 1;
                }
                return o1.getName().compareTo(o2.getName());
            }
            return o1.isDefault() ? 1 : -1;
        });
    }

    /**
     * The position of the mode in the list, 0 when it is not there.
     */
    public static int getIdxOfMode(List<ModeInfo> modeList, String modeId) {
        for (int i = 0; i < modeList.size(); i++) {
            if (Objects.equals(modeList.get(i).getId(), modeId)) {
                return i;
            }
        }
        return 0;
    }

    public static int getCustomModeNum(List<ModeInfo> modeList) {
        int custom = 0;
        for (ModeInfo mode : modeList) {
            if (!mode.isDefault()) {
                custom++;
            }
        }
        return custom;
    }

    public static void removeItem(String modeId, List<ModeInfo> modeList) {
        if (CollectionUtils.isEmpty(modeList)) {
            return;
        }
        for (Iterator<ModeInfo> it = modeList.iterator(); it.hasNext(); ) {
            if (Objects.equals(modeId, it.next().getId())) {
                it.remove();
                return;
            }
        }
    }

    /**
     * The light device types of the bubble: the part of its type category between '(' and ')'.
     */
    public static String getDevTypes(DialogParams dialogParams) {
        BubbleBean bubble = dialogParams == null ? null : dialogParams.getBubbleBean();
        String category = bubble == null ? null : bubble.getOnlyTypeCategory();
        if (category == null) {
            return "";
        }
        return category.substring(category.indexOf('(') + 1, Math.max(category.indexOf(')'), 0));
    }

    /**
     * Fills the light list with the user's devices whose type is one of devTypes.
     */
    public static void fillLightInfo(LightModeInfo lightModeInfo, String devTypes) {
        List<DeviceInfo> devices = SceneFragmentHelper.getDataDeviceList();
        if (devices.isEmpty()) {
            SceneFragmentHelper.initDeviceInfo();
            devices = SceneFragmentHelper.getDataDeviceList();
        }
        if (devices.isEmpty()) {
            return;
        }
        List<LightInfo> lights = new ArrayList<>();
        for (DeviceInfo device : devices) {
            if (device.getDeviceType() == null || !devTypes.contains(device.getDeviceType())) {
                continue;
            }
            LightInfo light = new LightInfo();
            light.setDevName(device.getDeviceName());
            light.setDevType(device.getDeviceType());
            light.setDevId(device.getDeviceId());
            light.setIcon(device.getDeviceIcon());
            light.setLocation(device.getDeviceLocation());
            lights.add(light);
        }
        lightModeInfo.setLightList(lights);
    }

    /**
     * The first two names joined by ","; with more lights the count is added ("a,b and 3 more").
     */
    public static String getFormateLightName(List<LightInfo> lights, Context context) {
        String[] names = new String[lights.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = lights.get(i).getDevName();
        }
        return formatNames(names, context);
    }

    private static String formatNames(String[] names, Context context) {
        StringBuilder builder = new StringBuilder();
        int count = Math.min(names.length, 2);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(names[i]);
        }
        String result = builder.toString();
        if (names.length > 2) {
            result = context.getResources().getQuantityString(R.plurals.hiscenario_light_num, names.length, result,
                names.length);
        }
        return result;
    }

    /**
     * "lights" + "follow the music rhythm" + "(mode)", the text shown in the scene for the action.
     */
    public static String getShowName(String lightNames, String modeName, Context context) {
        String mode = TextUtils.isEmpty(modeName) ? context.getString(R.string.music_light_specific_mode)
            : modeName + context.getString(R.string.music_light_model);
        return lightNames + context.getString(R.string.music_light_rhythm_with_music) + "(" + mode + ")";
    }

    /**
     * The shown text for comma-separated light names (the first four).
     */
    public static String getShowName4Lights(String lightNames, Context context) {
        if (TextUtils.isEmpty(lightNames)) {
            return "";
        }
        String[] names = lightNames.split(",");
        if (names.length > MAX_TARGET_LIGHTS) {
            names = Arrays.copyOf(names, MAX_TARGET_LIGHTS);
        }
        return getShowName(formatNames(names, context), "", context);
    }

    /**
     * The action text while the lights still have to be bought.
     */
    public static String getPurchaseName() {
        Context context = AppContext.getContext();
        return context.getString(R.string.music_light_specific_light) + "("
            + context.getString(R.string.hiscenario_purchase_tips) + ")"
            + context.getString(R.string.music_light_rhythm_with_music) + "("
            + context.getString(R.string.music_light_specific_mode) + ")";
    }
}
