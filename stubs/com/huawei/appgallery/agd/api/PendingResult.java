// Stand-in for the maker's app store download SDK class com.huawei.appgallery.agd.api.PendingResult:
// a request's result; with no app store here it is always "service unavailable".
package com.huawei.appgallery.agd.api;

import com.huawei.appmarket.framework.coreservice.Status;

public class PendingResult<T> {
    public void setResultCallback(ResultCallback<T> callback) {
        if (callback != null) {
            callback.onResult(new Status<>(Status.SERVICE_UNAVAILABLE, null));
        }
    }
}
