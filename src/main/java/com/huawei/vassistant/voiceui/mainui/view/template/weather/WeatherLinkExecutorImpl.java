/*
 * Turns a weather card's MobileLink into a VoiceKitMessage that carries one directive.
 * toVoiceKitMessage picks the target in priority order: deep link first, then quick app, then web
 * URL. The matching builder fills a JSON object and passes it to buildHeaderPayload, which wraps
 * it with a namespace and name header. The link is fixed at construction and only read afterwards.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.common.DeepLink;
import com.huawei.vassistant.phonebase.payload.QuickAppInfo;

import java.util.ArrayList;
import java.util.List;

public class WeatherLinkExecutorImpl implements UiManipulationInterface {
    private static final String TAG = "WeatherLinkExecutorImpl";
    /**
     * May be null; toVoiceKitMessage then sends a HeaderPayload with no header or payload set.
     */
    private MobileLink mobileLink;

    public WeatherLinkExecutorImpl(MobileLink link) {
        this.mobileLink = link;
    }

    private HeaderPayload buildDeepLinkHeaderPayload(DeepLink deepLink) {
        VaLog.d(TAG, "buildDeepLinkHeaderPayload");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", deepLink.getUrl());
        jsonObject.addProperty("appName", deepLink.getAppName());
        jsonObject.addProperty("packageName", deepLink.getPackageName());
        return buildHeaderPayload(jsonObject, "HiAssistant", "Deeplink");
    }

    private HeaderPayload buildQuickAppHeaderPayload(QuickAppInfo quickApp) {
        VaLog.d(TAG, "buildQuickAppHeaderPayload");
        // The whole QuickAppInfo is serialized as a Gson tree, so each field Gson writes becomes a
        // payload key.
        JsonObject jsonToObject = GsonUtils.toJsonTree(quickApp).getAsJsonObject();
        return buildHeaderPayload(jsonToObject, "Command", "QuickApp");
    }

    private HeaderPayload buildWebUrlHeaderPayload(String webUrl) {
        VaLog.d(TAG, "buildWebUrlHeaderPayload");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", webUrl);
        return buildHeaderPayload(jsonObject, "Interaction", "WebUrl");
    }

    /**
     * Shared wrapper for all three builders; the namespace and name pair, such as "Interaction"
     * and "WebUrl", identifies the directive kind.
     */
    private HeaderPayload buildHeaderPayload(JsonObject jsonObject, String nameSpace, String name) {
        Payload midCardPayload = new Payload();
        midCardPayload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(midCardPayload);
        Header header = new Header();
        header.setNamespace(nameSpace);
        header.setName(name);
        headerPayload.setHeader(header);
        return headerPayload;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        HeaderPayload headerPayload = new HeaderPayload();
        // With a null link this branch is skipped, and the bare default HeaderPayload from above
        // is still sent.
        if (mobileLink != null) {
            DeepLink deepLink = mobileLink.getDeepLink();
            if (deepLink != null) {
                headerPayload = buildDeepLinkHeaderPayload(deepLink);

            } else {
                QuickAppInfo quickApp = mobileLink.getQuickApp();
                // The web URL is the fallback whenever there is neither a deep link nor a quick
                // app, and it is not checked before use.
                headerPayload = quickApp != null ? buildQuickAppHeaderPayload(quickApp) : buildWebUrlHeaderPayload(mobileLink.getWebUrl());
            }
        }
        // The directives list always holds exactly one entry.
        List<HeaderPayload> headerPayloadList = new ArrayList<>();
        headerPayloadList.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(headerPayloadList);
        VaLog.debug(TAG, GsonUtils.toJson(voiceKitMessage));
        return voiceKitMessage;
    }

}
