package com.huawei.hiscenario.common.dialog.time;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.dialog.time.TimeBody;

/**
 * Hands the city's sunrise and sunset times to the view's handler: what 0 after a sunset request,
 * 1 after a sunrise request, 2 on any failure (only a body result code of 200 is a success).
 */
public class SunTimeCallback extends NetResultCallback<TimeBody> {
    private static final int MESSAGE_ERROR = 2;

    private final TimePointView view;

    private final boolean isSunset;

    public SunTimeCallback(TimePointView view, boolean isSunset) {
        this.view = view;
        this.isSunset = isSunset;
    }

    @Override
    public void onNetResponse(Response<TimeBody> response) {
        TimeBody body = response == null ? null : response.getBody();
        if (response != null && response.isOK() && body != null && body.resCode == 200) {
            view.sunTimeHandler.sendMessage(view.sunTimeHandler.obtainMessage(isSunset ? 0 : 1, body.data));
            return;
        }
        FastLogger.error("Cannot get sunrise sunset response.");
        view.sunTimeHandler.sendEmptyMessage(MESSAGE_ERROR);
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("Cannot get sunrise sunset response.");
        view.sunTimeHandler.sendEmptyMessage(MESSAGE_ERROR);
    }
}
