/*
 * A smart-home dialog that hands generic list data to a ParamDataProvider and reads and writes
 * time-point, time-range and count-range values directly on the shared params JsonObject. Each
 * stored entry is an object with "modify" and "defaultValue" keys. Entries that are missing are
 * filled with "custom" placeholders, either in the returned data or, for the count range, in
 * params itself. getHeightMode picks height mode 1 for a fixed set of time and clock bubbles.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ParamDataProvider;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIWriteBack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dialog fragment for smart home
 */
public class ParamDialog extends SmartHomeDialog {
    public static final Logger logger = LoggerFactory.getLogger(ParamDialog.class);

    public final ParamDataProvider dataProvider = new ParamDataProvider();

    public ParamDialog() {
    }

    public ParamDialog(JsonObject title, DialogParams params, String flowId) {
        super(title, params);
        initUi(title, params, flowId);
    }

    @Override
    public int getHeightMode() {
        // Returns 1 only for the five listed time-point, time-range and clock bubble names; any
        // other name, or a missing bubble bean or name, gives 0.
        if (dialogParams != null && dialogParams.getBubbleBean() != null
                && dialogParams.getBubbleBean().getBubbleName() != null) {
            if (dialogParams.getBubbleBean().getBubbleName().equals("ui.huawei.selectNormalizedTimeRange")
                    || dialogParams.getBubbleBean().getBubbleName().equals("ui.huawei.selectNormalizedTimeRangeHoliday")
                    || dialogParams.getBubbleBean().getBubbleName().equals("ui.huawei.selectNormalizedTimePoint")
                    || dialogParams.getBubbleBean().getBubbleName().equals("ui.huawei.selectNormalizedTimePointHoliday")
                    || dialogParams.getBubbleBean().getBubbleName().equals("ui.huawei.select.action.app.clock")) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * For example, ("event", "") gives
     * {"modify":"custom","defaultValue":"event","defaultValue~":""}.
     */
    public final JsonObject createCustomValue(String defaultValue, String defaultValue1) {
        JsonObject value = new JsonObject();
        value.addProperty("modify", "custom");
        value.addProperty("defaultValue", defaultValue);
        value.addProperty("defaultValue~", defaultValue1);
        return value;
    }

    @Override
    public void initDialog(JsonObject title, DialogParams value, String flowId) throws JsonParseException2 {
        dataProvider.init(flowId, title, flowParams, params);
    }

    @Override
    public Object onLoadData(UIListMetaInfo info) {
        return dataProvider.loadData(info);
    }

    @Override
    public void onSaveData(UIWriteBack writeBack) {
        dataProvider.saveData(writeBack);
    }

    @Override
    public void onSaveConflictData(UIWriteBack writeBack, boolean sameSelect) {
        dataProvider.saveConflictData(writeBack, sameSelect);
    }

    @Override
    public void onSaveDataDone(String showValue) {
        showVal = showValue;
        notifyParamsChanged();
    }

    @Override
    public JsonObject[] onLoadTimePointData() {
        JsonObject[] args = { null, null };
        try {
            // Round-tripping through JSON yields a separate JsonObject, so the returned location
            // and time objects are not the ones held in params.
            JsonObject param = GsonUtils.fromJson(GsonUtils.toJson(params), JsonObject.class);
            if (param.has("location")) {
                JsonObject location = param.getAsJsonObject("location");
                args[0] = location;
            } else {
                // A missing location becomes a custom entry whose defaultValue has empty province,
                // city and type.
                args[0] = new JsonObject();
                args[0].addProperty("modify", "custom");
                JsonObject value = new JsonObject();
                value.addProperty("province", "");
                value.addProperty("city", "");
                value.addProperty("type", "");
                args[0].add("defaultValue", value);
            }
            if (param.has("time")) {
                JsonObject time = param.getAsJsonObject("time");
                args[1] = time;
            } else {
                args[1] = new JsonObject();
                args[1].addProperty("modify", "custom");
                args[1].addProperty("defaultValue", "");
            }
        } catch (JsonParseException2 ignored) {
            logger.error("Cannot parse JsonObject");
        }
        return args;
    }

    @Override
    public JsonObject[] onLoadTimeRangeData() {
        // Unlike the time-point loader, no placeholders are made here, so a missing startTime or
        // endTime is returned as null.
        JsonObject[] args = { null, null };
        if (params.has("startTime")) {
            JsonObject startTime = params.getAsJsonObject("startTime");
            args[0] = startTime;
        }

        if (params.has("endTime")) {
            JsonObject endTime = params.getAsJsonObject("endTime");
            args[1] = endTime;
        }

        return args;
    }

    /**
     * Returns one of three things: the string "NoLimit", a non-empty "defaultValue~" string from
     * maxCount, or a JsonObject tagged "countRangePicker". For example, maxCount
     * {"defaultValue":3} and timeInterval {"defaultValue":10} give
     * {"maxCount":3,"timeInterval":10,"type":"countRangePicker"}.
     */
    @Override
    public Object onLoadCountRangeData() {
        JsonObject param = new JsonObject();
        try {
            if (!params.has("maxCount")) {
                // When no maxCount exists, params is seeded with custom entries for all four keys
                // so later saves find them, and the picker starts at "NoLimit".
                params.add("maxCount", createCustomValue("", "NoLimit"));
                params.add("timeInterval", createCustomValue("", ""));
                params.add("timeUnit", createCustomValue("", ""));
                params.add("type", createCustomValue("event", ""));
                return "NoLimit";
            }
            JsonObject maxCount = params.getAsJsonObject("maxCount");
            if (maxCount.has("defaultValue~")
                    && !TextUtils.isEmpty(GsonUtils.getString(maxCount, "defaultValue~"))) {
                return GsonUtils.getString(maxCount, "defaultValue~");
            }
            if (maxCount.has("defaultValue")) {
                GsonUtils.put(param, "maxCount", GsonUtils.getInt(maxCount, "defaultValue"));
            }
            if (params.has("timeInterval")) {
                JsonObject timeInterval = params.getAsJsonObject("timeInterval");
                if (timeInterval.has("defaultValue")) {
                    GsonUtils.put(param, "timeInterval", GsonUtils.getInt(timeInterval, "defaultValue"));
                }
            } else {
                // A missing timeInterval is added to params, but nothing is added to the returned
                // object for it.
                params.add("timeInterval", createCustomValue("", ""));
            }
            if (params.has("timeUnit")) {
                JsonObject timeUnit = params.getAsJsonObject("timeUnit");
                if (timeUnit.has("defaultValue")) {
                    String unitDefault = GsonUtils.getString(timeUnit, "defaultValue");
                    GsonUtils.put(param, "timeUnit", unitDefault);
                }
            }
        } catch (JsonParseException2 ignored) {
            logger.error("parse onLoadCountRangeData failed");
        }
        GsonUtils.put(param, "type", "countRangePicker");
        return param;
    }

    @Override
    public void onSaveTimePointData(UIWriteBack writeBack) {
        Object value = writeBack.getValue();
        // The value must be a JsonObject array; only a two-element array is stored, as location
        // then time, and any other length leaves params unchanged.
        JsonObject[] args = FindBugs.cast(value);
        if (args.length == 2) {
            params.add("location", args[0]);
            params.add("time", args[1]);
        }
    }

    @Override
    public void onSaveTimeRangeData(UIWriteBack writeBack) {
        Object arg = writeBack.getValue();
        // Same two-element contract as the time-point save, with slot 0 stored as startTime and
        // slot 1 as endTime.
        JsonObject[] args = FindBugs.cast(arg);
        if (args.length == 2) {
            params.add("startTime", args[0]);
            params.add("endTime", args[1]);
        }
    }

    @Override
    public FragmentManager getFragmentManagerForChildren() {
        return getChildFragmentManager();
    }
}
