package com.huawei.hiassistant.platform.commonaction.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;

/**
 * 通用能力的上下文构造
 */
public class CommonUtil {
    private CommonUtil() {
    }

    /**
     * 构造只含一条上下文的updateVoiceContext内容
     *
     * @param namespace 命名空间
     * @param name 名称
     * @param payload 上下文内容
     * @return json：{"voiceContexts":[{"header":...,"payload":...}]}
     */
    public static String buildVoiceContext(String namespace, String name, JsonObject payload) {
        JsonObject context = new JsonObject();
        context.add("header", GsonUtils.toJsonElement(new Header(name, namespace)));
        context.add("payload", payload);
        JsonObject voiceContext = new JsonObject();
        JsonArray contexts = new JsonArray();
        contexts.add(context);
        voiceContext.add("voiceContexts", contexts);
        return voiceContext.toString();
    }

    /**
     * 在识别上下文中设置某条上下文的一个字段，没有该上下文时新增
     *
     * @param recognizeContext 识别上下文，null时新建
     * @param namespace 命名空间
     * @param name 名称
     * @param key 字段名
     * @param value 字段值
     * @return 设置后的识别上下文
     */
    public static RecognizeContext setContextProperty(RecognizeContext recognizeContext, String namespace,
            String name, String key, JsonElement value) {
        RecognizeContext context = recognizeContext == null ? new RecognizeContext() : recognizeContext;
        HeaderPayload headerPayload = context.getContextsPayload(name, namespace);
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(name, namespace));
            headerPayload.setPayload(new Payload());
            context.getContexts().add(headerPayload);
        }
        if (headerPayload.getPayload() == null) {
            headerPayload.setPayload(new Payload());
        }
        headerPayload.getPayload().getJsonObject().add(key, value);
        return context;
    }
}
