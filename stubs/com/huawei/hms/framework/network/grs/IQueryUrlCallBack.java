// Stand-in for the maker's HMS GRS interface com.huawei.hms.framework.network.grs.IQueryUrlCallBack.
package com.huawei.hms.framework.network.grs;

public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int errorCode);
}
