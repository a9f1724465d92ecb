package com.huawei.vassistant.xiaoyiapp.bean.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * 获取curl接口返回参数JavaBean
 *
 */
public class FetchUrlResponseBean {

    /**
     * result字段内容
     */
    @SerializedName("result")
    public Result result = null;

    /**
     * nspResponse字符串
     */
    public class Result {
        /**
         * 具体内容
         */
        @SerializedName("nspResponse")
        public String nspResponse;
    }
}
