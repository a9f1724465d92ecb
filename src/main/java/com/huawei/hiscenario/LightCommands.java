/*
 * Static helpers that read and edit the light-mode state of a dialog. The first JsonObject of the
 * DialogParams input holds targetEntity.lightDeviceId, an array of light device ids, and
 * lightModeConf.lightModeId, the applied mode. getInputJson is the shared way in, and writers call
 * ensureInputList first so their edits land in the real input rather than in a detached object.
 * Other helpers build LightInfo lists from the device list cached in DataStore, mark, count, find
 * and sort ModeInfo lists, and build display strings from string resources.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.common.jdk8.StreamX;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.musiclight.bean.LightInfo;
import com.huawei.wisescenario.musiclight.bean.LightModeInfo;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 灯光命令类
 *
 */
public class LightCommands {
    public static final Logger logger = LoggerFactory.getLogger(LightCommands.class);

    /**
     * Builds the light list from the device list cached as JSON in DataStore. If the cache is
     * empty, SceneFragmentHelper.initDeviceInfo is asked to fill it and the key is read again. On
     * a parse failure or an empty list it returns without touching lightModeInfo, so any earlier
     * light list stays.
     */
    public static void setLightListByType(LightModeInfo lightModeInfo, String lightTypes) {
        DataStore dataStore = DataStore.getInstance();
        String deviceInfoStr = dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_");
        if (TextUtils.isEmpty(deviceInfoStr)) {
            SceneFragmentHelper.initDeviceInfo();
            deviceInfoStr = dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_");
        }
        List<DeviceInfo> deviceInfoList = null;
        try {
            deviceInfoList = GsonUtils.fromJson(deviceInfoStr, new TypeToken<List<DeviceInfo>>() {}.getType());
        } catch (JsonParseException2 e) {
            logger.error("parse deviceInfoStr failed");
        }
        if (CollectionUtils.isEmpty((Collection<?>) deviceInfoList)) {
            return;
        }

        List<LightInfo> lightList = new ArrayList<>();
        for (DeviceInfo info : deviceInfoList) {
            // lightTypes is tested with String.contains, so a device is kept when its type appears
            // anywhere inside lightTypes as a substring, not only as a whole list item.
            if (!lightTypes.contains(info.getDeviceType())) {
                continue;
            }
            LightInfo light = new LightInfo();
            light.setDevName(info.getDeviceName());
            light.setDevType(info.getDeviceType());
            light.setDevId(info.getDeviceId());
            light.setIcon(info.getDeviceIcon());
            light.setLocation(info.getDeviceLocation());
            lightList.add(light);
        }
        // The light list is replaced, not merged.
        lightModeInfo.setLightList(lightList);
    }

    // 取气泡类型分类中括号内的部分
    public static String getBubbleTypeName(DialogParams params) {
        String typeName = ValueChain.of(params)
                .map(DialogParams::getBubbleBean)
                .map(BubbleBean::getOnlyTypeCategory)
                .map(it -> {
                    // Takes the text between the first '(' and the first ')'. For "Lights(Music)"
                    // the indices are 6 and 12, so the substring runs from 7 to 12 and gives
                    // "Music".
                    return SafeString.substring(it, it.indexOf('(') + 1, it.indexOf(')'));
                }).value;
        // A null result from the chain becomes an empty string, so callers never get null.
        return typeName == null ? "" : typeName;
    }

    /**
     * 将逗号分隔的灯 deviceId（最多取前4个）写入第一个对象的 targetEntity
     *
     * @param targets 对话输入列表
     * @param lightDeviceIds 逗号分隔的灯 deviceId
     */
    public static void setLightDeviceIdsFromString(List<JsonObject> targets, String lightDeviceIds) {
        // Nothing is written when there are no targets or no ids.
        if (CollectionUtils.isEmpty(targets) || TextUtils.isEmpty(lightDeviceIds)) {
            return;
        }
        // Ids are kept as split, without trimming, and only the first four go in: "a,b,c,d,e"
        // gives [a,b,c,d].
        String[] splits = lightDeviceIds.split(",");
        JsonArray jsonArray = new JsonArray();
        int count = 0;
        for (String split : splits) {
            jsonArray.add(split);
            count++;
            if (count == 4) {
                break;
            }
        }

        // Only the first target is written. An existing targetEntity is reused, and its
        // lightDeviceId is replaced as a whole.
        JsonObject target = targets.get(0);
        JsonObject targetEntity = target.getAsJsonObject("targetEntity");
        if (targetEntity == null) {
            targetEntity = new JsonObject();
            target.add("targetEntity", targetEntity);
        }
        targetEntity.add("lightDeviceId", jsonArray);
    }

