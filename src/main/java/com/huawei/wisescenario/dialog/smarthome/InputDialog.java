/*
 * A smart-home dialog that hands list loading and saving to an InputDataProvider. When the main
 * page is enabled, the constructor filters the main-page list inside the title's dataInfo by
 * package name before calling initUi, so the UI is built from the filtered data. initDialog seeds
 * the provider with the current inputs and the comma-separated flow ids. onSaveDataDone reads the
 * provider's possibly changed inputs back into this dialog and, when enabled, prepends the
 * main-page description to the shown value, then notifies listeners.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.InputDataProvider;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ListFilterUtils;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.PageInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIWriteBack;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dialog fragment for smart home
 */
public class InputDialog extends SmartHomeDialog {
    private static final Logger logger = LoggerFactory.getLogger(InputDialog.class);

    /**
     * Holds the inputs and flow ids shared by initDialog, the load/save callbacks and
     * onSaveDataDone.
     */
    public final InputDataProvider dataProvider = new InputDataProvider();

    /**
     * Gives Gson the full List<JsonObject> type, which type erasure would otherwise lose when
     * deserializing.
     */
    public static class JsonListTypeToken extends TypeToken<List<JsonObject>> {
    }

    /**
     * whether the main page is filtered by package name and its description prepended
     **/
    public boolean mainPageEnabled;

    /**
     * Leaves mainPageEnabled false, so a dialog built this way never filters or prepends a
     * description.
     */
    public InputDialog() {
    }

    public InputDialog(JsonObject title, DialogParams value, String flowId, boolean addMainPage) {
        super(title, value);
        this.mainPageEnabled = addMainPage;
        if (addMainPage) {
            filterByPackageName(title);
        }
        initUi(title, value, flowId);
    }

    /**
     * Changes the title JSON in place. The filtered list is written back only if it is non-empty
     * and shorter than the original. For example, if 1 of 3 entries remains, that 1 is written; if
     * 0 remain, or all 3 remain, the original list is kept. Parse failures become an
     * IllegalStateException.
     */
    public final void filterByPackageName(JsonObject title) {
        try {
            JsonObject dataInfo = GsonUtils.getJsonObject(title, "dataInfo");
            PageInfo page = GsonUtils.fromJson(GsonUtils.getJsonObject(dataInfo, "mainPage"), PageInfo.class);
            List<UIListMetaInfo> origin = page.getList();
            List<UIListMetaInfo> filtered = ListFilterUtils.filter(
                origin, UIListMetaInfo::getPackageName, false);
            if (!filtered.isEmpty() && filtered.size() != origin.size()) {
                page.setList(filtered);
                GsonUtils.put(dataInfo, "mainPage", GsonUtils.toJsonTree(page));
            }
        } catch (JsonParseException2 ignored) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void initDialog(JsonObject title, DialogParams value, String flowId) {
        InputDataProvider provider = this.dataProvider;
        provider.inputs = GsonUtils.toJsonTree(inputs).getAsJsonArray();
        // flowId must be non-null; "a,b" becomes {"a", "b"}.
        provider.flowIds = flowId.split(",");
    }

    @Override
    public Object onLoadData(UIListMetaInfo info) {
        return dataProvider.loadData(info);
    }

    @Override
    public void onSaveData(UIWriteBack writeBack) {
        dataProvider.saveData(writeBack);
    }

    @Override
    public void onSaveConflictData(UIWriteBack writeBack, boolean sameSelect) {
        dataProvider.saveConflictData(writeBack, sameSelect);
    }

    @Override
    public void onSaveDataDone(String showValue) {
        this.showVal = showValue;
        if (mainPageEnabled) {
            this.showVal = appendDescription(showVal);
        }
        // rebuild the inputs from the provider, which may have changed them
        try {
            // Inputs are reloaded from the provider's JSON array, because saving may have changed
            // them there.
            inputs = (List)
                GsonUtils.fromJson(dataProvider.inputs, new JsonListTypeToken().getType());
        } catch (JsonParseException2 ignored) {
            throw new IllegalStateException();
        }
        notifyParamsChanged();
    }

    /**
     * Prepends the description only when the main page has exactly one entry and that entry's desc
     * is non-empty; for example, desc "Hall: " with "On" gives "Hall: On". Otherwise, or when
     * dataInfo is null, the value comes back unchanged.
     */
    public final String appendDescription(String defaultValue) {
        if (dataInfo == null) {
            return defaultValue;
        }
        try {
            PageInfo page = GsonUtils.fromJson(
                GsonUtils.getString(dataInfo, "mainPage"), PageInfo.class);

            Object result = ValueChain.ofNullable(page.getList())
                .filter(infos -> infos.size() == 1)
                .map(infos -> infos.get(0))
                .filter(info -> !TextUtils.isEmpty(info.getDesc()))
                .map(info -> info.getDesc() + defaultValue)
                .value;
            return (String) (result != null ? result : defaultValue);
        } catch (JsonParseException2 ignored) {
            throw new IllegalStateException();
        }
    }

    @Override
    public FragmentManager getFragmentManagerForChildren() {
        return getChildFragmentManager();
    }
}
