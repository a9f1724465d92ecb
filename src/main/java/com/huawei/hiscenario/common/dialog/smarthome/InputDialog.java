/*
 * Collects input values for a scenario item in a smart-home dialog, passing load and save
 * callbacks to an InputDataHelper. initData gives the helper the current inputs as a JSON array
 * and the initial values split on commas. onSaveDataDone then sets the display text and title
 * params, rebuilds the input list from the helper and calls deliverResult. With useMainPageFilter
 * set, the constructor filters the main page list before the UI is built, and the saved text is
 * prefixed with the page description.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.InputDataHelper;
import com.huawei.hiscenario.ListFilterUtil;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.PageInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;

import java.util.List;

public class InputDialog extends SmartHomeDialog {
    public final InputDataHelper dataHelper = new InputDataHelper();

    public boolean useMainPageFilter;

    public InputDialog() {
    }

    public InputDialog(final JsonObject data, final DialogParams dialogParams, final String initData, boolean useMainPageFilter) {
        super(data, dialogParams);
        this.useMainPageFilter = useMainPageFilter;
        // Filtering rewrites the data object in place, before initUi builds the UI from it.
        if (useMainPageFilter) {
            filterMainPage(data);
        }
        initUi(data, dialogParams, initData);
    }

    /**
     * Edits jsonObject in place: reads dataInfo.mainPage as a PageInfo and writes it back only
     * when filtering kept some items but not all. For example, 5 items filtered to 3 are replaced,
     * while 5 filtered to 0, or left at 5, leave the page unchanged. Missing or malformed dataInfo
     * or mainPage raises IllegalStateException.
     */
    public static void filterMainPage(final JsonObject jsonObject) {
        final JsonObject dataInfoJson;
        final PageInfo mainPageInfo;
        try {
            dataInfoJson = GsonUtils.getJsonObject(jsonObject, "dataInfo");
            mainPageInfo = GsonUtils.fromJson(GsonUtils.getJsonObject(dataInfoJson, "mainPage"), PageInfo.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        List<UIListMetaInfo> originList = mainPageInfo.getList();
        List<UIListMetaInfo> filteredList = ListFilterUtil.filter(originList, UIListMetaInfo::getPackageName,
                false);
        if (!filteredList.isEmpty() && filteredList.size() != originList.size()) {
            mainPageInfo.setList(filteredList);
            GsonUtils.put(dataInfoJson, "mainPage", GsonUtils.toJsonTree(mainPageInfo));
        }
    }

    @Override
    public final Object onLoadData(UIListMetaInfo option) {
        return dataHelper.loadData(option);
    }

    @Override
    public final void onSaveConflictData(UIWriteBack uiWriteBack, boolean isSave) {
        dataHelper.saveConflictData(uiWriteBack, isSave);
    }

    @Override
    public final void onSaveData(UIWriteBack uiWriteBack) {
        dataHelper.saveData(uiWriteBack);
    }

    @Override
    public final void onSaveDataDone(String result, JsonArray data) {
        showVal = result;
        titleParams = data;
        if (useMainPageFilter) {
            showVal = prependPageDesc(result);
        }
        try {
            input = GsonUtils.fromJson(dataHelper.inputs, new InputDialogTypeToken().getType());
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        deliverResult();
    }

    @Override
    public final void initData(JsonObject data, DialogParams dialogParams, String initData)
            throws GsonUtilException {
        dataHelper.inputs = GsonUtils.toJsonTree(input).getAsJsonArray();
        // initData must not be null; a value like "1,2" yields two initial values, and an empty
        // string yields one empty value.
        dataHelper.initValues = initData.split(",");
    }

    public final String prependPageDesc(String result) {
        JsonObject dataInfo = this.dataInfo;
        if (dataInfo == null) {
            return result;
        }
        final PageInfo mainPageInfo;
        try {
            mainPageInfo = GsonUtils.fromJson(GsonUtils.getString(dataInfo, "mainPage"), PageInfo.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        // The description is prepended only when the main page has exactly one item with a
        // non-empty desc; with desc "Bedroom " and result "On" the text becomes "Bedroom On", and
        // otherwise the result is returned as is.
        return OptionalX.ofNullable(mainPageInfo.getList())
                .filter(filteredList -> filteredList.size() == 1)
                .map(list -> list.get(0))
                .filter(item -> !TextUtils.isEmpty(item.getDesc()))
                .map(item -> new StringBuilder(item.getDesc()).append(result).toString())
                .orElse(result);
    }

    /**
     * Type of the list rebuilt from the helper's JSON.
     */
    public static class InputDialogTypeToken extends TypeToken<List<JsonObject>> {
    }
}