    /**
     * 获取模式列表，并将对话参数中已应用的模式标记为已应用
     */
    public static List<ModeInfo> getModeListWithApplied(LightModeInfo lightModeInfo, DialogParams dialogParams) {
        List<ModeInfo> emptyList = new ArrayList<>();
        List<ModeInfo> modes =
                ValueChain.of(lightModeInfo)
                        .map(LightModeInfo::getModeList)
                        .value;
        // modeList is the same list object that lightModeInfo holds, so the applied flags set
        // below change lightModeInfo itself.
        List<ModeInfo> modeList = modes == null ? emptyList : modes;
        JsonObject input = LightCommands.getInputJson(dialogParams);
        ValueChain.of(input.getAsJsonObject("lightModeConf")).map(it -> it.get("lightModeId"))
                .map(JsonElement::getAsString)
                .ifPresent(appliedModeId -> {
                    // Every mode whose id equals lightModeConf.lightModeId is flagged. Flags that
                    // are already true on other modes are not cleared.
                    for (ModeInfo modeInfo : modeList) {
                        if (Objects.equals(modeInfo.getId(), appliedModeId)) {
                            modeInfo.setApplied(true);
                        }
                    }
                });
        return modeList;
    }

    /**
     * 采用覆盖方式，更新target 中的所有light
     *
     * @param dialogParams 本轮提交的参数
     * @param idList 待设置的deviceId
     */
    public static void setLightDeviceIds(DialogParams dialogParams, JsonArray idList) {
        // The input list must exist before getInputJson is called; otherwise getInputJson would
        // hand back a detached empty object and the ids would be lost.
        LightCommands.ensureInputList(dialogParams);
        JsonObject inputJson = LightCommands.getInputJson(dialogParams);
        JsonObject targetEntity = inputJson.getAsJsonObject("targetEntity");
        if (targetEntity == null) {
            targetEntity = new JsonObject();
            inputJson.add("targetEntity", targetEntity);
        }
        // Replaces the whole array, so lights left out disappear. The caller's JsonArray is stored
        // itself, so later changes to it show up in the input.
        targetEntity.add("lightDeviceId", idList);
    }

    /**
     * 获取非默认模式的个数
     */
    public static int countNonDefaultModes(List<ModeInfo> modeList) {
        int cntDefaults =
                (int) StreamX.stream(modeList)
                        .filter(ModeInfo::isDefault)
                        .count();
        // For example, five modes with two defaults give 3.
        return modeList.size() - cntDefaults;
    }

    /**
     * 获取 modeId 在列表中的位置，如果没有，则返回第一项
     */
    public static int indexOfModeId(List<ModeInfo> modeList, String modeId) {
        for (int i = 0; i < modeList.size(); i++) {
            if (Objects.equals(modeList.get(i).getId(), modeId)) {
                return i;
            }
        }
        // A missing id falls back to 0, and an empty list also returns 0 even though it has no
        // element 0.
        return 0;
    }

    /**
     * Joins the specific-light text, then a purchase tip in parentheses unless the manufacturer
     * check is true, then the rhythm text with the specific-mode text in parentheses.
     */
    public static String getSpecificLightTitle() {
        Context context = AppContext.getContext();

        StringBuilder buffer = new StringBuilder();
        if (DeviceInfoUtils.isManufacturedByHonor()) {
            buffer.append(context.getString(R.string.music_light_specific_light));
        } else {
            buffer.append(context.getString(R.string.music_light_specific_light))
                    .append("(").append(context.getString(R.string.hiscenario_purchase_tips)).append(")");
        }
        buffer.append(context.getString(R.string.music_light_rhythm_with_music))
                .append("(").append(context.getString(R.string.music_light_specific_mode)).append(")");
        return buffer.toString();
    }

