/*
 * Builds and edits the recognition context that travels with voice requests as JSON. The build
 * methods wrap a namespace and name Header and a JsonObject Payload into a HeaderPayload.
 * buildVoiceContext delegates to buildVoiceContextWithSession, which delegates to
 * buildVoiceContextWithTimeoutCheck; each step fills in one default (a null session, then a false
 * timeout check) before the entry goes into a VoiceContext that GsonUtils serializes. The put
 * methods work on a RecognizeContext instead: they create one when given null, find or create the
 * entry for a namespace and name, change its payload, and append the entry only if the list does
 * not already contain it. putContextElementToJson runs that path from a JSON string and back to
 * one.
 */
package com.huawei.vassistant.base.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.Optional;

/**
 * 识别上下文工具类
 *
 */
public class VoiceContextUtil {
    private static final String TAG = "VoiceContextUtil";

    /**
     * 构造HeaderPayload
     */
    public static HeaderPayload buildHeaderPayload(String contextName, String contextNameSpace, JsonObject payload) {
        VaLog.debug(TAG, "buildHeaderPayload called");
        // Header takes the namespace first and the name second, which is the reverse of this
        // method's parameter order.
        Header header = new Header(contextNameSpace, contextName);
        Payload payloadContext = new Payload();
        payloadContext.setJsonObject(payload);
        HeaderPayload contextPayload = new HeaderPayload();
        contextPayload.setHeader(header);
        contextPayload.setPayload(payloadContext);
        return contextPayload;
    }

    /**
     * 生成VoiceContext
     */
    public static String buildVoiceContext(String contextName, String contextNameSpace, JsonObject payload) {
        // Delegates with a null session, and the next overload adds a false timeout check, so this
        // is the shortest way to a VoiceContext with one entry.
        return buildVoiceContextWithSession(contextName, contextNameSpace, payload, null);
    }

    /**
     * 生成VoiceContext
     *
     * @param contextName      上下文ID
     * @param contextNameSpace 业务域
     * @param payload          负载
     * @param session          引擎层会话Digest
     * @return VoiceContext的Json字符串
     */
    public static String buildVoiceContextWithSession(String contextName, String contextNameSpace,
        JsonObject payload, Session session) {
        // Passing false keeps recognition timeout checking off for every caller of the two shorter
        // overloads.
        return buildVoiceContextWithTimeoutCheck(contextName, contextNameSpace, payload, session, false);
    }

    /**
     * 生成VoiceContext
     *
     * @param contextName      上下文ID
     * @param contextNameSpace 业务域
     * @param payload          负载
     * @param session          引擎层会话Digest
     * @param needTimeoutCheck 是否支持识别超时时间
     * @return VoiceContext的Json字符串
     */
    public static String buildVoiceContextWithTimeoutCheck(String contextName, String contextNameSpace,
        JsonObject payload, Session session, boolean needTimeoutCheck) {
        VaLog.info(TAG, "buildVoiceContext WithSession called");
        // These steps repeat buildHeaderPayload, so any change to how an entry is built has to be
        // made in both places.
        Header header = new Header(contextNameSpace, contextName);
        Payload payloadContext = new Payload();
        payloadContext.setJsonObject(payload);
        HeaderPayload contextPayload = new HeaderPayload();
        contextPayload.setHeader(header);
        contextPayload.setPayload(payloadContext);
        VoiceContext context = new VoiceContext();
        context.setNeedTimeoutCheck(needTimeoutCheck);
        // The new entry is appended to the list that getVoiceContexts returns, so the serialized
        // context carries it.
        context.getVoiceContexts().add(contextPayload);
        context.setSession(session);
        // Serialization comes last, after the entry, the session and the timeout flag are set, so
        // the returned string reflects all three.
        return GsonUtils.toJson(context);
    }

    /**
     * 将识别上下文转为RecognizeContext对象
     */
    public static RecognizeContext parseRecognizeContext(String context) {
        // Parsing goes through GsonUtils.fromJsonSanitized, and putContextElementToJson calls it
        // only for a non-null string.
        return GsonUtils.fromJsonSanitized(context, RecognizeContext.class);
    }

