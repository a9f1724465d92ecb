package com.huawei.vassistant.porting.cloud.request;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "contexts" list. The "header" names the context, and the "payload" describes
 * the device.
 */
public class RequestContext {
    /**
     * Both start null. Without setHeader and setPayload, the context serializes as an empty object
     * under default Gson settings.
     */
    @SerializedName("header")
    public ContextHeader mHeader;

    @SerializedName("payload")
    public ContextPlayload mPayload;

    /**
     * Get context header.
     *
     * @return ContextHeader
     */
    public ContextHeader getHeader() {
        return mHeader;
    }

    /**
     * Get context payload.
     *
     * @return ContextPlayload
     */
    public ContextPlayload getPayload() {
        return mPayload;
    }

    /**
     * Set header for context.
     *
     * @param header ContextHeader
     */
    public void setHeader(ContextHeader header) {
        mHeader = header;
    }

    /**
     * Set payload for context.
     *
     * @param payload ContextPlayload
     */
    public void setPayload(ContextPlayload payload) {
        mPayload = payload;
    }

    /**
     * ContextHeader
     *
     */
    public static class ContextHeader {
        /**
         * With no setter calls, the header is {"namespace":"System","name":"Device"}.
         */
        public static final String DEFAULT_NAMESPACE = "System";
        public static final String DEFAULT_NAME = "Device";

        @SerializedName("namespace")
        public String mNamespace = DEFAULT_NAMESPACE;

        @SerializedName("name")
        public String mName = DEFAULT_NAME;

        /**
         * Get Context name.
         *
         * @return Name
         */
        public String getName() {
            return mName;
        }

        /**
         * Get Context namespace.
         *
         * @return Namespace
         */
        public String getNamespace() {
            return mNamespace;
        }

        /**
         * Set context name.
         *
         * @param name String
         */
        public void setName(String name) {
            mName = name;
        }

        /**
         * Set context namespace.
         *
         * @param namespace String
         */
        public void setNamespace(String namespace) {
            mNamespace = namespace;
        }
    }

    /**
     * ContextPlayload
     *
     */
    public static class ContextPlayload {
        /**
         * With no setter calls, the payload is
         * {"deviceName":"phone","osType":"android","osVersion":<release string>}.
         */
        public static final String DEFAULT_DEVICE_NAME = "phone";
        public static final String DEFAULT_OS_TYPE = "android";
        /**
         * Read from Build.VERSION.RELEASE once, when the class loads. It is the running device's
         * release string, not a fixed value.
         */
        public static final String DEFAULT_OS_VERSION = Build.VERSION.RELEASE;

        @SerializedName("deviceName")
        public String mDeviceName = DEFAULT_DEVICE_NAME;

        @SerializedName("osType")
        public String mOsType = DEFAULT_OS_TYPE;

        /**
         * Each new payload copies that value. setOsVersion overrides it for one instance only.
         */
        @SerializedName("osVersion")
        public String mOsVersion = DEFAULT_OS_VERSION;

        /**
         * Get context devicename.
         *
         * @return DeviceName
         */
        public String getDeviceName() {
            return mDeviceName;
        }

        /**
         * Get context ostype.
         *
         * @return OsType
         */
        public String getOsType() {
            return mOsType;
        }

        /**
         * Get context osversion.
         *
         * @return OsVersion
         */
        public String getOsVersion() {
            return mOsVersion;
        }

        /**
         * Set context devicename.
         *
         * @param deviceName String
         */
        public void setDeviceName(String deviceName) {
            mDeviceName = deviceName;
        }

        /**
         * Set context ostype.
         *
         * @param osType String
         */
        public void setOsType(String osType) {
            mOsType = osType;
        }

        /**
         * Set context osversion.
         *
         * @param osVersion String
         */
        public void setOsVersion(String osVersion) {
            mOsVersion = osVersion;
        }
    }
}
