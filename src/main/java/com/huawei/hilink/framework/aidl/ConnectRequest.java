/*
 * Parcelable connection request (protocol version, device name, port, connect type, module) that
 * exists only in validated form. Builder.build constructs the request and returns null unless
 * isValid passes. createFromParcel rebuilds it through the static apply helpers, so a parcel with
 * bad content also produces null. The module must be one of the names in ALLOWED_MODULES.
 */
package com.huawei.hilink.framework.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class ConnectRequest implements Parcelable {
    private static final int PORT_MAX_VALUES = 65535;
    private static final int PROTOCOL_VERSION_MIN_VALUES = 0;
    private static final int DEV_NAME_MAX_LENS = 40;
    private static final int CONNECT_TYPE_TCP = 1;
    private static final int CONNECT_TYPE_TCP_CONBINE_UDP = 2;
    /**
     * Matched with List.contains, so the name must be exact and case-sensitive: "homeCenter"
     * passes while "homecenter" is rejected.
     */
    public static final List<String> ALLOWED_MODULES = Arrays.asList("homeCenter", "appawareMngr", "dcMngr",
        "routerphone");
    public static final Creator<ConnectRequest> CREATOR = new Creator<ConnectRequest>() {
        @Override
        public ConnectRequest createFromParcel(Parcel parcels) {
            if (parcels == null) {
                return null;
            }

            // Java evaluates the innermost call first and each call's arguments left to right. The
            // reads therefore run protocolVersion, deviceName, port, connectType, module, the same
            // order writeToParcel uses.
            return Builder.applyModule(
                Builder.applyConnectType(
                    Builder.applyPort(
                        Builder.applyDeviceName(
                            Builder.applyProtocolVersion(new Builder(), parcels.readInt()), parcels.readString()),
                        parcels.readInt()), parcels.readInt()), parcels.readString()).build();
        }

        @Override
        public ConnectRequest[] newArray(int size) {
            return new ConnectRequest[size];
        }
    };

    /**
     * 协议版本
     */
    public int protocolVersion;

    /**
     * 设备名称
     */
    public String deviceName;

    /**
     * 端口
     */
    public int port;

    /**
     * 连接类型
     */
    public int connectType;

    /**
     * 模块名称
     */
    public String module;

    private ConnectRequest(Builder builder) {
        protocolVersion = Builder.getProtocolVersion(builder);
        deviceName = Builder.getDeviceName(builder);
        port = Builder.getPort(builder);
        connectType = Builder.getConnectType(builder);
        module = Builder.getModule(builder);
    }

    /**
     * 是否有效
     *
     * @return boolean
     */
    public boolean isValid() {
        boolean devNameIsInValid = TextUtils.isEmpty(deviceName) || (deviceName.length() > DEV_NAME_MAX_LENS);
        // Only a protocolVersion equal to 0 is rejected; any other int, negative values included,
        // passes. deviceName must be non-empty and at most 40 chars.
        if ((protocolVersion == PROTOCOL_VERSION_MIN_VALUES) || devNameIsInValid) {
            return false;
        }

        // Ports 0 through 65535 pass.
        if ((port < 0) || (port > PORT_MAX_VALUES)) {
            return false;
        }

        if ((connectType != CONNECT_TYPE_TCP) && (connectType != CONNECT_TYPE_TCP_CONBINE_UDP)) {
            return false;
        }

        // A null or empty module fails here, before the list lookup.
        if (TextUtils.isEmpty(module)) {
            return false;
        }
        if (!ALLOWED_MODULES.contains(module)) {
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

        dest.writeInt(protocolVersion);
        dest.writeString(deviceName);
        dest.writeInt(port);
        dest.writeInt(connectType);
        dest.writeString(module);
    }

    /**
     * Defaults leave protocolVersion 0, deviceName and module null and connectType 0, and each of
     * these fails isValid. Every field except port must be set before build returns an object.
     */
    public static class Builder {
        public int protocolVersion = 0;
        public String deviceName = null;
        public int port = 0;
        public int connectType;
        public String module;

        /**
         * The apply helpers forward to the matching final setter and return the same builder,
         * which lets createFromParcel chain its reads as nested calls.
         */
        public static Builder applyProtocolVersion(Builder builder, int protocolVersion) {
            return builder.setProtocolVersion(protocolVersion);
        }

        public static Builder applyDeviceName(Builder builder, String deviceName) {
            return builder.setDeviceName(deviceName);
        }

        public static Builder applyPort(Builder builder, int port) {
            return builder.setPort(port);
        }

        public static Builder applyConnectType(Builder builder, int connectType) {
            return builder.setConnectType(connectType);
        }

        public static Builder applyModule(Builder builder, String module) {
            return builder.setModule(module);
        }

        public static int getProtocolVersion(Builder builder) {
            return builder.protocolVersion;
        }

        public static String getDeviceName(Builder builder) {
            return builder.deviceName;
        }

        public static int getPort(Builder builder) {
            return builder.port;
        }

        public static int getConnectType(Builder builder) {
            return builder.connectType;
        }

        public static String getModule(Builder builder) {
            return builder.module;
        }

        /**
         * 创建构建对象
         *
         * @return ConnectRequest
         */
        public ConnectRequest build() {
            // Returns null instead of throwing when the assembled request is invalid.
            ConnectRequest builder = new ConnectRequest(this);
            if (builder.isValid()) {
                return builder;
            }

            return null;
        }

        /**
         * 设置 协议版本号
         *
         * @param setprotocolVersion setprotocolVersion
         * @return Builder
         */
        public final Builder setProtocolVersion(int setprotocolVersion) {
            this.protocolVersion = setprotocolVersion;
            return this;
        }

        /**
         * 设置 deviceName
         *
         * @param setdeviceName setdeviceName
         * @return Builder
         */
        public final Builder setDeviceName(String setdeviceName) {
            this.deviceName = setdeviceName;
            return this;
        }

        /**
         * 设置 port
         *
         * @param setport setport
         * @return Builder
         */
        public final Builder setPort(int setport) {
            this.port = setport;
            return this;
        }

        /**
         * 设置 connectType
         *
         * @param setconnectType setconnectType
         * @return Builder
         */
        public final Builder setConnectType(int setconnectType) {
            this.connectType = setconnectType;
            return this;
        }

        /**
         * 设置 模块名称
         *
         * @param setmodule setmodule
         * @return Builder
         */
        public final Builder setModule(String setmodule) {
            this.module = setmodule;
            return this;
        }
    }
}
