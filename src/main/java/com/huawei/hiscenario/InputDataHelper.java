package com.huawei.hiscenario;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;

/**
 * Loads and saves the rows of an input dialog in the scenario's input objects: the row id is the
 * path of the value inside an input, the path with "~" appended that of the dialog's inner value.
 * The first input holding the path is used.
 */
public class InputDataHelper {
    public JsonArray inputs = new JsonArray();

    /**
     * The values the dialog was opened with.
     */
    public String[] initValues = new String[0];

    public Object loadData(UIListMetaInfo item) {
        String path = item.getId();
        if (path == null || path.isEmpty()) {
            return null;
        }
        for (JsonElement input : inputs) {
            Object inner = JsonPath.from(path + "~").getValue(input);
            if (inner != null) {
                return inner;
            }
            Object value = JsonPath.from(path).getValue(input);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public void saveData(UIWriteBack writeBack) {
        String path = writeBack.getId() != null ? writeBack.getId()
            : writeBack.getDlgItem() == null ? null : writeBack.getDlgItem().getId();
        if (path == null || path.isEmpty()) {
            return;
        }
        for (JsonElement input : inputs) {
            if (JsonPath.from(path).getValue(input) != null) {
                JsonPath.from(path).setValue(input, writeBack.value);
                if (JsonPath.from(path + "~").getValue(input) != null) {
                    JsonPath.from(path + "~").setValue(input, writeBack.innerValue);
                }
                return;
            }
        }
    }

    /**
     * Only a checked row of a conflict group writes its value.
     */
    public void saveConflictData(UIWriteBack writeBack, boolean isChecked) {
        if (isChecked) {
            saveData(writeBack);
        }
    }
}
