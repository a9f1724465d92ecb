package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import java.lang.reflect.Type;

/**
 * 协议消息：消息头与消息内容
 */
public class HeaderPayload {
    private Header header;
    // Starts as an empty payload, so a new message is filled in place (getPayload().getJsonObject()).
    private Payload payload = new Payload();

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * 消息头的键：namespace.name
     *
     * @return header key
     */
    public String getHeaderKey() {
        if (header == null) {
            return "";
        }
        return header.getNamespace() + "." + header.getName();
    }

    /**
     * 反序列化：payload整体作为Payload的JsonObject保存
     */
    public static final class HeaderPayloadDeserialize implements JsonDeserializer<HeaderPayload> {
        @Override
        public HeaderPayload deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject jsonObject = json.getAsJsonObject();
            HeaderPayload headerPayload = new HeaderPayload();
            if (jsonObject.has("header")) {
                headerPayload.setHeader(context.deserialize(jsonObject.get("header"), Header.class));
            }
            Payload payload = new Payload();
            JsonElement payloadElement = jsonObject.get("payload");
            if (payloadElement != null && payloadElement.isJsonObject()) {
                payload.setJsonObject(payloadElement.getAsJsonObject());
            }
            headerPayload.setPayload(payload);
            return headerPayload;
        }
    }
}