    /**
     * lightNums is a comma-separated name list. At most four names are used; they are formatted
     * and wrapped in a summary with no mode name, so the generic specific-mode text appears in the
     * parentheses.
     */
    public static String formatLightNames(String lightNums, Context context) {
        if (TextUtils.isEmpty(lightNums)) {
            return "";
        }
        String[] names = lightNums.split(",");
        // With "A,B,C,D,E" the array is cut to four, so the plural count used later is 4, not 5.
        if (names.length > 4) {
            names = Arrays.copyOf(names, 4);
        }
        String deviceNames = formatDeviceNames(names, context);
        return formatLightSummary(deviceNames, "", context);
    }

    /**
     * The result is lightNames followed by the rhythm text and a mode part in parentheses. The
     * mode part is the specific-mode text when modeName is empty, and otherwise modeName plus the
     * model suffix.
     */
    public static String formatLightSummary(String lightNames, String modeName, Context context) {
        String modeSummary ;
        if (TextUtils.isEmpty(modeName)) {
            modeSummary = context.getString(R.string.music_light_specific_mode);
        } else {
            modeSummary = new StringBuilder().append(modeName)
                    .append(context.getString(R.string.music_light_model)).toString();
        }
        StringBuilder summary = new StringBuilder(lightNames);
        summary.append(context.getString(R.string.music_light_rhythm_with_music))
                .append("(").append(modeSummary).append(")");
        return summary.toString();
    }

    //获取对话框中 设置过模式的模式名
    public static String getAppliedModeName(List<ModeInfo> modeList, DialogParams dialogParams) {
        // An AtomicReference lets the lambda hand a value back. If several modes share the applied
        // id, the last one's name wins; null is returned when none matches or no mode is set.
        AtomicReference<String> result = new AtomicReference<>();
        JsonObject input = LightCommands.getInputJson(dialogParams);
        ValueChain.of(input.getAsJsonObject("lightModeConf")).map(it -> it.get("lightModeId"))
                .map(JsonElement::getAsString)
                .ifPresent(appliedModeId -> {
                    for (ModeInfo info : modeList) {
                        if (Objects.equals(info.getId(), appliedModeId)) {
                            result.set(info.getName());
                        }
                    }
                });
        return result.get();
    }

    /**
     * Shows at most the first two names, joined by a comma. With more than two, the joined pair
     * and the full count go into a plural resource: [A,B,C] passes "A,B" and the count 3 to the
     * quantity string, [A] gives "A", and an empty array gives "".
     */
    public static String formatDeviceNames(String[] names, Context context) {
        StringBuilder builder = new StringBuilder();
        int cnt = Math.min(names.length, 2);
        for (int idx = 0; idx < cnt; idx++) {
            builder.append(names[idx]);
            if (idx != cnt - 1) {
                builder.append(",");
            }
        }
        String result = builder.toString();
        if (names.length > 2) {
            int length = names.length;
            result = context.getResources().getQuantityString(R.plurals.hiscenario_light_num, length, result, length);
        }
        return result;
    }

    /**
     * 找出target中的选中/未选中灯
     *
     * @param lightModeInfo 灯信息列表
     * @param dialogParams 对话参数
     * @param reverse 为 true 时按 target 顺序返回 target 中的灯，为 false 时返回不在 target 中的灯
     * @return 灯列表
     */
    public static List<LightInfo> getLightsByTarget(LightModeInfo lightModeInfo, DialogParams dialogParams, boolean reverse) {
        List<LightInfo> selectedLightList = new ArrayList<>();
        if (lightModeInfo == null) {
            return selectedLightList;
        }

        List<LightInfo> lightList = lightModeInfo.getLightList();
        if (CollectionUtils.isEmpty((Collection<?>) lightList)) {
            return selectedLightList;
        }

        JsonObject json = LightCommands.getInputJson(dialogParams);
        JsonArray idArray =
                ValueChain.of(json.getAsJsonObject("targetEntity"))
                        .map(it -> it.getAsJsonArray("lightDeviceId"))
                        .orElse(null);
        // With no lightDeviceId array both modes return an empty list, so reverse=false does not
        // then return all lights.
        if (idArray == null) {
            return selectedLightList;
        }

        if (reverse) {
            // Lights are keyed by device id so the target order can be followed. Ids with no
            // matching light are skipped, and a repeated id adds its light again.
            Map<String, LightInfo> idMap = new HashMap<>();
            for (LightInfo li : lightModeInfo.getLightList()) {
                idMap.put(li.getDevId(), li);
            }
            for (JsonElement el : idArray) {
                String id = el.getAsString();
                if (idMap.get(id) != null) {
                    selectedLightList.add(idMap.get(id));
                }
            }
        } else {
            // In this branch the result keeps lightList order and holds each light whose id is not
            // in the target.
            Set<String> idSet = new HashSet<>();
            for (JsonElement el : idArray) {
                idSet.add(el.getAsString());
            }
            for (LightInfo li : lightModeInfo.getLightList()) {
                if (!idSet.contains(li.getDevId())) {
                    selectedLightList.add(li);
                }
            }
        }

        return selectedLightList;
    }

