package com.huawei.vassistant.readersdk.api;

import com.huawei.vassistant.readersdk.bean.callback.Result;

/**
 * 对外结果回调
 */
public interface ReaderCallBack {
    /**
     * 结果回调
     *
     * @param result 结果，0为成功
     */
    void onResult(Result result);
}
