package com.huawei.hiscenario;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hms.network.httpclient.Response;

/**
 * A tap on a scene card of a theme page: the card's scene detail is fetched and handed to the
 * theme page's handler as message 3 (obj the adapter, arg1 the position, data "scenarioDetail"),
 * after the card's usage count went up by one.
 */
public final class ItemClickRouter {
    private ItemClickRouter() {
    }

    public static void route(int position, Handler handler, BaseQuickAdapter<?, ?> adapter, DiscoveryCardInfo card) {
        NetworkService.proxy().resourceWithTab(card.getTemplateId(), card.getTabId())
            .enqueue(new NetResultCallback<String>() {
                @Override
                public void onNetResponse(Response<String> response) {
                    String body = response.isOK() ? response.getBody() : null;
                    if (TextUtils.isEmpty(body)) {
                        FastLogger.error("query theme card detail failed");
                        return;
                    }
                    String detail;
                    try {
                        detail = GsonUtils.getString(GsonUtils.fromJson(body, JsonObject.class), "detail");
                    } catch (GsonUtilException e) {
                        FastLogger.error("theme card detail parse error");
                        return;
                    }
                    card.setUsages(card.getUsages() + 1);
                    Message message = Message.obtain(handler, 3, position, 0, adapter);
                    Bundle data = new Bundle();
                    data.putString("scenarioDetail", detail);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            });
    }
}
