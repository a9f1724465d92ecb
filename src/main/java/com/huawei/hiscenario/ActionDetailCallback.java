package com.huawei.hiscenario;

import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;

/**
 * The detail (pages and actions) of a system capability: kept on the page state, then the page
 * shows its main page (message 0); no detail gives message 1 (load failed).
 */
public class ActionDetailCallback extends NetResultCallback<SystemCapabilityDetailInfo> {
    private final CreateState state;

    public ActionDetailCallback(CreateState state) {
        this.state = state;
    }

    @Override
    public void onNetResponse(Response<SystemCapabilityDetailInfo> response) {
        if (response.isOK() && response.getBody() != null) {
            state.detailInfo = response.getBody();
            state.handler.sendEmptyMessage(0);
        } else {
            state.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        state.handler.sendEmptyMessage(1);
    }
}