    /**
     * 将上下文信息加入RecognizeContext中
     */
    public static RecognizeContext putContextPayload(RecognizeContext recognizeContext, String contextName,
        String contextNameSpace, JsonObject contextJson) {
        // 如果传入的上下文信息为空，需要新建一个
        RecognizeContext updateRecognizeContext = Optional
            .ofNullable(recognizeContext).orElse(new RecognizeContext());
        // 判断上下文列表中是否有该contextID符合情况的
        HeaderPayload contextPayload = updateRecognizeContext.getContextsPayload(contextNameSpace, contextName);
        // An existing entry is looked up by namespace and name; when there is none, a new one is
        // built with the same Header argument order as buildHeaderPayload.
        if (contextPayload == null) {
            // 若无，就新建一个
            contextPayload = new HeaderPayload();
            contextPayload.setHeader(new Header(contextNameSpace, contextName));
        }
        // 覆盖Payload中的内容
        contextPayload.getPayload().setJsonObject(contextJson);
        // 判断是否已经有该Header+Payload组合，如果没有，就添加到列表中
        if (!updateRecognizeContext.getContexts().contains(contextPayload)) {
            // The contains check stops an already listed entry from being added a second time, and
            // a newly built entry is appended here, so a second call with the same namespace and
            // name finds it instead of building another.
            updateRecognizeContext.getContexts().add(contextPayload);
        }
        // The caller's object is changed and returned; for a null input the returned object is the
        // new one, so callers must use the return value.
        return updateRecognizeContext;
    }

    /**
     * putContextPayload with the namespace first, the order BaseDialogContextUtil passes them in
     */
    public static RecognizeContext putContext(RecognizeContext recognizeContext, String contextNameSpace,
        String contextName, JsonObject contextJson) {
        // Only reorders the arguments, for example putContext(ctx, "ns", "id", json) becomes
        // putContextPayload(ctx, "id", "ns", json).
        return putContextPayload(recognizeContext, contextName, contextNameSpace, contextJson);
    }

    /**
     * putContextElement with the namespace first, the order BaseDialogContextUtil passes them in
     */
    public static RecognizeContext putContextValue(RecognizeContext recognizeContext, String contextNameSpace,
        String contextName, String elementName, JsonElement element) {
        // Only swaps the namespace and name back into the parameter order of putContextElement.
        return putContextElement(recognizeContext, contextName, contextNameSpace, elementName, element);
    }

    /**
     * 向RecognizeContext中添加元素
     */
    public static RecognizeContext putContextElement(RecognizeContext recognizeContext, String contextName,
        String contextNameSpace, String elementName, JsonElement element) {
        // 如果传入的上下文信息为空，需要新建一个
        RecognizeContext updateRecognizeContext = Optional
            .ofNullable(recognizeContext).orElse(new RecognizeContext());
        // 判断上下文列表中是否有该contextID符合情况的
        HeaderPayload contextPayload = updateRecognizeContext.getContextsPayload(contextNameSpace, contextName);
        // Unlike putContextPayload, the entry's existing payload is kept and only elementName is
        // set; JsonObject.add replaces an earlier value under the same key, so adding key "a"
        // twice leaves the second value.
        if (contextPayload == null) {
            // 若无，就新建一个
            contextPayload = new HeaderPayload();
            contextPayload.setHeader(new Header(contextNameSpace, contextName));
        }
        // 向Payload中添加键值对
        contextPayload.getPayload().getJsonObject().add(elementName, element);
        // 判断是否已经有该Header+Payload组合，如果没有，就添加到列表中
        if (!updateRecognizeContext.getContexts().contains(contextPayload)) {
            updateRecognizeContext.getContexts().add(contextPayload);
        }
        return updateRecognizeContext;
    }

    /**
     * 向识别上下文中添加Payload中一对键值对
     * <p>
     * recognizeContext中已有contextName和contectNamespace对应的Payload，则向该Payload中添加键值对
     * 若没有，就新建
     *
     * @param oldRecognizeContext 旧识别上下文，可为空
     * @param contextName         Context ID
     * @param contextNameSpace    Context NameSpace
     * @param elementName         新增键
     * @param element             新增值
     * @return 完成新增的识别上下文Json
     */
    public static String putContextElementToJson(String oldRecognizeContext, String contextName,
        String contextNameSpace, String elementName, JsonElement element) {
        // 如果传入的上下文信息为空，需要新建一个
        RecognizeContext recognizeContext = Optional.ofNullable(oldRecognizeContext)
            .map(VoiceContextUtil::parseRecognizeContext)
            .orElse(new RecognizeContext());
        // A null string starts from an empty RecognizeContext; a non-null string is parsed first,
        // and if parsing yields null, map gives an empty Optional, so the orElse fallback applies
        // then too.
        RecognizeContext updateRecognizeContext = putContextElement(recognizeContext,
                contextName, contextNameSpace, elementName, element);
        // The whole updated context is serialized again, so the caller gets the full context as
        // JSON and not only the new element.
        return GsonUtils.toJson(updateRecognizeContext);
    }
}
