/*
 * Carries the parameters of a cross-process call as a Parcelable. Only field combinations that
 * pass isValid are accepted. Objects come only from Builder.build, which constructs the request
 * from the builder's fields and returns null when validation fails. createFromParcel reads the
 * fields back in the order writeToParcel wrote them and feeds them through the Builder, so invalid
 * parcel content also yields null. The checks cover string lengths, the two allowed call types, a
 * URI required for publish, and the port range.
 */
package com.huawei.hilink.framework.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CallRequest implements Parcelable {
    /**
     * Can return null both for a null parcel and for content that fails isValid, so a null result
     * is possible even from a well-formed parcel.
     */
    public static final Creator<CallRequest> CREATOR = new Creator<CallRequest>() {
        @Override
        public CallRequest createFromParcel(Parcel parcels) {
            if (parcels == null) {
                return null;
            }

            // Reads appId, payload, callType, callUri, priority, extraInfo, serviceName and port,
            // which must match writeToParcel exactly. Reordering either side shifts every field
            // that follows.
            return new Builder()
                .setAppId(parcels.readString())
                .setPayload(parcels.readString())
                .setCallType(parcels.readInt())
                .setCallUri(parcels.readString())
                .setPriority(parcels.readInt())
                .setExtraInfo(parcels.readString())
                .setServiceName(parcels.readString())
                .setPort(parcels.readInt())
                .build();
        }

        @Override
        public CallRequest[] newArray(int size) {
            return new CallRequest[size];
        }
    };
    /**
     * These limits count String.length() chars: appId 64, payload 128, serviceName 40 and
     * extraInfo 40.
     */
    private static final int APP_ID_MAX_LENS = 64;
    private static final int PAYLOAD_MAX_LENS = 128;
    private static final int SERVICE_NAME_MAX_LENS = 40;
    private static final int EXTRA_INFO_MAX_LENS = 40;
    /**
     * These are the only accepted callType values; the Builder default of 0 fails validation.
     */
    private static final int CALL_TYPE_SEND = 1;
    private static final int CALL_TYPE_PUBLISH = 2;
    private static final int PORT_MAX_VALUES = 65535;

    /**
     * 调用者应用距标示
     */
    public String appId;

    /**
     * 负载数据
     */
    public String payload;

    /**
     * 消息传输模式
     */
    public int callType;

    /**
     * 发布者uri标示
     */
    public String callUri;

    /**
     * 优先级
     */
    public int priority;

    /**
     * 扩展区
     */
    public String extraInfo;

    /**
     * 服务标示
     */
    public String serviceName;

    /**
     * 端口
     */
    public int port;

    /**
     * Copies the builder's fields through Builder's static getters; validation happens only later,
     * in build. priority is copied but never checked by isValid.
     */
    private CallRequest(Builder builder) {
        appId = Builder.getAppId(builder);
        payload = Builder.getPayload(builder);
        callType = Builder.getCallType(builder);
        callUri = Builder.getCallUri(builder);
        priority = Builder.getPriority(builder);
        extraInfo = Builder.getExtraInfo(builder);
        serviceName = Builder.getServiceName(builder);
        port = Builder.getPort(builder);
    }

    /**
     * 是否有效
     *
     * @return boolean
     */
    public boolean isValid() {
        // appId and serviceName are required, while payload and extraInfo may be null or empty and
        // then count as length 0.
        if (TextUtils.isEmpty(appId) || (appId.length() > APP_ID_MAX_LENS)) {
            return false;
        }

        int payloadLens = 0;
        if (TextUtils.isEmpty(payload)) {
            payloadLens = 0;
        } else {
            payloadLens = payload.length();
        }

        if (payloadLens > PAYLOAD_MAX_LENS) {
            return false;
        }

        if ((callType != CALL_TYPE_SEND) && (callType != CALL_TYPE_PUBLISH)) {
            return false;
        }

        // Example: callType 2 with a null or empty callUri is rejected, whereas callType 1 accepts
        // a missing callUri.
        if (callType == CALL_TYPE_PUBLISH) {
            if (TextUtils.isEmpty(callUri)) {
                return false;
            }
        }

        int extraInfoLens = 0;
        if (TextUtils.isEmpty(extraInfo)) {
            extraInfoLens = 0;
        } else {
            extraInfoLens = extraInfo.length();
        }

        if (extraInfoLens > EXTRA_INFO_MAX_LENS) {
            return false;
        }

        if (TextUtils.isEmpty(serviceName) || (serviceName.length() > SERVICE_NAME_MAX_LENS)) {
            return false;
        }

        // Ports 0 through 65535 pass, so the Builder default of 0 is accepted.
        if ((port < 0) || (port > PORT_MAX_VALUES)) {
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest == null) {
            return;
        }

        dest.writeString(appId);
        dest.writeString(payload);
        dest.writeInt(callType);
        dest.writeString(callUri);
        dest.writeInt(priority);
        dest.writeString(extraInfo);
        dest.writeString(serviceName);
        dest.writeInt(port);
    }

    /**
     * Fields are public and start at null or 0. With all defaults, build returns null because
     * appId, callType and serviceName fail the checks.
     */
    public static class Builder {
        public String appId = null;
        public String payload = null;
        public int callType = 0;
        public String callUri = null;
        public int priority = 0;
        public String extraInfo = null;
        public String serviceName = null;
        public int port = 0;

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getPayload(Builder builder) {
            return builder.payload;
        }

        public static int getCallType(Builder builder) {
            return builder.callType;
        }

        public static String getCallUri(Builder builder) {
            return builder.callUri;
        }

        public static int getPriority(Builder builder) {
            return builder.priority;
        }

        public static String getExtraInfo(Builder builder) {
            return builder.extraInfo;
        }

        public static String getServiceName(Builder builder) {
            return builder.serviceName;
        }

        public static int getPort(Builder builder) {
            return builder.port;
        }

        /**
         * 创建构建对象
         *
         * @return CallRequest
         */
        public CallRequest build() {
            // Returns null instead of throwing when the assembled request is invalid.
            CallRequest builder = new CallRequest(this);
            if (builder.isValid()) {
                return builder;
            }

            return null;
        }

        /**
         * 设置 appid
         *
         * @param setappID setappID
         * @return Builder
         */
        public Builder setAppId(String setappID) {
            this.appId = setappID;
            return this;
        }

        /**
         * 设置 payload
         *
         * @param setpayload setpayload
         * @return Builder
         */
        public Builder setPayload(String setpayload) {
            this.payload = setpayload;
            return this;
        }

        /**
         * 设置 callType
         *
         * @param setcallType setcallType
         * @return Builder
         */
        public Builder setCallType(int setcallType) {
            this.callType = setcallType;
            return this;
        }

        /**
         * 设置 callUri
         *
         * @param setcallUri setcallUri
         * @return Builder
         */
        public Builder setCallUri(String setcallUri) {
            this.callUri = setcallUri;
            return this;
        }

        /**
         * 设置 priority
         *
         * @param setpriority setpriority
         * @return Builder
         */
        public Builder setPriority(int setpriority) {
            this.priority = setpriority;
            return this;
        }

        /**
         * 设置 extraInfo
         *
         * @param setextraInfo setextraInfo
         * @return Builder
         */
        public Builder setExtraInfo(String setextraInfo) {
            this.extraInfo = setextraInfo;
            return this;
        }

        /**
         * 设置 serviceName
         *
         * @param setserviceName setserviceName
         * @return Builder
         */
        public Builder setServiceName(String setserviceName) {
            this.serviceName = setserviceName;
            return this;
        }

        /**
         * 设置 port
         *
         * @param setport setport
         * @return Builder
         */
        public Builder setPort(int setport) {
            this.port = setport;
            return this;
        }
    }
}
