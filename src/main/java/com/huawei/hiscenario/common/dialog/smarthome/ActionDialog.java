/*
 * Edits a scenario's action list in a smart-home dialog by passing every load and save callback to
 * one ActionDataHelper. initData seeds the helper from the initial string, the inherited dataInfo
 * and the current actions serialized to a JSON array, and the UI's load and save calls then go
 * through the helper. onSaveDataDone builds the display text, rebuilds the actions list from the
 * helper's JSON and returns the result with deliverResult.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.ActionDataHelper;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;

import java.util.List;

public class ActionDialog extends SmartHomeDialog{
    public final ActionDataHelper actionHelper = new ActionDataHelper();

    public ActionDialog() {
    }

    public ActionDialog(JsonObject data, DialogParams dialogParams, String initData) {
        super(data, dialogParams);
        initUi(data, dialogParams, initData);
    }

    @Override
    public final void initData(JsonObject data, DialogParams dialogParams, String initData)
            throws GsonUtilException {
        actionHelper.init(initData, dataInfo, GsonUtils.toJsonTree(actions).getAsJsonArray());
    }

    @Override
    public final Object onLoadData(UIListMetaInfo option) {
        return actionHelper.loadData(option);
    }

    @Override
    public final void onSaveConflictData(UIWriteBack uiWriteBack, boolean isSave) {
        actionHelper.saveConflictData(uiWriteBack, isSave);
    }

    @Override
    public final void onSaveData(UIWriteBack uiWriteBack) {
        actionHelper.saveData(uiWriteBack);
    }

    @Override
    public final void onSaveDataDone(String result, JsonArray actionArray) {
        // With namePrefix "Lamp" and result "On" the text becomes "Lamp-On"; an empty or null
        // prefix leaves just "On".
        showVal = new StringBuilder(TextUtils.isEmpty(actionHelper.namePrefix) ? "" : actionHelper.namePrefix +
                "-").append(result)
                .toString();
        try {
            // Reads the helper's "actions" array back into ScenarioAction objects before
            // deliverResult, so the delivered list reflects the saved edits.
            actions = GsonUtils.fromJson(GsonUtils.getJsonArray(actionHelper.actionsJson, "actions"),
                    new ActionDialogTypeToken().getType());
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        deliverResult();
    }

    /**
     * Type of the list rebuilt from the helper's JSON.
     */
    public static class ActionDialogTypeToken extends TypeToken<List<ScenarioAction>> {
    }
}
