package com.huawei.hiscenario.devices.singleitem;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Fills the device page's recommended scenes from the cloud and shows the section (SHOW_CARD) or hides it (HIDE_CARD)
 * when nothing came back.
 */
public class QuerySceneCallback extends NetResultCallback<CardsInfo> {
    private static final int SHOW_CARD = 0x1;

    private static final int HIDE_CARD = 0x2;

    private final SingleDeviceSceneFragment fragment;

    public QuerySceneCallback(SingleDeviceSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetResponse(Response<CardsInfo> response) {
        CardsInfo body = response == null ? null : response.getBody();
        boolean hasCards = response != null && response.isOK() && body != null && body.getCardInfoList() != null
            && !body.getCardInfoList().isEmpty();
        if (hasCards) {
            fragment.discoveryCards.clear();
            fragment.discoveryCards.addAll(body.getCardInfoList());
        }
        if (fragment.handler != null) {
            fragment.handler.sendEmptyMessage(hasCards ? SHOW_CARD : HIDE_CARD);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("query recommended scenes failed");
        if (fragment.handler != null) {
            fragment.handler.sendEmptyMessage(HIDE_CARD);
        }
    }
}
