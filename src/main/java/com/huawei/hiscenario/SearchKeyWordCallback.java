package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.ui.bean.discovery.RecommendSearchInfo;
import com.huawei.hms.network.httpclient.Response;

/**
 * One page of keyword search results: 3002 with the templates to the search page's handler, 3003
 * when the query failed.
 */
public class SearchKeyWordCallback extends NetResultCallback<RecommendSearchInfo.HotTemplatesBean> {
    public final Handler handler;

    public SearchKeyWordCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onNetResponse(Response<RecommendSearchInfo.HotTemplatesBean> response) {
        if (response.isOK() && response.getBody() != null) {
            handler.sendMessage(Message.obtain(handler, 3002, response.getBody()));
        } else {
            handler.sendEmptyMessage(3003);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        handler.sendEmptyMessage(3003);
    }
}
