// Stand-in for the maker's app store download SDK interface com.huawei.appgallery.agd.api.ResultCallback.
package com.huawei.appgallery.agd.api;

import com.huawei.appmarket.framework.coreservice.Status;

public interface ResultCallback<T> {
    void onResult(Status<T> status);
}
