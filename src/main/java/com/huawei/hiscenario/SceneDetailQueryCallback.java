package com.huawei.hiscenario;

import com.huawei.hiscenario.briefing.VoiceBriefingDetailActivity;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * The cloud's answer to the alarm's briefing scene query: the detail is cached per alarm
 * ("alarmSceneDetail_" + alarm id, read when the page opens) and the page is loaded (state 1);
 * any failure leaves state -1, retried on the next confirm click.
 */
public class SceneDetailQueryCallback extends NetResultCallback<ScenarioDetail> {
    private final VoiceBriefingDetailActivity activity;

    public SceneDetailQueryCallback(VoiceBriefingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetResponse(Response<ScenarioDetail> response) {
        if (response.isOK() && response.getBody() != null) {
            DataStore.getInstance().putString("alarmSceneDetail_" + activity.alarmId, GsonUtils.toJson(response.getBody()));
            activity.loadState = 1;
        } else {
            activity.loadState = -1;
        }
        activity.runOnUiThread(activity::refreshStateView);
    }

    @Override
    public void onFailure(Throwable throwable) {
        activity.loadState = -1;
        activity.runOnUiThread(activity::refreshStateView);
    }
}
