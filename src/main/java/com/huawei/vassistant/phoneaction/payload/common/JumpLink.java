/*
 * Payload offering up to three link targets: a deep link, a web link and an FA link. The deep and
 * web links share the Deeplink type, which carries an app name, a package name, a start mode and a
 * URL. FaLink carries a package name, a module name and a service name, plus a Gson JsonObject of
 * parameters. Any of the three may be null, and nothing here picks between them or requires one to
 * be set.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class JumpLink extends Payload {
    private Deeplink deepLink;
    private FaLink faLink;
    /**
     * Uses the same Deeplink type as deepLink, so a web target also has app name, package name and
     * start mode fields, even if they are left unset.
     */
    private Deeplink webLink;

    public static class Deeplink {
        private String appName;
        private String packageName;
        /**
         * An int with no default, so an absent start mode reads as 0.
         */
        private int startMode;
        private String url;

        public String getAppName() {
            return this.appName;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public int getStartMode() {
            return this.startMode;
        }

        public String getUrl() {
            return this.url;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setStartMode(int startMode) {
            this.startMode = startMode;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class FaLink {
        /**
         * The SerializedName keys match the field names, so the JSON keys are faParams,
         * moduleName, packageName and serviceName.
         */
        @SerializedName("faParams")
        private JsonObject faParams;
        @SerializedName("moduleName")
        private String moduleName;
        @SerializedName("packageName")
        private String packageName;
        @SerializedName("serviceName")
        private String serviceName;

        public JsonObject getFaParams() {
            return this.faParams;
        }

        public String getModuleName() {
            return this.moduleName;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getServiceName() {
            return this.serviceName;
        }

        public void setFaParams(JsonObject faParams) {
            this.faParams = faParams;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
    }

    public Deeplink getDeeplink() {
        return this.deepLink;
    }

    public FaLink getFaLink() {
        return this.faLink;
    }

    public Deeplink getWebLink() {
        return this.webLink;
    }

    /**
     * The accessor names spell Deeplink while the field is deepLink. Reflection-based mappers that
     * read field names see deepLink, not the accessor spelling.
     */
    public void setDeeplink(Deeplink deeplink) {
        this.deepLink = deeplink;
    }

    public void setFaLink(FaLink faLink) {
        this.faLink = faLink;
    }

    public void setWebLink(Deeplink deeplink) {
        this.webLink = deeplink;
    }
}
