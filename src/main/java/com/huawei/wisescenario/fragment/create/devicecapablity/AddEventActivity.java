/*
 * Lets the user pick one event capability of a device and hand it back, either by moving on to the
 * next module screen or by setting an activity result. handleActionData clears the model's earlier
 * selection before the base class handles new action data. finishWithResult then serialises only
 * the first selected module.
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ButtonRefresher;
import com.huawei.hiscenario.CapabilityModel;
import com.huawei.hiscenario.EventCapabilityModel;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ModuleNavigator;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 新增事件
 *
 */
public class AddEventActivity extends AddActionActivityBase<EventCapabilityModel> {
    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AddEventActivity.class);

    /**
     * Constructor
     */
    public AddEventActivity() {
        super(new EventCapabilityModel());
    }

    @Override
    public void handleActionData(JsonObject actionData, DialogParams dialogParams, String title) {
        // Clearing first keeps an earlier pick out of selectedModules, so index 0 in
        // finishWithResult is the latest choice.
        this.dataModel.clearSelection();
        super.handleActionData(actionData, dialogParams, title);
    }

    @Override
    public void finishWithResult(boolean isReturnBack) {
        // Output is produced only on a confirmed return with at least one selection; otherwise the
        // screen closes with no result set.
        if (isReturnBack && dataModel.hasSelected && dataModel.selectedModules.size() > 0) {
            JsonObject json;
            try {
                json = GsonUtils.getJsonObject(dataModel.selectedModules, 0);
            } catch (JsonParseException2 e2) {
                throw new IllegalStateException();
            }
            String context = GsonUtils.toJson(json);
            // When isPreSelected is true, the serialised module goes on to the next module screen
            // with source "SmartHome" instead of being returned under result code 3001.
            if (isPreSelected) {
                ModuleNavigator.openNextModule(this, context, AddModuleType.ADD_EVENT.getType(), "SmartHome");
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("module", context);
                setResult(3001, returnIntent);
            }
        }
        finish();
    }

    @Override
    public String getDevId() {
        // The constructor supplies an EventCapabilityModel, so devId is read from it when
        // dataModel keeps that type.
        CapabilityModel p = this.dataModel;
        if (p instanceof EventCapabilityModel) {
            return ((EventCapabilityModel) p).devId;
        }
        return (String) FindBugs.nullRef();
    }

    @Override
    public ButtonRefresher refreshButtons() {
        return new ButtonRefresher();
    }
}
