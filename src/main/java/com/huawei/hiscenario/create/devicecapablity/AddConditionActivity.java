/*
 * Binds the smart-home condition flow to ConditionDialogHost and prepares that host before the
 * base class builds the dialog UI. When filling completes, showDlgImpl takes the first sub-action
 * as the result and chooses one of three outcomes. A preselected entry launches a module directly,
 * while a condition added to an existing scene is wrapped in GenericParams positioned by the
 * "effectiveConditionData" extra. In the remaining case the raw sub-action JSON is returned with
 * code 3001.
 */
package com.huawei.hiscenario.create.devicecapablity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ConditionDialogHost;
import com.huawei.hiscenario.ActionDataHelper;
import com.huawei.hiscenario.ModuleLauncher;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;

/**
 * 智能家居-添加条件页面
 */
public class AddConditionActivity extends AddActionActivityBase<ConditionDialogHost> {
    public AddConditionActivity() {
        super(new ConditionDialogHost());
    }

    @Override
    public final String getDevId() {
        // Returns the device id that initUi copied into the host from the transmit holder.
        return mAddX instanceof ConditionDialogHost
            ? ((ConditionDialogHost) mAddX).devId : (String) FindBugs.nullRef();
    }

    @Override
    public final ActionDataHelper createDataHelper() {
        return new ActionDataHelper();
    }

    @Override
    public final void initUIParams(JsonObject json, DialogParams args, String where)
        throws GsonUtilException {
        // prepare runs before the base initUIParams so the host is set up when the base reads it.
        if (mAddX instanceof ConditionDialogHost) {
            ((ConditionDialogHost) mAddX).prepare();
        }

        super.initUIParams(json, args, where);
    }

    @Override
    public final void showDlgImpl(boolean result) {
        // Replaces the base behaviour: the payload here is the first sub-action, not the instance
        // JSON.
        if (!(mAddX instanceof ConditionDialogHost)) {
            return;
        }

        if (result) {
            ConditionDialogHost builder = (ConditionDialogHost) mAddX;
            // When no result is required or there are no sub-actions, no result is set and the
            // page simply finishes.
            if (builder.resultRequired && builder.subActions.size() > 0) {
                JsonObject action = null;
                try {
                    action = GsonUtils.getJsonObject(mAddX.subActions, 0);
                } catch (GsonUtilException e) {
                    FastLogger.error("parse mAddX.mSubActions failed");
                }
                if (action == null) {
                    return;
                }
                String module = GsonUtils.toJson(action);
                // isPreSelected takes priority over conditionAddFlag; the module launch sets no
                // activity result.
                if (isPreSelected) {
                    ModuleLauncher.launch(this, module, AddModuleType.ADD_EVENT.getType(), "SmartHome");
                } else if (conditionAddFlag) {
                    GenericParams params = null;
                    DialogParams dialogParams = null;
                    ScenarioTriggerCondition scenarioTriggerCondition = null;
                    GenericParams.GenericParamsBuilder builder1 = GenericParams.builder();
                    try {
                        // conditionData is the "effectiveConditionData" intent extra that initUi
                        // stored, parsed to recover where the condition goes.
                        dialogParams = GsonUtils.fromJson(conditionData, DialogParams.class);
                        scenarioTriggerCondition = GsonUtils.fromJson(action, ScenarioTriggerCondition.class);
                    } catch (GsonUtilException e) {
                        FastLogger.error("get params or conversions dialog params fail");
                    }

                    if (dialogParams == null || scenarioTriggerCondition == null) {
                        params = (GenericParams) FindBugs.nullRef();
                    } else {
                        JsonObject paramsData = scenarioTriggerCondition.getParams();
                        if (paramsData != null) {
                            builder1.params(paramsData);
                        }
                        // Copies position and child position from the dialog params, takes the
                        // bubble id from the condition's UI id, and marks the entry as a new
                        // additional condition.
                        params = builder1.position(dialogParams.getPosition())
                                .childPosition(dialogParams.getChildPosition())
                                .scenarioTriggerCondition(scenarioTriggerCondition)
                                .bubbleId(scenarioTriggerCondition.getConditionUiid())
                                .newAdditionalConditionsFlag(true)
                                .build();
                    }

                    String jsonData = GsonUtils.toJson(params);
                    Intent intent = new Intent();
                    // The flag is echoed back so the receiver can tell that "module" holds
                    // GenericParams rather than a raw action.
                    intent.putExtra("conditionAddFlag", conditionAddFlag);
                    intent.putExtra("module", jsonData);
                    setResult(3001, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("module", module);
                    setResult(3001, intent);
                }
            }
        }
        finish();
    }
}
