package com.huawei.hiscenario;

import android.app.Activity;
import android.os.Handler;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

/**
 * Confirm of the "delete this scene?" dialog of the whole-home detail page: deletes the AI-home
 * scene in the cloud. On success the page's handler gets 1 (back to the scene list), on failure
 * 202 (retry toast).
 */
public class DeleteSceneListener implements BtnClickListener {
    private static final int MSG_DELETED = 1;

    private static final int MSG_RETRY = 202;

    private final ScenarioDetail detail;

    private final Handler handler;

    private final String from;

    private final Activity activity;

    public DeleteSceneListener(ScenarioDetail detail, Handler handler, String from, Activity activity) {
        this.detail = detail;
        this.handler = handler;
        this.from = from;
        this.activity = activity;
    }

    @Override
    public void onConfirm(Object dialog) {
        if (activity.isFinishing() || detail == null || detail.getScenarioCard() == null) {
            return;
        }
        String scenarioId = detail.getScenarioCard().getScenarioCardId();
        FastLogger.info("delete ai scene, from {}", from);
        NetworkService.proxy().deleteAiHome(scenarioId).enqueue(new ResultCallback<Void>() {
            @Override
            public void onResponse(Response<Void> response) {
                handler.sendEmptyMessage(response.isOK() ? MSG_DELETED : MSG_RETRY);
            }

            @Override
            public void onFailure(Throwable throwable) {
                handler.sendEmptyMessage(MSG_RETRY);
            }
        });
    }

    @Override
    public void onCancel(Object dialog) {
    }
}
