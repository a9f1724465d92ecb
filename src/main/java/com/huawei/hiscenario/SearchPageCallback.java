package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.ui.bean.discovery.RecommendSearchInfo;
import com.huawei.hms.network.httpclient.Response;

/**
 * The search page's recommendations (hot words, default words, hot templates): 3000 with the info
 * to the search page's handler, 3001 when the query failed.
 */
public class SearchPageCallback extends NetResultCallback<RecommendSearchInfo> {
    public final Handler handler;

    public SearchPageCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onNetResponse(Response<RecommendSearchInfo> response) {
        if (response.isOK() && response.getBody() != null) {
            handler.sendMessage(Message.obtain(handler, 3000, response.getBody()));
        } else {
            handler.sendEmptyMessage(3001);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        handler.sendEmptyMessage(3001);
    }
}
