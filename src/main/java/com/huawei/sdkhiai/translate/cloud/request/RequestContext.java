/*
 * Describes one request context: a header that defaults to namespace "System" and name "Device",
 * and a payload that adds a device name and OS type to the inherited BasePayload fields. Both
 * parts start null on a new context until their setters are called.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;

public class RequestContext {
    @SerializedName("header")
    private ContextHeader mHeader;
    @SerializedName("payload")
    private ContextPayload mPayload;

    /**
     * Its field initializers hold the same literals as DEFAULT_NAMESPACE and DEFAULT_NAME. Its
     * setters can replace either value.
     */
    public static class ContextHeader {
        public static final String DEFAULT_NAME = "Device";
        public static final String DEFAULT_NAMESPACE = "System";
        @SerializedName("namespace")
        private String mNamespace = "System";
        @SerializedName("name")
        private String mName = "Device";

        public String getName() {
            return this.mName;
        }

        public String getNamespace() {
            return this.mNamespace;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setNamespace(String nameSpace) {
            this.mNamespace = nameSpace;
        }
    }

    /**
     * Adds deviceName and osType, preset to "phone" and "android", to the inherited fields. There
     * are no accessors for these two, so code can only change them when Gson fills them from JSON.
     */
    public static class ContextPayload extends BasePayload {
        public static final String DEFAULT_DEVICE_NAME = "phone";
        public static final String DEFAULT_OS_TYPE = "android";
        @SerializedName("deviceName")
        private String mDeviceName = DEFAULT_DEVICE_NAME;
        @SerializedName("osType")
        private String mOsType = "android";
    }

    public ContextHeader getHeader() {
        return this.mHeader;
    }

    public ContextPayload getPayload() {
        return this.mPayload;
    }

    public void setHeader(ContextHeader header) {
        this.mHeader = header;
    }

    public void setPayload(ContextPayload payload) {
        this.mPayload = payload;
    }
}
