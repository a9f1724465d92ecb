/*
 * Builds a search-gateway request for a gaokao box card, posts it across components and hands the
 * raw response string back through a callback. sendRequest checks the network, then buildIntent
 * serializes buildOperationMsg into the OperationMsg extra. buildOperationMsg nests session ids,
 * buildDeviceInfo and buildClientContext, which wraps buildBoxInfo. The reply arrives
 * asynchronously in handleVoiceKitResponse, which forwards only a non-empty operationResponse
 * string. The nested Single class holds the shared instance.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans.SecondRequestBean;

import java.util.Locale;
import java.util.TimeZone;

public class GaoKaoSecondRequestManager {
    public static GaoKaoSecondRequestManager getInstance() {
        return Single.getInstance();
    }

    /**
     * Returns without calling the callback when info is null, its result code is nonzero or its
     * content bundle is null. It also returns when operationResponse is missing or empty. So a
     * sent request may never produce a callback.
     */
    public static void handleVoiceKitResponse(SecondRequestCallback callback, VoicekitCallbackInfo info) {
        if (info == null || info.getResultCode() != 0 || info.getContent() == null) {
            VaLog.d("GaoKaoSecondRequestManager", "invalid info");
            return;
        }
        String data = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
        if (TextUtils.isEmpty(data)) {
            VaLog.i("GaoKaoSecondRequestManager", "doVoiceKitRequest fail:operationResponse is empty");
            return;
        }
        callback.onResult(data);
    }

    public final Intent buildIntent(SecondRequestBean requestBean) {
        Intent intent = new Intent();
        intent.putExtra("messageName", "boxService");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "searchGate");
        // The whole operation message travels as one JSON string in a single extra rather than as
        // separate extras.
        intent.putExtra("OperationMsg", GsonUtils.toJson(buildOperationMsg(requestBean)));
        return intent;
    }


    public final JsonObject buildBoxInfo(SecondRequestBean requestBean) {
        JsonObject boxInfo = new JsonObject();
        boxInfo.addProperty("type", "gaokao");
        JsonObject params = new JsonObject();
        params.addProperty("cardId", requestBean.getCardId());
        params.addProperty("province", requestBean.getProvince());
        params.addProperty("year", requestBean.getYear());
        JsonArray array = new JsonArray();
        // A null or empty types array still writes an empty "type" array, so the key is always
        // present. For types {"a","b"} it becomes ["a","b"].
        if (requestBean.getTypes() == null || requestBean.getTypes().length <= 0) {
            params.add("type", array);
        } else {
            for (int i = 0; i < requestBean.getTypes().length; i++) {
                array.add(requestBean.getTypes()[i]);
            }
            params.add("type", array);
        }
        JsonObject queryParams = new JsonObject();
        // getQueryParams() is dereferenced without a check, so the bean needs a non-null
        // QueryParams before this runs.
        queryParams.addProperty("major_name", requestBean.getQueryParams().majorName);
        queryParams.addProperty("school_name", requestBean.getQueryParams().schoolName);
        params.add("queryParams", queryParams);
        boxInfo.add("boxInfo", params);
        return boxInfo;
    }

    public final JsonObject buildClientContext(SecondRequestBean requestBean) {
        JsonObject clientContext = new JsonObject();
        JsonObject webExtraInfo = new JsonObject();
        // The box JSON, which itself nests its fields under "boxInfo", goes under
        // webExtraInfo.agentInfo. This is separate from the top-level agentInfo that carries only
        // the agent type.
        webExtraInfo.add("agentInfo", buildBoxInfo(requestBean));
        clientContext.add("webExtraInfo", webExtraInfo);

        JsonObject agentInfo = new JsonObject();
        agentInfo.addProperty("agentType", "gaokao_box_data");
        clientContext.add("agentInfo", agentInfo);
        return clientContext;
    }

    public final JsonObject buildDeviceInfo() {
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("deviceType", IaUtils.getDeviceTypeName());
        return deviceInfo;
    }

    public final JsonObject buildOperationMsg(SecondRequestBean requestBean) {
        JsonObject operationMsg = new JsonObject();
        JsonObject session = new JsonObject();
        session.addProperty("sessionId", BusinessSession.getSessionId());
        session.addProperty("interactionId", BusinessDialog.getInteractionId());
        session.addProperty("boxSearchRound", requestBean.getBoxSearchRound());
        operationMsg.add("session", session);

        JsonObject context = new JsonObject();
        context.addProperty("text", requestBean.getText());
        context.add("deviceInfo", buildDeviceInfo());
        context.add("clientContext", buildClientContext(requestBean));
        operationMsg.add("context", context);

        operationMsg.addProperty("deviceUdid", DeviceUtil.getCompatUdid());
        operationMsg.addProperty("deviceName", DeviceUtil.getDeviceModel());
        operationMsg.addProperty("romVer", PropertyUtil.getBuildVersion());
        // Uses the short, non-daylight display name of the default zone. The time is epoch
        // milliseconds taken at build time, so each call stamps a fresh value.
        operationMsg.addProperty("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        operationMsg.addProperty("time", System.currentTimeMillis());
        operationMsg.addProperty("language", Locale.getDefault().getLanguage());
        operationMsg.addProperty("appid", IaUtils.getUserUuid());
        return operationMsg;
    }

    public void sendRequest(SecondRequestBean requestBean, SecondRequestCallback requestCallback) {
        // With no network the request is dropped and the callback never runs.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            return;
        }
        VaLog.d("GaoKaoSecondRequestManager", "requestGaoKao");
        Intent intent = buildIntent(requestBean);
        try {
            // Any exception from posting is logged and swallowed, so the caller receives neither a
            // result nor an error.
            AppManager.SDK.postCrossComponent(intent,
                    (VoicekitCallbackInfo info) -> handleVoiceKitResponse(requestCallback, info));
        }  catch (Exception e) {
            VaLog.e("GaoKaoSecondRequestManager", "requestGaoKao error, e:" + e.getMessage());
        }
    }

    /**
     * The instance is created when this nested class is first initialized, so every getInstance
     * call returns the same object.
     */
    public static class Single {
        public static final GaoKaoSecondRequestManager INSTANCE = new GaoKaoSecondRequestManager();

        public static GaoKaoSecondRequestManager getInstance() {
            return INSTANCE;
        }
    }

    public interface SecondRequestCallback {
        void onResult(String result);
    }
}
