package com.huawei.hiscenario;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtils;

/**
 * Loads and saves the rows of a params dialog in its params: the param named by the row id keeps
 * the value written under "defaultValue", the dialog's inner value under "defaultValue~" and
 * "modify": "custom" once set. A param missing from params is read from the flow params.
 */
public class BackFillHelper {
    private static final String VALUE = "defaultValue";

    private static final String INNER_VALUE = "defaultValue~";

    public String paramsKey;

    public JsonObject dataInfo;

    public JsonObject flowParams;

    public JsonObject params;

    public void init(String key, JsonObject dataInfo, JsonObject flowParams, JsonObject params) {
        this.paramsKey = key;
        this.dataInfo = dataInfo;
        this.flowParams = flowParams;
        this.params = params == null ? new JsonObject() : params;
    }

    public void initParams(String key, JsonObject dataInfo, JsonObject flowParams, JsonObject params) {
        init(key, dataInfo, flowParams, params);
    }

    private JsonObject findParam(String id, boolean create) {
        if (id == null) {
            return null;
        }
        JsonElement param = params.get(id);
        if (param instanceof JsonObject) {
            return param.getAsJsonObject();
        }
        if (flowParams != null && flowParams.get(id) instanceof JsonObject) {
            if (!create) {
                return flowParams.getAsJsonObject(id);
            }
            JsonObject copied = flowParams.getAsJsonObject(id).deepCopy();
            params.add(id, copied);
            return copied;
        }
        if (!create) {
            return null;
        }
        JsonObject created = new JsonObject();
        params.add(id, created);
        return created;
    }

    /**
     * The param's inner value when it has one, else its value; null when the param is missing.
     */
    public Object loadData(UIListMetaInfo item) {
        JsonObject param = findParam(item.getId(), false);
        if (param == null) {
            return null;
        }
        Object inner = GsonUtils.opt(param, INNER_VALUE);
        if (inner != null && !"".equals(inner)) {
            return inner;
        }
        return GsonUtils.opt(param, VALUE);
    }

    public void saveData(UIWriteBack writeBack) {
        JsonObject param = findParam(idOf(writeBack), true);
        if (param == null) {
            return;
        }
        GsonUtils.put(param, VALUE, writeBack.value);
        GsonUtils.put(param, INNER_VALUE, writeBack.innerValue);
        param.addProperty("modify", "custom");
    }

    /**
     * A checked row of a conflict group saves its value; an unchecked one clears it.
     */
    public void saveConflictData(UIWriteBack writeBack, boolean isChecked) {
        if (isChecked) {
            saveData(writeBack);
            return;
        }
        JsonObject param = findParam(idOf(writeBack), false);
        if (param != null) {
            param = findParam(idOf(writeBack), true);
            param.addProperty(VALUE, "");
            param.addProperty(INNER_VALUE, "");
        }
    }

    private static String idOf(UIWriteBack writeBack) {
        if (writeBack.getId() != null) {
            return writeBack.getId();
        }
        return writeBack.getDlgItem() == null ? null : writeBack.getDlgItem().getId();
    }
}
