/*
 * Base for action-editing screens, linking the dialog framework's load and save callbacks to an
 * ActionDataHelper and to the host. initUIParams creates the helper, and nearly every other
 * callback uses it, so that call has to come first. Save callbacks store the UI value through the
 * helper, then writeBackAction or writeBackConflict finds the matching JSON object and lets the
 * host rewrite its title.
 */
package com.huawei.hiscenario.create.devicecapablity;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionDialogHost;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioPopupItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.ActionDataHelper;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;

public abstract class AddActionActivityBase<T extends ActionDialogHost> extends AddActionEventActivity<T> {
    /** 编排任务数据处理帮助类 */
    public ActionDataHelper dataHelper;

    public AddActionActivityBase(T host) {
        super(host);
    }

    public final void writeBackAction(UIWriteBack uiWriteBack) {
        writeBackToObject(uiWriteBack, dataHelper::getActionObject);
    }

    public final void writeBackConflict(UIWriteBack uiWriteBack) {
        writeBackToObject(uiWriteBack, dataHelper::getConflictObject);
    }

    /**
     * create datahelper
     *
     * @return datahelper
     */
    public ActionDataHelper createDataHelper() {
        // initUIParams calls this method, so a subclass can override it to supply its own helper
        // type.
        return new ActionDataHelper();
    }

    @Override
    public void initUIParams(JsonObject data, DialogParams dialogParams,
        String capabilityItemType) throws GsonUtilException {
        // A fresh helper is made on each call, discarding any state from an earlier one.
        dataHelper = createDataHelper();

        String deviceId = ((ActionDialogHost) mAddX).getDeviceId();
        dataHelper.init(deviceId, ((ActionDialogHost) mAddX).sourceData, ((ActionDialogHost) mAddX).extraParams);
    }

    // 回填动作是否可用
    @Override
    public final boolean onLoadActionEnabled(UIListMetaInfo uiListMetaInfo) {
        // Items without a mapped capabilityId count as disabled.
        String capabilityId = (String) dataHelper.capabilityIdMap.get(uiListMetaInfo.getId());
        if (TextUtils.isEmpty(capabilityId)) {
            FastLogger.warn("No capabilityId to determine action");
            return false;
        }
        // For capabilityId "c1" the path is "actions[capabilityId|c1].enabled". Only a Boolean
        // true counts, so a missing value or the string "true" both give false.
        String enabledPath = "actions[capabilityId|" + capabilityId + "].enabled";
        Object value = JsonPath.from(enabledPath).getValue(dataHelper.actionsJson);
        return Boolean.TRUE.equals(value);
    }

    @Override
    public final Object onLoadData(UIListMetaInfo uiListMetaInfo) {
        return dataHelper.loadData(uiListMetaInfo);
    }

    @Override
    public final Object onLoadEventData(UIListMetaInfo uiListMetaInfo) {
        return dataHelper.loadEventData(uiListMetaInfo);
    }

    @Override
    public final String onLoadVisitPosition() {
        return dataHelper.loadVisitPosition();
    }

    @Override
    public final void onPreSaveData() {
        ((ActionDialogHost) mAddX).beforeSave();
    }

    @Override
    public final void onSaveActionEnabled(UIWriteBack uiWriteBack, boolean enabled) {
        dataHelper.saveActionEnabled(uiWriteBack, enabled);
        // The title is rewritten only when the action is turned on, not when it is turned off.
        if (enabled) {
            writeBackAction(uiWriteBack);
        }
    }

    @Override
    public final void onSaveConflictData(UIWriteBack uiWriteBack, boolean isButtonNext) {
        dataHelper.saveConflictData(uiWriteBack, isButtonNext);
        // The title is rewritten only when the user confirms with Next.
        if (isButtonNext) {
            writeBackAction(uiWriteBack);
        }
    }

    @Override
    public final void onSaveData(UIWriteBack uiWriteBack) {
        dataHelper.saveData(uiWriteBack);
        writeBackAction(uiWriteBack);
    }

    /**
     * The id and the new list are not used; only the host's afterSave hook runs.
     */
    @Override
    public final void onSaveDataDone(String id, JsonArray newConditionList) {
        ((ActionDialogHost) mAddX).afterSave();
    }

    @Override
    public final void onSaveVisitPosition(UIWriteBack uiWriteBack) {
        dataHelper.saveVisitPosition(uiWriteBack);
        // A conflict write-back needs an id, so updates without one are stored but leave titles
        // untouched.
        if (!TextUtils.isEmpty(uiWriteBack.getId())) {
            writeBackConflict(uiWriteBack);
        }
    }

    public final void writeBackToObject(UIWriteBack uiWriteBack, Function<String, JsonObject> write) {
        String deviceId = uiWriteBack.getId();
        // The lookup key is the write-back id, or the dialog item's id when the id is null; with
        // neither, there is nothing to look up.
        if (deviceId == null && uiWriteBack.getDlgItem() == null) {
            return;
        }
        JsonObject actionObj = write.apply(deviceId == null ? uiWriteBack.getDlgItem().getId() : deviceId);
        if (actionObj == null) {
            // Fall back to the related item (and the radio popup's item), then mark the match as enabled
            UIListMetaInfo dlgItem = uiWriteBack.getDlgItem();
            if (dlgItem == null) {
                return;
            }
            UIListMetaInfo appInfo = AppInfoLoader.findParentItem(dlgItem);
            if (appInfo == null) {
                return;
            }
            actionObj = write.apply(appInfo.getId());
            // The radio-item lookup is tried only when the parent item is a radio popup and did
            // not match by itself.
            if (actionObj == null && appInfo instanceof UIRadioPopupItem) {
                UIListMetaInfo widget = AppInfoLoader.findRadioItem(((UIRadioPopupItem) appInfo));
                if (widget == null) {
                    return;
                }
                actionObj = write.apply(widget.getId());
            }
            if (actionObj != null) {
                // Only objects found through the fallback are forced to enabled; a direct match
                // keeps its current flag.
                actionObj.addProperty("enabled", true);
            }
        }
        if (null == actionObj) {
            return;
        }

        // Objects without a "title" are left as they are, because the host's title write-back
        // needs that value.
        String title = GsonUtils.optString(actionObj, "title");
        if (title == null) {
            return;
        }
        if (mAddX instanceof ActionDialogHost) {
            ((ActionDialogHost) mAddX).writeBackTitle(uiWriteBack, actionObj, title);
        }
    }
}
