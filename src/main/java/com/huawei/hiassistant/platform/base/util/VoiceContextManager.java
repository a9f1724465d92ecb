package com.huawei.hiassistant.platform.base.util;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;

/**
 * 识别用的客户端上下文（client_context）：清除、整体替换，或把识别结果通道写进System.ClientContext
 */
public class VoiceContextManager {
    private static final String TAG = "VoiceContextManager";

    private static final String CLIENT_CONTEXT = "client_context";

    private static final String ASR_RESULT_CHANNEL = "asrResultChannel";

    private VoiceContextManager() {
    }

    private static class InstanceHolder {
        private static final VoiceContextManager INSTANCE = new VoiceContextManager();
    }

    public static VoiceContextManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 更新客户端上下文
     *
     * @param intent null时清除；带client_context时整体替换；带asrResultChannel时写入ClientContext
     */
    public synchronized void updateClientContext(Intent intent) {
        VoiceKitSdkContext sdkContext = VoiceKitSdkContext.getInstance();
        if (intent == null) {
            KitLog.debug(TAG, "clear client context");
            sdkContext.removeRecognizeContext(CLIENT_CONTEXT);
            return;
        }
        String clientContext = SecureIntentUtil.getSecureIntentString(intent, CLIENT_CONTEXT);
        if (TextUtils.isEmpty(clientContext)) {
            clientContext = sdkContext.get(CLIENT_CONTEXT, String.class).orElse("");
        }
        if (intent.hasExtra(ASR_RESULT_CHANNEL)) {
            RecognizeContext recognizeContext = GsonUtils.toBean(clientContext, RecognizeContext.class);
            if (recognizeContext == null) {
                recognizeContext = new RecognizeContext();
            }
            HeaderPayload headerPayload = recognizeContext.getContextsPayload("ClientContext", "System");
            if (headerPayload == null) {
                headerPayload = new HeaderPayload();
                headerPayload.setHeader(new Header("ClientContext", "System"));
                headerPayload.setPayload(new Payload());
                recognizeContext.getContexts().add(headerPayload);
            }
            headerPayload.getPayload().getJsonObject().addProperty(ASR_RESULT_CHANNEL,
                    SecureIntentUtil.getSecureIntentInt(intent, ASR_RESULT_CHANNEL, 0));
            clientContext = GsonUtils.toJson(recognizeContext);
        }
        sdkContext.setRecognizeParam(CLIENT_CONTEXT, clientContext);
    }
}
