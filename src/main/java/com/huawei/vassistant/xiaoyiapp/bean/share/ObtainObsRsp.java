package com.huawei.vassistant.xiaoyiapp.bean.share;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取obs地址响应
 */
@Keep
public class ObtainObsRsp {
    /**
     * data
     */
    @SerializedName("data")
    public Data data;

    /**
     * Data
     */
    @Keep
    public static class Data {
        /**
         * result
         */
        @SerializedName("result")
        public List<Result> result;
    }

    /**
     * Result
     */
    @Keep
    public static class Result {
        /**
         * url
         */
        @SerializedName("url")
        public String url;

        /**
         * downLoadUrl
         */
        @SerializedName("downLoadUrl")
        public String downloadUrl;

        /**
         * headerInfo
         */
        @SerializedName("headerInfo")
        public String headerInfo;
    }
}
