/*
 * Edits the parameters of one device action. handleActionData unwraps the action JSON, extracts
 * its title text and "input" array, and stores them in an ActionInputHandler. The save, load and
 * conflict callbacks all delegate to that same handler, so it sees the current inputs only after
 * handleActionData has run.
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionCapabilityModel;
import com.huawei.hiscenario.ActionInputHandler;
import com.huawei.hiscenario.CapabilityModel;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.huawei.hiscenario.create.devicecapablity.AddActionEventActivity;

/**
 * 新增单个动作页面
 *
 */
public class AddOneActionActivity extends AddActionEventActivity<ActionCapabilityModel> {
    static final Logger LOGGER = LoggerFactory.getLogger(AddOneActionActivity.class);

    /**
     * State shared between handleActionData, which fills inputs and titleParts, and the save, load
     * and conflict callbacks.
     */
    public ActionInputHandler inputState = new ActionInputHandler();

    public AddOneActionActivity() {
        super(new ActionCapabilityModel());
    }

    @Override
    public void onSaveData(UIWriteBack uiWriteBack) {
        inputState.saveData(uiWriteBack);
    }

    @Override
    public Object onLoadData(UIListMetaInfo uiListMetaInfo) {
        return inputState.loadData(uiListMetaInfo);
    }

    @Override
    public void onSaveConflictData(UIWriteBack uiWriteBack, boolean isConflict) {
        inputState.saveConflictData(uiWriteBack, isConflict);
    }

    @Override
    public void handleActionData(JsonObject actionData, DialogParams dialogParams, String title) {
        // If the action JSON wraps a list under "actions", its first element replaces actionJson,
        // so the "title" and "input" lookups below read that element.
        JsonArray actions = GsonUtils.optJsonArray(this.dataModel.actionJson, "actions");
        if (actions != null) {
            this.dataModel.actionJson = GsonUtils.getJsonObject(actions, 0);
        }
        String newActionText = CapabilityModel.extractParamText(
            GsonUtils.optString(this.dataModel.actionJson, "title", null), dialogParams == null || dialogParams.getIndex() == 0);
        // A missing title becomes empty so the split cannot fail; "".split(",") gives one empty
        // string, so titleParts always has at least one element.
        if (newActionText == null) {
            newActionText = "";
        }
        JsonArray input = GsonUtils.getJsonArray(dataModel.actionJson, "input");

        inputState.inputs = input;
        inputState.titleParts = newActionText.split(",");
    }

    @Override
    public void onSaveDataDone(String context) {
        // After the handler's data is saved, the final context string is passed to the model.
        dataModel.onSaveDone(context);
    }
}
