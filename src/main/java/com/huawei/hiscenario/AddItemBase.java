package com.huawei.hiscenario;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtils;

/**
 * State shared by a device's add-action, add-event and add-condition pages and dialogs: the device,
 * its instance JSON and dataInfo (the dialog pages), and the actions written while saving.
 */
public abstract class AddItemBase {
    public DialogTitleBar titleBar;

    public String devId;

    public String devName;

    public String devType;

    public String productId;

    public JsonObject instanceJson;

    public String controlType;

    public JsonObject dataInfo;

    public String actionTitlePrefix;

    public String onOffCapabilityId;

    /**
     * The device's actions being edited (the "actions" of the instance JSON).
     */
    public JsonArray results = new JsonArray();

    /**
     * The actions the page hands back.
     */
    public JsonArray subActions = results;

    /**
     * Set once a save wrote an action.
     */
    public boolean modified;

    /**
     * Set when the save finished.
     */
    public boolean confirmed;

    /**
     * Whether the caller waits for the result.
     */
    public boolean resultRequired = true;

    public String getDeviceId() {
        return devId;
    }

    public String getGatewayId() {
        return devId;
    }

    /**
     * Takes the actions to edit from the instance JSON; called before the data helper is set up.
     */
    public void prepare() {
        JsonArray actions = instanceJson == null ? null : GsonUtils.optJsonArray(instanceJson, "actions");
        results = actions != null ? actions : new JsonArray();
        subActions = results;
    }

    /**
     * Forgets the state of a former save.
     */
    public void reset() {
        modified = false;
        confirmed = false;
    }

    public void beforeSave() {
        reset();
    }

    /**
     * An action got a value: it keeps the text shown for it.
     */
    public void writeBackTitle(UIWriteBack writeBack, JsonObject actionObj, String title) {
        if (writeBack.showValue != null && !writeBack.showValue.isEmpty()) {
            actionObj.addProperty("showValue", writeBack.showValue);
        }
        modified = true;
    }

    public void afterSave() {
        confirmed = true;
    }
}
