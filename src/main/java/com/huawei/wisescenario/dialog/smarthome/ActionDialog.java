/*
 * Edits a list of scenario actions. The full constructor passes the JSON data and params to the
 * superclass and then builds the UI. initDialogData gives a DialogDataHelper the onChanged string,
 * dataInfo and the current actions serialized to a JSON array, and every load and save callback
 * delegates to that helper. When saving finishes, the display value gets the helper's prefix,
 * actions is rebuilt from the helper's data object, and listeners are notified.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.DialogDataHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIWriteBack;

import java.util.List;

import org.slf4j.LoggerFactory;

public class ActionDialog extends SmartHomeDialog {
    public final DialogDataHelper actionHelper = new DialogDataHelper();

    static {
        LoggerFactory.getLogger(ActionDialog.class);
    }

    public ActionDialog(JsonObject data, DialogParams dialogParams, String onChanged) {
        super(data, dialogParams);
        initUi(data, dialogParams, onChanged);
    }

    public ActionDialog() {
    }

    @Override
    public void initDialogData(JsonObject data, DialogParams dialogParams, String onChanged) {
        // getAsJsonArray throws unless actions serializes to a JSON array.
        actionHelper.init(onChanged, dataInfo, GsonUtils.toJsonTree(actions).getAsJsonArray());
    }

    @Override
    public FragmentManager getFragmentManagerForChildren() {
        return getChildFragmentManager();
    }

    @Override
    public Object onLoadData(UIListMetaInfo info) {
        return actionHelper.loadData(info);
    }

    @Override
    public void onSaveConflictData(UIWriteBack info, boolean isConflict) {
        actionHelper.saveConflict(info, isConflict);
    }

    @Override
    public void onSaveData(UIWriteBack info) {
        actionHelper.save(info);
    }

    @Override
    public void onSaveDataDone(String showVal) {
        // String.join with an empty separator simply concatenates. For example, prefix "Hall" with
        // showVal "On" gives "Hall-On", while an empty or null prefix leaves "On".
        String prefix = TextUtils.isEmpty(this.actionHelper.prefix) ? "" : String.join("", "", this.actionHelper.prefix, "-");
        this.showVal = String.join("", "", prefix, showVal);
        try {
            // Reads the "actions" array back from the helper's data object so actions reflects
            // what was saved through the helper; a parse failure becomes an IllegalStateException
            // with no message.
            actions = GsonUtils.fromJson(GsonUtils.getJsonArray(actionHelper.dataObject, "actions"), new ActionListTypeToken().getType());
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
        // Runs after both showVal and actions are updated, so anything notified sees the new
        // values together.
        notifyParamsChanged();
    }

    /**
     * The subclass keeps the generic type List<ScenarioAction> at runtime so Gson can build a
     * typed list despite erasure.
     */
    public static class ActionListTypeToken extends TypeToken<List<ScenarioAction>>{}
}
