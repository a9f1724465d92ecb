/*
 * Routes UI load and save callbacks for a data object of type T to a DialogDataHelper that
 * initDialogData creates. The helper is built from dataInfo's action type, data object and action
 * array, and every other callback dereferences it, so initDialogData must run first. Several save
 * paths then look up the matching action JSON by id and hand its title to dataInfo.applyWriteBack:
 * a plain save, a conflicting save, an enabled action and a visit position with an id. The
 * pre-save and save-done hooks forward to dataInfo's beforeSave and afterSave.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionDialogData;
import com.huawei.hiscenario.DialogDataHelper;
import com.huawei.hiscenario.SmartHomeDataDialog;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIWriteBack;

public class AddActionDialogBase<T extends ActionDialogData> extends SmartHomeDataDialog<T> {
    /**
     * Null until initDialogData runs.
     */
    public DialogDataHelper dataHelper;

    public AddActionDialogBase(DialogParams dialogParams, T dataInfo) {
        super(dialogParams, dataInfo);
    }

    @Override
    public void initDialogData(JsonObject data, DialogParams dialogParams, String onChanged) {
        this.dataHelper = createHelper();
        dataHelper.init(dataInfo.getActionType(), dataInfo.dataObject, dataInfo.actionArray);
    }

    /**
     * Subclasses override this to supply their own helper; it is called on each initDialogData.
     */
    public DialogDataHelper createHelper() {
        return new DialogDataHelper();
    }

    @Override
    public void onSaveData(UIWriteBack writeBack) {
        // The helper records the write-back before dataInfo is updated from the matching action.
        dataHelper.save(writeBack);
        saveWriteBack(writeBack);
    }

    public final void saveWriteBack(UIWriteBack writeBack) {
        applyWriteBack(writeBack, dataHelper::findAction);
    }

    public final void applyVisitPosition(UIWriteBack writeBack) {
        applyWriteBack(writeBack, dataHelper::findVisit);
    }

    /**
     * The id falls back to the dialog item's id when the write-back has none, so a null id with
     * dialog item id "a1" looks up "a1". The method stops silently when no action matches or the
     * action has no "title".
     */
    public final void applyWriteBack(UIWriteBack writeBack, Function<String, JsonObject> findAction) {
        String id = writeBack.getId();
        if (id == null) {
            id = writeBack.getDlgItem().getId();
        }
        JsonObject actionObj = findAction.apply(id);
        if (actionObj == null) {
            return;
        }
        String name = GsonUtils.optString(actionObj, "title");
        if (name == null) {
            return;
        }
        dataInfo.applyWriteBack(writeBack, actionObj, name);
    }

    @Override
    public FragmentManager getFragmentManagerForChildren() {
        return getChildFragmentManager();
    }

    @Override
    public Object onLoadData(UIListMetaInfo info) {
        return dataHelper.loadData(info);
    }

    @Override
    public boolean onLoadActionEnabled(UIListMetaInfo info) {
        return dataHelper.loadActionEnabled(info);
    }

    @Override
    public void onSaveConflictData(UIWriteBack info, boolean isConflict) {
        dataHelper.saveConflict(info, isConflict);
        // Only a conflicting save reaches dataInfo; a non-conflicting one is stored in the helper
        // alone.
        if (isConflict) {
            saveWriteBack(info);
        }
    }

    @Override
    public void onSaveDataDone(String showVal) {
        dataInfo.afterSave();
    }

    @Override
    public void onPreSaveData() {
        dataInfo.beforeSave();
    }

    @Override
    public void onSaveActionEnabled(UIWriteBack info, boolean isChecked) {
        dataHelper.saveActionEnabled(info, isChecked);
        // Unchecking only updates the helper, while checking also applies the write-back to
        // dataInfo.
        if (isChecked) {
            saveWriteBack(info);
        }
    }

    @Override
    public String onLoadVisitPosition() {
        return dataHelper.loadVisitPosition();
    }

    @Override
    public void onSaveVisitPosition(UIWriteBack info) {
        dataHelper.saveVisitPosition(info);
        // Positions whose id is null or empty are stored only in the helper. Unlike
        // applyWriteBack's null check, this also skips the empty string and never uses the dialog
        // item's id.
        if (!TextUtils.isEmpty(info.getId())) {
            applyVisitPosition(info);
        }
    }

    @Override
    public Object onLoadEventData(UIListMetaInfo info) {
        return dataHelper.loadEventData(info);
    }
}
