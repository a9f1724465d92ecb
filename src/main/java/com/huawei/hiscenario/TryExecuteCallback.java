package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Result of asking the cloud for a trial run of a market scene. A usable scene goes to the
 * detail's handler as 6007 with the scene JSON; a scene whose actions cannot run gives 6008; any
 * other failure ends the trial UI with 6009.
 */
public class TryExecuteCallback extends NetResultCallback<ScenarioCreateResp> {
    private final Handler handler;

    public TryExecuteCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onNetResponse(Response<ScenarioCreateResp> response) {
        ScenarioCreateResp body = response.getBody();
        if (response.isOK() && body != null && body.getScenarioDetail() != null) {
            Message message = Message.obtain();
            message.what = 6007;
            message.obj = GsonUtils.toJson(body.getScenarioDetail());
            handler.sendMessage(message);
        } else if (response.isOK() && body != null && body.getErrInfo() != null) {
            handler.sendEmptyMessage(6008);
        } else {
            handler.sendEmptyMessage(6009);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        handler.sendEmptyMessage(6009);
    }
}