    /**
     * Only a null or empty input list is replaced, by a list holding one empty object; an existing
     * input is left as it is.
     */
    public static void ensureInputList(DialogParams dialogParams) {
        if (CollectionUtils.isEmpty((Collection<?>) dialogParams.getInput())) {
            JsonObject target = new JsonObject();
            List<JsonObject> list = new ArrayList<>();
            list.add(target);
            dialogParams.setInput(list);
        }
    }

    public static void removeTargetLight(DialogParams dialogParams, LightInfo light) {
        JsonObject input = LightCommands.getInputJson(dialogParams);
        ValueChain.of(input.getAsJsonObject("targetEntity"))
                .map(it -> it.getAsJsonArray("lightDeviceId"))
                .ifPresent(it -> {
                    // JsonArray.remove drops only the first element equal to the id string. When
                    // there is no target array, nothing changes.
                    it.remove(new JsonPrimitive(light.getDevId()));
                });
    }

    /**
     * 采用覆盖方式，更新target 中的所有light
     *
     * @param dialogParams 本轮提交的参数
     * @param idList 待设置的deviceId
     */
    public static void setLightDeviceIdList(DialogParams dialogParams, List<String> idList) {
        // Every id is copied into a fresh JsonArray, and setLightDeviceIds then overwrites the
        // target list with it.
        JsonArray jsonArray = new JsonArray();
        for (String id : idList) {
            jsonArray.add(id);
        }
        LightCommands.setLightDeviceIds(dialogParams, jsonArray);
    }

    public static boolean hasModeNamed(String name, List<ModeInfo> modeList) {
        // name must not be null, since equals is called on it. A mode with a null name never
        // matches.
        return StreamX.stream(modeList)
                .anyMatch(m -> name.equals(m.getName()));
    }

    public static void removeModeById(String id, List<ModeInfo> modeList) {
        if (CollectionUtils.isEmpty((Collection<?>) modeList)) {
            return;
        }
        // Only the first mode with the id is removed. An explicit Iterator is needed to remove
        // elements while iterating.
        for (Iterator<ModeInfo> each = modeList.iterator(); each.hasNext(); ) {
            if (Objects.equals(id, each.next().getId())) {
                each.remove();
                break;
            }
        }
    }

    // 非默认模式排在前面；同类中已应用的在前，其余按名称排序
    public static void sortModes(List<ModeInfo> modes) {
        // Sorts the list in place. Names are compared with String.compareTo, so case affects the
        // order, and names must not be null when neither of two compared modes is applied.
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
     * Returns the target ids as strings in array order, or an empty list when no target array
     * exists. The returned list is a copy, so changing it does not change the input.
     */
    public static List<String> getTargetLightIds(DialogParams dialogParams) {
        List<String> result = new ArrayList<>();
        final JsonObject json = LightCommands.getInputJson(dialogParams);
        JsonArray ids =
                ValueChain.of(json.getAsJsonObject("targetEntity"))
                        .map(it -> it.getAsJsonArray("lightDeviceId"))
                        .orElse(null);
        if (ids == null) {
            return result;
        }
        for (JsonElement e : ids) {
            result.add(e.getAsString());
        }
        return result;
    }

    public static JsonObject getInputJson(DialogParams dialogParams) {
        // Without params or input, each call returns a new empty object, so writes to it are not
        // kept; callers that write call ensureInputList first.
        if (dialogParams == null || !CollectionUtils.isNotEmpty(dialogParams.getInput())) {
            return new JsonObject();
        }
        return dialogParams.getInput().get(0);
    }
}
