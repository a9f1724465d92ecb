/*
 * Edits one action's inputs through a OneActionHelper. initDialogData narrows
 * dataInfo.actionObject to the first entry of its "actions" array when that array exists. It then
 * builds a title and gives the helper the "input" array together with the title split on commas as
 * input names. Load and save callbacks go to the helper, and save-done passes the display value to
 * dataInfo.applyValue.
 */
package com.huawei.wisescenario.dialog.smarthome;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.OneActionData;
import com.huawei.hiscenario.OneActionHelper;
import com.huawei.hiscenario.SmartHomeDataDialog;
import com.huawei.hiscenario.TitleUtils;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;

public class AddOneActionDialog extends SmartHomeDataDialog<OneActionData> {

    public OneActionHelper helper;

    protected AddOneActionDialog() {
        super(null, null);
    }

    @Override
    public void initDialogData(JsonObject data, DialogParams dialogParams, String onChanged) {
        // preprocess action array[0]
        JsonArray actionArray = GsonUtils.optJsonArray(dataInfo.actionObject, "actions");
        // Without an "actions" array, actionObject is treated as the single action itself.
        if (actionArray != null) {
            dataInfo.actionObject = GsonUtils.getJsonObject(actionArray, 0);
        }
        // The title defaults to null when absent. The second argument is true when dialogParams is
        // missing or its index is 0.
        String name = TitleUtils.buildTitle(GsonUtils.optString(dataInfo.actionObject, "title", null), dialogParams == null || dialogParams.getIndex() == 0);
        // An empty string keeps the split below from failing; "".split(",") gives a single empty
        // name.
        if (name == null) {
            name = "";
        }
        JsonArray inputArray = GsonUtils.getJsonArray(dataInfo.actionObject, "input");
        helper.inputArray = inputArray;
        // For example, a title "Level,Color" becomes the names "Level" and "Color".
        helper.inputNames = name.split(",");
    }

    @Override
    public FragmentManager getFragmentManagerForChildren() {
        return getChildFragmentManager();
    }

    @Override
    public Object onLoadData(UIListMetaInfo info) {
        return this.helper.loadData(info);
    }

    @Override
    public void onSaveConflictData(UIWriteBack info, boolean isConflict) {
        this.helper.saveConflict(info, isConflict);
    }

    @Override
    public void onSaveData(UIWriteBack info) {
        this.helper.save(info);
    }

    @Override
    public void onSaveDataDone(String showVal) {
        dataInfo.applyValue(showVal);
    }
}
