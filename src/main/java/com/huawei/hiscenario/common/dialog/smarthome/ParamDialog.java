/*
 * Backs a smart-home parameter dialog by reading and writing the `params` JSON object that
 * `SmartHomeDialog` pulls out of `DialogParams`. List data loading and generic saves go through a
 * `BackFillHelper`, which the constructor sets up via `initUi` → `initData`. Count-range,
 * time-point, time-range and multi-time-range pickers are served straight from named keys of
 * `params`, and missing keys get placeholder objects. Finished edits reach `onSaveDataDone`, which
 * stores the display text and title array and calls `deliverResult` to pass everything to the
 * listeners.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.BackFillHelper;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;

import java.util.HashSet;

@SuppressWarnings("checkstyle:AbbreviationAsWordInName")
public class ParamDialog extends SmartHomeDialog {
    /**
     * Bubble names whose dialogs get height mode 1 in `getHeightMode`. The set is static and
     * public, so every instance shares it and any change made elsewhere affects all dialogs.
     */
    public static final HashSet<String> timeBubbleIds = new HashSet<>();

    /**
     * Holds the back-fill state from `initData` through later `onLoadData`, `onSaveData` and
     * `onSaveConflictData` calls, so it must be initialised before those are used.
     */
    public final BackFillHelper helper = new BackFillHelper();
    static {
        timeBubbleIds.add("ui.huawei.select.action.app.clock");
        timeBubbleIds.add("ui.huawei.selectNormalizedTimePoint");
        timeBubbleIds.add("ui.huawei.selectNormalizedTimePointHoliday");
        timeBubbleIds.add("ui.huawei.selectNormalizedTimePointHolidayOffset");
        timeBubbleIds.add("ui.huawei.selectNormalizedTimeRange");
        timeBubbleIds.add("ui.huawei.selectNormalizedTimeRangeHoliday");
        timeBubbleIds.add("ui.huawei.selectNormalizedMultiCountTimeRange");
        timeBubbleIds.add("ui.huawei.selectNormalizedMultiCountTimeRangeHoliday");
        timeBubbleIds.add("ui.huawei.selectNormalizedMultiTimeRange");
        timeBubbleIds.add("ui.huawei.selectNormalizedMultiTimeRangeHoliday");

        timeBubbleIds.add("ui.huawei.selectNormalizedMultiCountTimeRangeHolidayPeriod");
        timeBubbleIds.add("ui.huawei.selectNormalizedMultiCountProTimeRangeHolidayPeriod");
        timeBubbleIds.add("ui.huawei.selectNormalizedMultiCountProTimeRangeHolidayPeriodSpecify");

        timeBubbleIds.add("ui.huawei.ca.reachHealthStepGoal");
        timeBubbleIds.add("ui.huawei.ca.reachHealthCaloryGoal");
        timeBubbleIds.add("ui.huawei.ca.reachHealthDistanceGoal");
    }

    /**
     * Constructor
     *
     * @param dataInfo  param jsonobject
     * @param params param DialogParams
     * @param bubbleId param bubble id
     */
    public ParamDialog(JsonObject dataInfo, DialogParams params, String bubbleId) {
        // The super constructor has to run first because it fills `params` and `flowParams`, which
        // `initData` passes to the helper inside `initUi`.
        super(dataInfo, params);
        initUi(dataInfo, params, bubbleId);
    }

    public ParamDialog() {
    }

    @Override
    public final void initData(JsonObject dataInfo, DialogParams params, String bubbleId) throws GsonUtilException {
        // The helper gets the raw `dataInfo` argument that was handed to the constructor, not the
        // `"dataInfo"` child that the super constructor stored in `this.dataInfo`.
        helper.init(bubbleId, dataInfo, flowParams, this.params);
    }

    @Override
    public final int getHeightMode() {
        // Each link of the chain is null-checked, and any missing link gives mode 0. For example,
        // bubble name `"ui.huawei.selectNormalizedTimeRange"` gives 1, and any name not in
        // `timeBubbleIds` gives 0.
        if (dialogParams != null
            && dialogParams.getBubbleBean() != null
            && dialogParams.getBubbleBean().getBubbleName() != null) {
            return (timeBubbleIds.contains(dialogParams.getBubbleBean().getBubbleName()))
                ? 1
                : 0;
        }
        return 0;
    }

    /**
     * on load data call back
     *
     * @return values ui list
     */
    @Override
    public final Object onLoadData(UIListMetaInfo uiListMetaInfo) {
        return helper.loadData(uiListMetaInfo);
    }

    /**
     * on load count range data call back
     *
     * @return count range data
     */
    @Override
    public final Object onLoadCountRangeData() throws UnsupportedOperationException {
        // Returns either a plain `String` or a `JsonObject`, so callers must check the type. For
        // example, `maxCount.defaultValue` 3, `timeInterval.defaultValue` 10 and
        // `timeUnit.defaultValue` `"min"` give `{maxCount:3, timeInterval:10, timeUnit:"min",
        // type:"countRangePicker"}`.
        JsonObject jsonObject = new JsonObject();
        try {
            if (params.has("maxCount")) {
                JsonObject maxCountJson = params.getAsJsonObject("maxCount");
                // A non-empty `"defaultValue~"` on `maxCount` wins over everything else and is
                // returned as the raw string, without the `type` field.
                if (maxCountJson.has("defaultValue~")
                    && !TextUtils.isEmpty(GsonUtils.getString(maxCountJson, "defaultValue~"))) {
                    return GsonUtils.getString(maxCountJson, "defaultValue~");
                }
                if (maxCountJson.has("defaultValue")) {
                    GsonUtils.put(jsonObject, "maxCount", GsonUtils.getInt(maxCountJson, "defaultValue"));
                }
                if (params.has("timeInterval")) {
                    JsonObject intervalJson = params.getAsJsonObject("timeInterval");
                    if (intervalJson.has("defaultValue")) {
                        GsonUtils.put(jsonObject, "timeInterval", GsonUtils.getInt(intervalJson, "defaultValue"));
                    }
                } else {
                    // `params` itself is mutated here, so the placeholder `timeInterval` entry
                    // goes out later with `buildParams`.
                    JsonObject intervalH5 = new JsonObject();
                    intervalH5.addProperty("modify", "custom");
                    intervalH5.addProperty("defaultValue", "");
                    intervalH5.addProperty("defaultValue~", "");
                    params.add("timeInterval", intervalH5);
                }
                if (params.has("timeUnit")) {
                    JsonObject unitJson = params.getAsJsonObject("timeUnit");
                    if (unitJson.has("defaultValue")) {
                        GsonUtils.put(jsonObject, "timeUnit", GsonUtils.getString(unitJson, "defaultValue"));
                    }
                }
            } else {
                // When there is no `maxCount`, four placeholder entries are written into `params`
                // and `"NoLimit"` is returned. On a second call, `maxCount` now exists with
                // `"defaultValue~"` set to `"NoLimit"`, so the check above returns `"NoLimit"`
                // again.
                JsonObject maxCountDefault = new JsonObject();
                maxCountDefault.addProperty("modify", "custom");
                maxCountDefault.addProperty("defaultValue", "");
                maxCountDefault.addProperty("defaultValue~", "NoLimit");
                params.add("maxCount", maxCountDefault);
                JsonObject intervalDefault = new JsonObject();
                intervalDefault.addProperty("modify", "custom");
                intervalDefault.addProperty("defaultValue", "");
                intervalDefault.addProperty("defaultValue~", "");
                params.add("timeInterval", intervalDefault);
                JsonObject unitDefault = new JsonObject();
                unitDefault.addProperty("modify", "custom");
                unitDefault.addProperty("defaultValue", "");
                unitDefault.addProperty("defaultValue~", "");
                params.add("timeUnit", unitDefault);
                JsonObject typeDefault = new JsonObject();
                typeDefault.addProperty("modify", "custom");
                typeDefault.addProperty("defaultValue", "event");
                typeDefault.addProperty("defaultValue~", "");
                params.add("type", typeDefault);
                return "NoLimit";
            }
        } catch (GsonUtilException e) {
            // After a parse failure, execution falls through and returns whatever fields were
            // already put, plus `type`.
            FastLogger.error("parse onLoadCountRangeData failed");
        }
        GsonUtils.put(jsonObject, "type", "countRangePicker");
        return jsonObject;
    }

    /**
     * on Select Multi Time Range Data call back
     *
     * @return selected time ranges
     */
    @Override
    public final JsonArray onSelectMultiTimeRangeData() {
        // Returns the live array held inside `params`, not a new one.
        if (params.has("timeRange") && params.getAsJsonObject("timeRange").has("defaultValue")) {
            return params.getAsJsonObject("timeRange").getAsJsonArray("defaultValue");
        }
        return FindBugs.nullRef();
    }

    /**
     * on load time point data call back
     *
     * @return location, time and time offset
     */
    @Override
    public final JsonObject[] onLoadTimePointData() {
        JsonObject[] jsonObject = new JsonObject[3];
        try {
            // Reads from a serialise-and-parse round trip of `params`, not from `params` itself.
            // Slot 0 is location, slot 1 is time and slot 2 is time offset.
            JsonObject paramJsonObject = GsonUtils.fromJson(GsonUtils.toJson(params), JsonObject.class);
            if (paramJsonObject.has("location")) {
                jsonObject[0] = paramJsonObject.getAsJsonObject("location");
            } else {
                jsonObject[0] = new JsonObject();
                jsonObject[0].addProperty("modify", "custom");
                JsonObject defaultValueJsonObject = new JsonObject();
                defaultValueJsonObject.addProperty("province", "");
                defaultValueJsonObject.addProperty("city", "");
                defaultValueJsonObject.addProperty("type", "");
                jsonObject[0].add("defaultValue", defaultValueJsonObject);
            }
            if (paramJsonObject.has("time")) {
                jsonObject[1] = paramJsonObject.getAsJsonObject("time");
            } else {
                jsonObject[1] = new JsonObject();
                jsonObject[1].addProperty("modify", "custom");
                jsonObject[1].addProperty("defaultValue", "");
            }
            if (paramJsonObject.has("timeOffset")) {
                jsonObject[2] = paramJsonObject.getAsJsonObject("timeOffset");
            } else {
                jsonObject[2] = new JsonObject();
                jsonObject[2].addProperty("modify", "custom");
                // A missing offset defaults to the string `"0"`, while missing time and location
                // get empty values.
                jsonObject[2].addProperty("defaultValue", "0");
            }
        } catch (GsonUtilException e) {
            // On failure the slots not yet filled stay null, and the partly filled array is still
            // returned.
            FastLogger.error("Cannot parse JsonObject");
        }
        return jsonObject;
    }

    /**
     * on load time range data call back
     *
     * @return start time and end time
     */
    @Override
    public final JsonObject[] onLoadTimeRangeData() {
        // Slot 0 is start and slot 1 is end. A missing key leaves its slot null, and any present
        // entry is the live object from `params`.
        JsonObject[] jsonObject = new JsonObject[2];
        if (params.has("startTime")) {
            jsonObject[0] = params.getAsJsonObject("startTime");
        }
        if (params.has("endTime")) {
            jsonObject[1] = params.getAsJsonObject("endTime");
        }
        return jsonObject;
    }

    /**
     * on save data call back
     *
     * @param uiWriteBack param ui value
     */
    @Override
    public final void onSaveData(UIWriteBack uiWriteBack) {
        helper.saveData(uiWriteBack);
    }

    /**
     * on save conflict data call back
     *
     * @param uiWriteBack param ui value
     * @param isGuide     param guide flag
     */
    @Override
    public final void onSaveConflictData(UIWriteBack uiWriteBack, boolean isGuide) {
        helper.saveConflictData(uiWriteBack, isGuide);
    }

    /**
     * on save timepoint data call back
     *
     * @param uiWriteBack param ui value
     */
    @Override
    public final void onSaveTimePointData(UIWriteBack uiWriteBack) {
        // The write-back value is expected to be a `JsonObject` array in the same slot order that
        // `onLoadTimePointData` produces.
        final JsonObject[] objects = FindBugs.cast(uiWriteBack.getValue());
        // With two elements an existing `timeOffset` in `params` is left unchanged. Any other
        // length is ignored without a write.
        if (objects.length == 2) {
            params.add("location", objects[0]);
            params.add("time", objects[1]);
        } else if (objects.length == 3) {
            params.add("location", objects[0]);
            params.add("time", objects[1]);
            params.add("timeOffset", objects[2]);
        }
    }

    /**
     * on Save Time Range Data
     *
     * @param uiWriteBack param value
     */
    @Override
    public final void onSaveTimeRangeData(UIWriteBack uiWriteBack) {
        final JsonObject[] objects = FindBugs.cast(uiWriteBack.getValue());
        // Any length other than 2 is ignored.
        if (objects.length == 2) {
            params.add("startTime", objects[0]);
            params.add("endTime", objects[1]);
        }
    }

    @Override
    public final void onSaveDataDone(String result, JsonArray jsonArray) {
        // Both fields must be set before `deliverResult`, because `buildParams` reads `showVal`
        // and `titleParams` from them.
        showVal = result;
        titleParams = jsonArray;
        deliverResult();
    }
}
