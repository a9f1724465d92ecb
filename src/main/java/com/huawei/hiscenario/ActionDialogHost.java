package com.huawei.hiscenario;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Host state of the add-action page and dialog: besides the device, the module (the instance
 * JSON with its "actions") the data helper reads and writes.
 */
public class ActionDialogHost extends AddItemBase {
    public JsonObject moduleJson;

    public JsonObject sourceData;

    public JsonArray extraParams;

    public String musicHostInfo;

    public String addMode;

    public boolean isDataChanged;

    /**
     * The module is the instance JSON; the helper reads the pages from dataInfo and writes the
     * results.
     */
    @Override
    public void prepare() {
        super.prepare();
        moduleJson = instanceJson;
        sourceData = dataInfo;
        extraParams = results;
        musicHostInfo = devId;
    }

    @Override
    public void afterSave() {
        super.afterSave();
        isDataChanged = modified;
    }
}
