/*
 * Turns the values held by its nested Builder into a VoiceKitMessage with one directive.
 * toVoiceKitMessage branches on the builder's type. The deep-link type gives a
 * HiAssistant/Deeplink directive with url, appName and packageName. The H5 type gives an
 * Interaction/WebUrl directive with only the url. Both paths finish in buildHeaderPayload, and
 * build passes the builder itself, so setter calls made after build still change later messages.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 最终输出的 VoiceKitMessage 构造类
 */
public class EpidemicActionExecutorImpl implements UiManipulationInterface {
    /**
     * Deep link type
     */
    public static final int TYPE_DEEPLINK = 1;

    /**
     * H5 type
     */
    public static final int TYPE_H5 = 2;

    private static final String TAG = "EpidemicActionExecutorImpl";

    /**
     * May be null; toVoiceKitMessage then emits one empty directive.
     */
    private Builder builder;

    /**
     * constructor
     *
     * @param builder Builder
     */
    public EpidemicActionExecutorImpl(Builder builder) {
        this.builder = builder;
    }

    /**
     * A null field is written as JSON null by Gson's addProperty, not dropped.
     */
    private HeaderPayload buildDeepLinkHeaderPayload(Builder builder) {
        VaLog.d(TAG, "buildDeepLinkHeaderPayload");

        JsonObject payloadObj = new JsonObject();
        payloadObj.addProperty("url", Builder.getUrl(builder));
        payloadObj.addProperty("appName", Builder.getAppName(builder));
        payloadObj.addProperty("packageName", Builder.getPackageName(builder));

        return buildHeaderPayload(payloadObj, "HiAssistant", "Deeplink");
    }

    /**
     * Wraps the JSON object in a Payload and names the directive through the Header, e.g.
     * Interaction and WebUrl for the H5 case.
     */
    private HeaderPayload buildHeaderPayload(JsonObject payloadObj, String nameSpace, String name) {
        Payload payload = new Payload();
        payload.setJsonObject(payloadObj);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(nameSpace);
        header.setName(name);
        headerPayload.setHeader(header);
        return headerPayload;
    }

    private HeaderPayload buildWebUrlHeaderPayload(String url) {
        VaLog.d(TAG, "buildWebUrlHeaderPayload");

        JsonObject payloadObj = new JsonObject();
        payloadObj.addProperty("url", url);

        return buildHeaderPayload(payloadObj, "Interaction", "WebUrl");
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        // Starting from an empty object means a null builder or an unknown type still yields a
        // one-element list, with neither header nor payload set.
        HeaderPayload headerPayload = new HeaderPayload();
        if (builder != null) {
            // Example: type 1 takes the deep-link branch and 2 the web-url branch. 0, the int
            // default when setType is never called, reaches the log line.
            if (Builder.getType(builder) == TYPE_DEEPLINK) {
                headerPayload = buildDeepLinkHeaderPayload(builder);
            } else if (Builder.getType(builder) == TYPE_H5) {
                headerPayload = buildWebUrlHeaderPayload(Builder.getUrl(builder));
            } else {
                VaLog.i(TAG, "unknown type!");
            }
        }

        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);

        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(directives);

        // Serializes the whole message for the log on every call.
        VaLog.log(TAG, GsonUtils.toJson(message));
        return message;
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * Read through the static getters below; type should equal TYPE_DEEPLINK or TYPE_H5 for a
         * filled directive.
         */
        public int type;
        public String url;
        public String appName;
        public String packageName;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public EpidemicActionExecutorImpl build() {
            return new EpidemicActionExecutorImpl(this);
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static String getAppName(Builder builder) {
            return builder.appName;
        }

        public static int getType(Builder builder) {
            return builder.type;
        }

        public static String getPackageName(Builder builder) {
            return builder.packageName;
        }
    }
}
