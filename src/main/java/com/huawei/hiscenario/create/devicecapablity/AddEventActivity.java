/*
 * Lets the user pick an event module and hands the chosen module back as JSON. It plugs an
 * AddEventModule and an EventDataHelper into AddActionActivityBase. initUIParams clears the
 * module's earlier selection before the base class sets up the dialog, and showDlgImpl runs when
 * the dialog closes. On confirmation with a selected, non-empty module list, the first entry of
 * moduleList is serialized. When isPreSelected is set it is opened in the module editor; otherwise
 * it is returned to the caller as the activity result. The activity finishes in every case.
 */
package com.huawei.hiscenario.create.devicecapablity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AddEventModule;
import com.huawei.hiscenario.AddItemBase;
import com.huawei.hiscenario.EventDataHelper;
import com.huawei.hiscenario.ModuleEditLauncher;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;

public class AddEventActivity extends AddActionActivityBase<AddEventModule> {
    public AddEventActivity() {
        super(new AddEventModule());
    }

    @Override
    public final EventDataHelper createDataHelper() {
        return new EventDataHelper();
    }

    @Override
    public final String getDevId() {
        AddItemBase addModule = mAddX;
        // The instanceof check guards the cast, since mAddX is typed as the base AddItemBase; any
        // other type falls back to FindBugs.nullRef().
        return addModule instanceof AddEventModule ? ((AddEventModule) addModule).devId : (String) FindBugs.nullRef();
    }

    @Override
    public final void initUIParams(JsonObject jsonObject, DialogParams uiExtraParams, String moduleWhere) throws GsonUtilException {
        // The reset runs before the base class so that values from an earlier selection are not
        // carried into the new dialog.
        mAddX.reset();
        super.initUIParams(jsonObject, uiExtraParams, moduleWhere);
    }

    @Override
    public final void showDlgImpl(boolean confirmed) {
        // confirmed false means the dialog was left without confirming, so nothing is returned and the
        // activity only finishes.
        if (confirmed) {
            AddEventModule addModule = (AddEventModule) mAddX;
            if (addModule.selected && addModule.moduleList.size() > 0) {
                try {
                    // Only the first entry of moduleList is sent, however many it holds.
                    String moduleJson = GsonUtils.toJson(GsonUtils.getJsonObject(((AddEventModule) mAddX).moduleList, 0));
                    if (isPreSelected) {
                        ModuleEditLauncher.launch(this, moduleJson, AddModuleType.ADD_EVENT.getType(), "SmartHome");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("module", moduleJson);
                        setResult(3001, intent);
                    }
                } catch (GsonUtilException e) {
                    throw new IllegalStateException();
                }
            }
        }
        finish();
    }
}
