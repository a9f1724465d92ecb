// Stand-in for the maker's HMS push class com.huawei.hms.aaid.HmsInstanceId. There is no push
// service here, so no token is issued: getToken fails with an ApiException.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(ApiException.SERVICE_UNAVAILABLE, "push service unavailable");
    }
}
