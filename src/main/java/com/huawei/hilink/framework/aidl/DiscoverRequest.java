/*
 * Parcelable discovery request holding a service name, optional extra info and a timeout, created
 * only through Builder.build. build returns null when the name is empty or longer than 32 chars,
 * or when the extra info is longer than 128. createFromParcel reads the three fields in
 * writeToParcel's order and routes them through the same builder, so invalid parcel content also
 * comes back as null.
 */
package com.huawei.hilink.framework.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DiscoverRequest implements Parcelable {
    private static final int SERVICE_NAME_MAX_LENS = 32;
    private static final int EXTRA_INFO_MAX_LENS = 128;
    public static final Creator<DiscoverRequest> CREATOR = new Creator<DiscoverRequest>() {
        @Override
        public DiscoverRequest createFromParcel(Parcel parcels) {
            if (parcels == null) {
                return null;
            }

            // timeout passes through unchecked; any int, including 0 or a negative value, is
            // accepted.
            return new Builder()
                .setServiceName(parcels.readString())
                .setExtraInfo(parcels.readString())
                .setTimeout(parcels.readInt())
                .build();
        }

        @Override
        public DiscoverRequest[] newArray(int size) {
            return new DiscoverRequest[size];
        }
    };

    /**
     * 服务标示
     */
    public String serviceName;

    /**
     * 扩展信息
     */
    public String extraInfo;

    /**
     * 超时时间
     */
    public int timeout;

    private DiscoverRequest(Builder builder) {
        if (builder == null) {
            return;
        }

        serviceName = Builder.getServiceName(builder);
        extraInfo = Builder.getExtraInfo(builder);
        timeout = Builder.getTimeout(builder);
    }

    /**
     * 是否有效
     *
     * @return boolean
     */
    public boolean isValid() {
        // Example: a 33-char serviceName fails, while a null extraInfo counts as length 0 and
        // passes.
        if (TextUtils.isEmpty(serviceName) || (serviceName.length() > SERVICE_NAME_MAX_LENS)) {
            return false;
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

        dest.writeString(serviceName);
        dest.writeString(extraInfo);
        dest.writeInt(timeout);
    }

    /**
     * With the defaults, serviceName is null and build returns null, so setServiceName must be
     * called first.
     */
    public static class Builder {
        public String serviceName = null;
        public String extraInfo = null;
        public int timeout = 0;

        public static String getServiceName(Builder builder) {
            return builder.serviceName;
        }

        public static String getExtraInfo(Builder builder) {
            return builder.extraInfo;
        }

        public static int getTimeout(Builder builder) {
            return builder.timeout;
        }

        /**
         * 创建构建对象
         *
         * @return DiscoverRequest
         */
        public DiscoverRequest build() {
            // Returns null instead of throwing when the assembled request is invalid.
            DiscoverRequest builder = new DiscoverRequest(this);
            if (builder.isValid()) {
                return builder;
            }

            return null;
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
         * 设置 timeout
         *
         * @param settimeout settimeout
         * @return Builder
         */
        public Builder setTimeout(int settimeout) {
            this.timeout = settimeout;
            return this;
        }
    }
}
