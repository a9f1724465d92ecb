/*
 * Edits an effective-time condition, made of a time range plus count limits, and returns it to the
 * caller with result code 6000. initFromIntent chooses a mode from the "conditionAddFlag" extra.
 * In add mode the params come from DialogParams in the intent; otherwise they come from a
 * condition template. In both modes conditionParams is the JsonObject that the time-range and
 * count-range callbacks read and change in place. onSaveDataDone packages either a GenericParams
 * (add mode) or a full ScenarioTriggerCondition built from a raw template resource;
 * finishWithResult closes without a result.
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.CapabilityListItem;
import com.huawei.hiscenario.ConditionInputHandler;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.HolidayChecker;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.TemplateLoader;
import com.huawei.hiscenario.TimeConditionModel;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIWriteBack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddTimeGlobalConditionActivity extends AddActionEventActivity<TimeConditionModel> {
    public static final Logger LOGGER = LoggerFactory.getLogger(AddTimeGlobalConditionActivity.class);
    /**
     * initFromIntent passes it the same conditionParams object that the range callbacks edit.
     */
    public final ConditionInputHandler conditionState = new ConditionInputHandler();
    /**
     * Set only by initFromIntent; the time-range and count-range callbacks must run after it has
     * been assigned.
     */
    public JsonObject conditionParams;
    /**
     * True when the caller is adding a condition; it selects GenericParams or template output and
     * the "event" or "flow" type.
     */
    public boolean addFlag;
    public DialogParams dialogParams;

    @Override
    public void onSaveDataDone(String context) {
        // When holidays are unsupported the plain effective-time template is read, otherwise the
        // holiday variant; the resolved text is used only in the non-add branch.
        String templateCondition = TemplateLoader.resolve(FileUtils.readInputStream(
                getResources().openRawResource(
                        HolidayChecker.isHolidayUnsupported()
                                ? R.raw.hiscenario_template_create_condition_effective_time
                                : R.raw.hiscenario_template_create_condition_effective_time_holiday)), getContext());

        try {
            Intent resultIntent = new Intent();
            String resultValue;
            if (addFlag) {
                GenericParams.GenericParamsBuilder builder = GenericParams.builder();
                // In add mode conditionParams comes from the dialog params; a null value is simply
                // left out of the builder.
                if (conditionParams != null) {
                    builder.params(conditionParams);
                }
                // dialogParams is only assigned in add mode, so this branch relies on
                // initFromIntent having parsed it.
                GenericParams genericParams = builder
                        .position(dialogParams.getPosition())
                        .bubbleId("ui.huawei.selectNormalizedTimeRangeHoliday")
                        .showVal(context)
                        .newAdditionalConditionsFlag(true)
                        .build();
                // The flag is echoed back alongside the data, letting the caller tell the two
                // result formats apart.
                resultIntent.putExtra("conditionAddFlag", addFlag);
                resultValue = GsonUtils.toJson(genericParams);
            } else {
                ScenarioTriggerCondition scenarioTriggerCondition
                        = GsonUtils.fromJson(templateCondition, ScenarioTriggerCondition.class);
                String title = scenarioTriggerCondition.getTitle();
                scenarioTriggerCondition.setParams(conditionParams);
                // Everything up to and including the first '=' is kept, then the display text and
                // a closing brace are appended. For example, "${x:y=old}" with context
                // "08:00-09:00" becomes "${x:y=08:00-09:00}". With no '=', indexOf gives -1,
                // substring(0, 0) is empty, and the title becomes context + "}".
                int borderIndex = title.indexOf("=");
                if (!TextUtils.isEmpty(title)) {
                    title = title.substring(0, borderIndex + 1) + context + "}";
                }
                scenarioTriggerCondition.setTitle(title);
                resultValue = GsonUtils.toJson(scenarioTriggerCondition);
            }
            resultIntent.putExtra("effectiveConditionData", resultValue);
            // Both formats share result code 6000 and the "effectiveConditionData" extra.
            setResult(6000, resultIntent);
            finish();
        } catch (JsonParseException2 e3) {
            // On a serialisation failure no result is set and the screen stays open.
            LOGGER.error("to json fail");
        }
    }

    public AddTimeGlobalConditionActivity() {
        super(new TimeConditionModel());
    }

    @Override
    public void onSaveData(UIWriteBack uiWriteBack) {
        conditionState.saveData(uiWriteBack);
    }

    @Override
    public Object onLoadData(UIListMetaInfo uiListMetaInfo) {
        return conditionState.loadData(uiListMetaInfo);
    }

    @Override
    public void onSaveConflictData(UIWriteBack uiWriteBack, boolean isConflict) {
        conditionState.saveConflictData(uiWriteBack, isConflict);
    }

    @Override
    public void handleActionData(JsonObject actionData, DialogParams dialogParams, String title) {
        // Don't need to override
    }

    @Override
    public void applyRightDrawable(CapabilityListItem listItem) {
        // 不处理
    }

    /**
     * Builds the {"modify":"custom","defaultValue":…,"defaultValue~":…} shape used for each entry
     * written into conditionParams; onLoadCountRangeData reads a non-empty "defaultValue~" on
     * maxCount back as an override.
     */
    public final JsonObject buildCustomField(String defaultValue, String defaultValuePrime) {
        JsonObject customField = new JsonObject();
        customField.addProperty("modify", "custom");
        customField.addProperty("defaultValue", defaultValue);
        customField.addProperty("defaultValue~", defaultValuePrime);
        return customField;
    }

    @Override
    public void finishWithResult(boolean isReturnBack) {
        // Closes without setting a result; results come only from onSaveDataDone.
        finish();
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public JsonObject[] onLoadTimeRangeData() {
        // Two fixed slots: index 0 holds the start time and index 1 the end time; a slot stays
        // null when its key is absent.
        JsonObject[] result = new JsonObject[2];

        if (this.conditionParams.has("startTime")) {
            result[0] = this.conditionParams.getAsJsonObject("startTime");
        }
        if (this.conditionParams.has("endTime")) {
            result[1] = this.conditionParams.getAsJsonObject("endTime");
        }
        return result;
    }

    @Override
    public void onSaveTimeRangeData(UIWriteBack uiWriteBack) {
        Object gsonObj = uiWriteBack.getValue();
        FindBugs.cast(gsonObj);
        JsonObject[] value = (JsonObject[]) gsonObj;
        // Only a two-element array is written back; any other length leaves the stored range
        // unchanged.
        if (value.length == 2) {
            conditionParams.add("startTime", value[0]);
            conditionParams.add("endTime", value[1]);
        }
    }

    @Override
    public Object onLoadCountRangeData() {
        JsonObject value = new JsonObject();
        try {
            // On a first load with no count settings, maxCount, timeInterval, timeUnit and type
            // are seeded with custom fields, and the plain string "NoLimit" is returned instead of
            // a JsonObject, so callers receive either type.
            if (!this.conditionParams.has("maxCount")) {
                this.conditionParams.add("maxCount", buildCustomField("", "NoLimit"));
                this.conditionParams.add("timeInterval", buildCustomField("", ""));
                this.conditionParams.add("timeUnit", buildCustomField("", ""));
                // The type is "flow" in template mode and "event" in add mode, matching what
                // initFromIntent writes.
                this.conditionParams.add("type",
                        buildCustomField(!addFlag ? "flow" : "event", ""));

                return "NoLimit";
            }

            JsonObject maxCount = conditionParams.getAsJsonObject("maxCount");
            // A non-empty "defaultValue~" on maxCount wins and is returned as a string without
            // reading the numeric fields; for example, the seeded "NoLimit" is returned on every
            // later load.
            if (maxCount.has("defaultValue~")
                    && !TextUtils.isEmpty(GsonUtils.getString(maxCount, "defaultValue~"))) {
                return GsonUtils.getString(maxCount, "defaultValue~");
            }

            if (maxCount.has("defaultValue")) {
                // Otherwise the settings are copied into a picker descriptor: maxCount and
                // timeInterval as ints, and timeUnit as a string.
                GsonUtils.put(value, "maxCount", GsonUtils.getInt(maxCount, "defaultValue"));
            }
            if (conditionParams.has("timeInterval")) {
                JsonObject timeInterval = conditionParams.getAsJsonObject("timeInterval");
                if (timeInterval.has("defaultValue")) {
                    GsonUtils.put(value, "timeInterval", GsonUtils.getInt(timeInterval, "defaultValue"));
                }
            } else {
                // A missing timeInterval is re-seeded with an empty custom field but adds nothing
                // to this result.
                this.conditionParams.add("timeInterval", buildCustomField("", ""));
            }
            if (conditionParams.has("timeUnit")) {
                JsonObject timeUnit = conditionParams.getAsJsonObject("timeUnit");
                if (timeUnit.has("defaultValue")) {
                    GsonUtils.put(value, "timeUnit", GsonUtils.getString(timeUnit, "defaultValue"));
                }
            }
        } catch (JsonParseException2 e) {
            // After a parse error, the partly filled value is still returned, with the type tag
            // added below.
            LOGGER.error("parse onLoadCountRangeData failed");
        }

        // Every path except the two early string returns gets the "countRangePicker" tag,
        // including the one after a parse error.
        GsonUtils.put(value, "type", "countRangePicker");
        return value;
    }

    @Override
    public void initFromIntent() {
        try {
            Intent intent = getIntent();
            // Template mode is used when the extra is absent.
            addFlag = intent.getBooleanExtra("conditionAddFlag", false);
            BubbleBean bubbleSelectedBeans;
            if (addFlag) {
                dialogParams = GsonUtils
                        .fromJson(intent.getStringExtra("effectiveConditionData"), DialogParams.class);
                // In add mode, missing params stop initialisation before the selection data is
                // read, and conditionParams stays null.
                if (dialogParams.getParams() == null) {
                    LOGGER.error("params is null");
                    return;
                }
            }

            // The "ACTION_EVENT_SELECT" extra is parsed in both modes; its "dataInfo" goes to the
            // presenter and the whole object goes to the condition handler.
            String actionConditionSelected = intent.getStringExtra("ACTION_EVENT_SELECT");
            JsonObject selectExtraData = GsonUtils.fromJson(actionConditionSelected, JsonObject.class);
            JsonObject dataInfo = GsonUtils.getJsonObject(selectExtraData, "dataInfo");
            presenter.setDataInfo(dataInfo);

            if (addFlag) {
                this.conditionParams = this.dialogParams.getParams();
                // Add mode forces the type field to "event", replacing any value already in the
                // dialog params.
                this.conditionParams.add("type", buildCustomField("event", ""));
                bubbleSelectedBeans = this.dialogParams.getBubbleBean();
                this.conditionState.init(bubbleSelectedBeans.getParamsKey(), selectExtraData, null, conditionParams);
            } else {
                ScenarioTriggerCondition conditionData = GsonUtils.fromJson(DiscoveryConfig.getConditionTemplate(),
                    ScenarioTriggerCondition.class);
                // Template mode takes the params key from the first bubble parsed out of the
                // template title.
                bubbleSelectedBeans =
                    (BubbleBean) AppConfig2.parseTitle(conditionData.getTitle()).getBubbleBeans().get(0);

                // 获取本地模块的数据
                this.conditionParams = conditionData.getParams();
                conditionParams.add("type", buildCustomField("flow", ""));
                this.conditionState.init(bubbleSelectedBeans.getParamsKey(), selectExtraData, null, conditionParams);
            }
            // The presenter's drawable list is prepared through its transform only after
            // conditionParams and the handler are initialised.
            this.presenter.drawableList.getTransform()
                    .prepare(this.presenter.drawableList.getDrawableItems(), this.presenter.drawableList);
        } catch (JsonParseException2 e2) {
            // On a parse failure the list is not prepared, and fields set later in the method keep
            // their earlier values.
            LOGGER.error("Failed to init data");
        }
    }
}
