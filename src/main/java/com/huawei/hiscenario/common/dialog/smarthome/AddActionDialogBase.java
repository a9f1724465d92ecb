/*
 * Drives an add-device-action dialog: the UI's load and save callbacks go to an ActionDataHelper,
 * and the inherited state object handles preparation, title write-back and the save lifecycle.
 * initDialogData must run before the helper-backed callbacks, because it creates the helper
 * through the overridable createHelper and seeds it with the gateway id, dataInfo and results from
 * state. Saves that select an item then write that item's title back through state. onPreSaveData
 * and onSaveDataDone bracket a save with state.beforeSave and state.afterSave.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionDataHelper;
import com.huawei.hiscenario.ActionDialogHost;
import com.huawei.hiscenario.DeviceDialogBase;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;

public class AddActionDialogBase<T extends ActionDialogHost> extends DeviceDialogBase<T>{

    /**
     * Null until initDialogData runs, and the load, save and title callbacks below all read it.
     */
    public ActionDataHelper helper;

    /**
     * The helper argument is the dialog host passed up to DeviceDialogBase, not the
     * ActionDataHelper stored in the field of the same name.
     */
    public AddActionDialogBase(final DialogParams params, T helper) {
        super(params, helper);
    }

    /**
     * Factory hook called from initDialogData; subclasses override it to supply the helper they
     * use.
     */
    public ActionDataHelper createHelper(){
        return new ActionDataHelper();
    }

    @Override
    public void initDialogData(JsonObject data, DialogParams dialogParams, String initData)
        throws GsonUtilException {
        helper = createHelper();
        final String gatewayId = state.getGatewayId();
        helper.init(gatewayId, state.dataInfo, state.results);
    }

    @Override
    public final Object onLoadData(UIListMetaInfo option) {
        return helper.loadData(option);
    }

    @Override
    public final Object onLoadEventData(UIListMetaInfo option) {
        return helper.loadEventData(option);
    }

    @Override
    public final void onPreSaveData() {
        state.beforeSave();
    }

    @Override
    public final void onSaveData(UIWriteBack uiWriteBack) {
        helper.saveData(uiWriteBack);
        applyDataTitle(uiWriteBack);
    }

    public final void applyDataTitle(UIWriteBack uiWriteBack) {
        final String id = uiWriteBack.getId();
        // Uses the write-back id when present and otherwise the dialog item's id; nothing is
        // written back if the helper has no action for that id or the action has no title.
        JsonObject selectedItem = helper.getActionObject(id == null ? uiWriteBack.getDlgItem().getId() : id);
        if (selectedItem != null) {
            String descOfSelectedItem = GsonUtils.optString(selectedItem, "title");
            if (descOfSelectedItem != null) {
                state.writeBackTitle(uiWriteBack, selectedItem, descOfSelectedItem);
            }
        }
    }

    @Override
    public final void onSaveConflictData(UIWriteBack uiWriteBack, boolean isSave) {
        helper.saveConflictData(uiWriteBack, isSave);
        // Only a confirmed conflict save updates the title; discarding the conflict leaves the
        // title unchanged.
        if (isSave) {
            applyDataTitle(uiWriteBack);
        }
    }

    @Override
    public final void onSaveDataDone(String result, JsonArray actionArray) {
        state.afterSave();
    }

    @Override
    public final boolean onLoadActionEnabled(UIListMetaInfo option) {
        ActionDataHelper helper = this.helper;
        // An option with no mapped capability counts as disabled. With capability id "c1" the path
        // is "actions[capabilityId|c1].enabled", and only a stored Boolean true counts as enabled,
        // so a missing or non-boolean value gives false.
        String capabilityId = (String) helper.capabilityIdMap.get(option.getId());
        boolean enabled;
        if (TextUtils.isEmpty(capabilityId)) {
            FastLogger.warn("No capabilityId to determine action");
            enabled = false;
        } else {
            String path = "actions[capabilityId|" + capabilityId + "].enabled";
            JsonObject actionData = helper.actionsJson;
            Object value = JsonPath.from(path).getValue(actionData);
            enabled = Boolean.TRUE.equals(value);
        }
        return enabled;
    }

    @Override
    public final void onSaveActionEnabled(UIWriteBack uiWriteBack, boolean enabled) {
        helper.saveActionEnabled(uiWriteBack, enabled);
        if (enabled) {
            applyDataTitle(uiWriteBack);
        }
    }

    @Override
    public final void onSaveVisitPosition(UIWriteBack uiWriteBack) {
        helper.saveVisitPosition(uiWriteBack);
        // The visit title is refreshed only when the write-back carries a non-empty id. Unlike
        // applyDataTitle, applyVisitTitle looks the item up among the helper's conflict objects.
        if (!TextUtils.isEmpty(uiWriteBack.getId())) {
            applyVisitTitle(uiWriteBack);
        }
    }

    public final void applyVisitTitle(UIWriteBack uiWriteBack) {
        final String id = uiWriteBack.getId();
        JsonObject selectedItem = helper.getConflictObject(id == null ? uiWriteBack.getDlgItem().getId() : id);
        if (selectedItem != null) {
            String descOfSelectedItem = GsonUtils.optString(selectedItem, "title");
            if (descOfSelectedItem != null) {
                state.writeBackTitle(uiWriteBack, selectedItem, descOfSelectedItem);
            }
        }
    }

    @Override
    public final String onLoadVisitPosition() {
        return helper.loadVisitPosition();
    }
}
