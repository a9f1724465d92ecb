/*
 * Holds the settings for one voiceprint operation (context, timeout, type, raw data and a flag),
 * filled in through the nested Builder and fixed once built. The static read methods expose a
 * builder's values without building the object.
 */
package com.huawei.vassistant.voiceprint.bean;

import android.content.Context;

public class VoicePrintParam {

    private int type;
    private long timeout;
    private Context context;
    private byte[] data;
    private int flag;

    /**
     * Every field is taken from the builder as it stands when build is called; the builder keeps
     * no link to the built object.
     */
    private VoicePrintParam(Builder builder) {
        this.context = builder.context;
        this.timeout = builder.timeout;
        this.type = builder.type;
        this.data = builder.data;
        this.flag = builder.flag;
    }

    public byte[] getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public long getTimeout() {
        return timeout;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Validity needs at least one input. The check fails only when all three are missing: no
     * context, a timeout of zero or less, and no data. For example, a null context and no data
     * with a timeout of 3000 still counts as valid.
     */
    public boolean isValid() {
        if (context == null && timeout <= 0 && (data == null || data.length <= 0)) {
            // 不合法
            return false;
        }

        // 合法
        return true;
    }

    /**
     * Each setter returns the same builder so calls can be chained before build.
     */
    public static class Builder {

        private int type;
        private long timeout;
        private Context context;
        private byte[] data;
        private int flag;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public static byte[] readData(Builder builder) {
            return builder.data;
        }

        public static int readType(Builder builder) {
            return builder.type;
        }

        public static long readTimeout(Builder builder) {
            return builder.timeout;
        }

        public static Context readContext(Builder builder) {
            return builder.context;
        }

        public static int readFlag(Builder builder) {
            return builder.flag;
        }

        /**
         * Builds a new object on each call, so one builder can produce several objects.
         */
        public VoicePrintParam build() {
            return new VoicePrintParam(this);
        }
    }
}
