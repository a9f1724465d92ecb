/*
 * Condition variant of the add-action screen. It supplies a ConditionModel and resets it before
 * each parse. On confirmation it takes the first sub-action as the condition and hands it back in
 * one of three ways chosen by intent flags: launching the event module when the condition was
 * preselected, returning generic parameters when adding to existing conditions, or returning the
 * raw condition JSON.
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ModuleLauncher;
import com.huawei.hiscenario.ConditionModel;
import com.huawei.hiscenario.ConditionCapabilityHandler;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddConditionActivity extends AddActionActivityBase<ConditionModel> {

    public static final Logger LOGGER2 = LoggerFactory.getLogger(AddConditionActivity.class);

    public AddConditionActivity() {
        super(new ConditionModel());
    }

    @Override
    public void handleActionData(JsonObject actionEventJson, DialogParams parameters, String deviceName) {
        // Resets the condition model before the base class parses the JSON, so each parse starts
        // from the model's reset state.
        if (dataModel instanceof ConditionModel) {
            ((ConditionModel) dataModel).reset();
        }
        super.handleActionData(actionEventJson, parameters, deviceName);
    }

    @Override
    public String getDevId() {
        if (dataModel instanceof ConditionModel) {
            return ((ConditionModel) dataModel).devId;
        }
        return FindBugs.nullRef();
    }

    @Override
    public ConditionCapabilityHandler createCapabilityHandler() {
        return new ConditionCapabilityHandler();
    }

    @Override
    public void finishWithResult(boolean isFirstDlg) {
        if (!(dataModel instanceof ConditionModel)) {
            return;
        }
        // A result needs the first dialog, a confirmation and at least one sub-action; only the
        // sub-action at index 0 is used.
        if (isFirstDlg && dataModel.confirmed && ((ConditionModel) dataModel).subActions.size() > 0) {
            JsonObject condition = null;
            try {
                condition = GsonUtils.getJsonObject(((ConditionModel) dataModel).subActions, 0);
            } catch (JsonParseException2 e) {
                LOGGER2.error("parse mAddX.mSubActions failed");
            }
            if (condition == null) {
                return;
            }
            String jsonStr = GsonUtils.toJson(condition);
            // The preselected flag takes precedence over conditionAddFlag; in that case the
            // condition JSON goes to the module launcher as an add-event module.
            if (isPreSelected) {
                ModuleLauncher.launch(this, jsonStr, AddModuleType.ADD_EVENT.getType(), "SmartHome");
            } else if (conditionAddFlag) {
                // Parameters combine the condition's own params (when present), the position from
                // effectiveConditionData and the condition's UI id as bubble id, and are marked as
                // a new additional condition.
                GenericParams.GenericParamsBuilder paramsBuilder = GenericParams.builder();
                DialogParams dialogParams = null;
                ScenarioTriggerCondition scenarioTriggerCondition = null;
                try {
                    dialogParams = GsonUtils.fromJson(effectiveConditionData, DialogParams.class);
                    scenarioTriggerCondition = GsonUtils.fromJson(condition, ScenarioTriggerCondition.class);
                } catch (JsonParseException2 e) {
                    LOGGER2.error("get params or conversions dialog params fail");
                }
                GenericParams genericParams;
                if (dialogParams != null && scenarioTriggerCondition != null) {
                    JsonObject params = scenarioTriggerCondition.getParams();
                    if (params != null) {
                        paramsBuilder.params(params);
                    }
                    genericParams = paramsBuilder.position(dialogParams.getPosition())
                            .scenarioTriggerCondition(scenarioTriggerCondition)
                            .bubbleId(scenarioTriggerCondition.getConditionUiid())
                            .newAdditionalConditionsFlag(true).build();
                } else {
                    genericParams = FindBugs.nullRef();
                }
                String backJson = GsonUtils.toJson(genericParams);
                Intent backIntent = new Intent();
                // The flag travels back with the result so the caller can tell generic parameters
                // apart from raw condition JSON under the same "module" key.
                backIntent.putExtra("conditionAddFlag", conditionAddFlag);
                backIntent.putExtra("module", backJson);
                setResult(3001, backIntent);
            } else {
                // Default path: the raw condition JSON is returned under "module" with result code
                // 3001, the same key and code that the base class uses.
                Intent backIntent = new Intent();
                backIntent.putExtra("module", jsonStr);
                setResult(3001, backIntent);
            }
        }
        finish();
    }
}
