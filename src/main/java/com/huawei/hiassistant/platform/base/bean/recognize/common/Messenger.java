package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Messenger指令：跨应用调用及其应答
 */
public class Messenger extends MessengerPayload {
    private String serviceName;
    private String methodName;
    private String format;
    private String isDis;
    private boolean isNeedReplay;
    private List<Response> responses;

    public String getServiceName() {
        return serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getFormat() {
        return format;
    }

    public String getIsDis() {
        return isDis;
    }

    public boolean isNeedReplay() {
        return isNeedReplay;
    }

    public List<Response> getResponses() {
        return responses;
    }

    /**
     * 反序列化：callParams保留原始的JsonElement，由调用方按callParamsType处理
     */
    public static final class MessengerDeserializer implements JsonDeserializer<Messenger> {
        @Override
        public Messenger deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            Messenger messenger = new Messenger();
            messenger.action = getString(object, "action");
            messenger.packageName = getString(object, "packageName");
            messenger.callParamsType = getString(object, "callParamsType");
            messenger.callParams = object.get("callParams");
            messenger.serviceName = getString(object, "serviceName");
            messenger.methodName = getString(object, "methodName");
            messenger.format = getString(object, "format");
            messenger.isDis = getString(object, "isDis");
            JsonElement needReplay = object.get("isNeedReplay");
            messenger.isNeedReplay = needReplay != null && needReplay.isJsonPrimitive() && needReplay.getAsBoolean();
            JsonElement responses = object.get("responses");
            if (responses != null && responses.isJsonArray()) {
                messenger.responses = context.deserialize(responses, new TypeToken<List<Response>>() { }.getType());
            }
            return messenger;
        }

        private static String getString(JsonObject object, String key) {
            JsonElement element = object.get(key);
            return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
        }
    }
}
