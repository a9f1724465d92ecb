package com.huawei.hiscenario;

import android.os.Handler;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Reports the saved mode to the handler: 1 on success, 3612 when the request failed.
 */
public final class ModifyLightModeCallback extends NetResultCallback<Void> {
    public final Handler handler;

    public ModifyLightModeCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onNetResponse(Response<Void> response) {
        handler.sendEmptyMessage(response.isOK() ? 1 : 3612);
    }

    @Override
    public void onFailure(Throwable throwable) {
        handler.sendEmptyMessage(3612);
    }
}
