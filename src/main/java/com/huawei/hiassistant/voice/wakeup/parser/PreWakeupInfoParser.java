package com.huawei.hiassistant.voice.wakeup.parser;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.wakeup.bean.PreWakeupInfoBean;

/**
 * 解析免唤醒NLU结果中的预唤醒信息
 */
public class PreWakeupInfoParser {
    private static final String TAG = "PreWakeupInfoParser";

    private PreWakeupInfoParser() {
    }

    /**
     * An NLU result is a pre-wakeup when it is a JSON object with a non-empty string "dataType";
     * its "data" member (as JSON text, "" when absent) goes with it. Anything else gives null.
     *
     * @param nluResult 免唤醒NLU结果
     * @return 预唤醒信息，非预唤醒时为null
     */
    public static PreWakeupInfoBean parse(String nluResult) {
        if (TextUtils.isEmpty(nluResult)) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(nluResult);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            JsonElement dataType = object.get("dataType");
            if (dataType == null || !dataType.isJsonPrimitive() || TextUtils.isEmpty(dataType.getAsString())) {
                return null;
            }
            JsonElement data = object.get("data");
            String dataText = data == null ? "" : (data.isJsonPrimitive() ? data.getAsString() : data.toString());
            return new PreWakeupInfoBean(dataType.getAsString(), dataText);
        } catch (JsonParseException e) {
            KitLog.error(TAG, "invalid nlu result");
            return null;
        }
    }
}
