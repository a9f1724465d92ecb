package com.huawei.hiscenario;

import com.google.gson.JsonArray;

/**
 * Host state of the add-event page: after a confirmed save, the events written (moduleList) are
 * handed back, the first one as the chosen event.
 */
public class AddEventModule extends ActionDialogHost {
    public JsonArray moduleList = new JsonArray();

    /**
     * True once a save wrote at least one event.
     */
    public boolean selected;

    @Override
    public void afterSave() {
        super.afterSave();
        moduleList = results;
        selected = modified && results != null && results.size() > 0;
    }
}
