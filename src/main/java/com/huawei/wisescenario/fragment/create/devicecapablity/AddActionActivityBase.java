/*
 * Connects list and dialog callbacks to a DeviceActionHandler and writes the user's choices back
 * into the AddActionModel. handleActionData creates the handler through refreshButtons and
 * initializes it from the model's source JSON, params and options. The load and save callbacks
 * then delegate to that handler, so they rely on handleActionData having run first. After most
 * saves, applyWriteBack resolves the written id to an action or event JSON object, reads its title
 * and passes both to the model's updateItem.
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionEventModel;
import com.huawei.hiscenario.AddActionModel;
import com.huawei.hiscenario.DeviceActionHandler;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIWriteBack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AddActionActivityBase<T extends AddActionModel>
        extends AddActionEventActivity<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AddActionActivityBase.class);

    /**
     * Stays null until handleActionData runs; every load and save callback below dereferences it.
     */
    public DeviceActionHandler actionLogic;

    public AddActionActivityBase(T t) {
        super(t);
    }

    @Override
    public void handleActionData(JsonObject data, DialogParams paramsforJump, String jumpAction) {
        // Each call builds a fresh handler that replaces the previous one; subclasses can override
        // refreshButtons to supply their own handler.
        actionLogic = refreshButtons();
        actionLogic.init(((AddActionModel) dataModel).getSourceJson(), ((AddActionModel) dataModel).params,
                ((AddActionModel) dataModel).options);
    }

    public final void writeBackForAction(UIWriteBack writeBack) {
        applyWriteBack(writeBack, actionLogic::getAction);
    }

    public final void applyWriteBack(UIWriteBack writeBack, Function<String, JsonObject> func) {
        // Nothing is written unless an id is present on the write-back itself or on its dialog
        // item.
        if (writeBack.getId() == null && writeBack.getDlgItem() == null) {
            return;
        }
        // Fall back to the dialog item's id when the write-back carries none
        String id = writeBack.getId() != null ? writeBack.getId() : writeBack.getDlgItem().getId();
        // The lookup comes from the handler's getAction or getEvent. A null result or a missing
        // title ends the method silently and leaves the model unchanged.
        JsonObject device = func.apply(id);
        if (device == null) {
            return;
        }
        String deviceName = GsonUtils.optString(device, "title");
        if (deviceName == null) {
            return;
        }
        ActionEventModel logicBase = dataModel;
        // Only an AddActionModel receives the update; any other model type is skipped.
        if (logicBase instanceof AddActionModel) {
            ((AddActionModel) logicBase).updateItem(writeBack, device, deviceName);
        }
    }

    public final void writeBackForEvent(UIWriteBack writeBack) {
        applyWriteBack(writeBack, actionLogic::getEvent);
    }

    @Override
    public boolean onLoadActionEnabled(UIListMetaInfo info) {
        return actionLogic.isActionEnabled(info);
    }

    @Override
    public Object onLoadData(UIListMetaInfo info) {
        return actionLogic.loadData(info);
    }

    @Override
    public Object onLoadEventData(UIListMetaInfo info) {
        return actionLogic.loadEventData(info);
    }

    @Override
    public String onLoadVisitPosition() {
        return actionLogic.getVisitPosition();
    }

    @Override
    public void onPreSaveData() {
        ((AddActionModel) dataModel).prepareSave();
    }

    @Override
    public void onSaveActionEnabled(UIWriteBack writeBack, boolean isWrite) {
        actionLogic.saveActionEnabled(writeBack, isWrite);
        // The handler always records the change, but the model is updated only when isWrite is
        // true.
        if (isWrite) {
            writeBackForAction(writeBack);
        }
    }

    @Override
    public void onSaveConflictData(UIWriteBack writeBack, boolean isWrite) {
        actionLogic.saveConflictData(writeBack, isWrite);
        if (isWrite) {
            writeBackForAction(writeBack);
        }
    }

    @Override
    public void onSaveData(UIWriteBack writeBack) {
        actionLogic.saveData(writeBack);
        // Unlike the enabled and conflict saves, this path writes back to the model every time.
        writeBackForAction(writeBack);
    }

    @Override
    public void onSaveDataDone(String itemId) {
        ((AddActionModel) dataModel).finishSave();
    }

    @Override
    public void onSaveVisitPosition(UIWriteBack writeBack) {
        actionLogic.saveVisitPosition(writeBack);
        // Here the event lookup is used, and only the write-back's own id is checked. A write-back
        // whose id sits only on its dialog item is therefore not applied through this path.
        if (!TextUtils.isEmpty(writeBack.getId())) {
            writeBackForEvent(writeBack);
        }
    }

    public DeviceActionHandler refreshButtons() {
        return new DeviceActionHandler();
    }
}
