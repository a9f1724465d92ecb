package com.huawei.hiscenario;

import android.os.Message;

import com.huawei.hiscenario.bean.scene.ScenarioLogResp;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;
import com.huawei.hiscenario.service.bean.executelog.ScenarioLogRespBean;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the execution log for ExecuteLogListActivity: keeps the answer's cursor for the next
 * page and hands the logs to the activity's handler as messageWhat (1001 replace, 1003 append);
 * 1002 on failure, 1004 when a further page holds no logs.
 */
public class LogPageCallback extends NetResultCallback<ScenarioLogResp> {
    private final ExecuteLogListActivity activity;

    private final int messageWhat;

    public LogPageCallback(ExecuteLogListActivity activity, int messageWhat) {
        this.activity = activity;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onNetResponse(Response<ScenarioLogResp> response) {
        ScenarioLogResp body = response.getBody();
        if (!response.isOK() || body == null) {
            FastLogger.error("query execute log failed");
            activity.handler.sendEmptyMessage(1002);
            return;
        }
        // The cursor of this page asks for the next one.
        activity.scenarioId = body.getCursor();
        List<ScenarioLogRespBean> logs = body.getLogs();
        if ((logs == null || logs.isEmpty()) && messageWhat == 1003) {
            activity.handler.sendEmptyMessage(1004);
            return;
        }
        Message message = Message.obtain(activity.handler, messageWhat);
        message.obj = logs == null ? new ArrayList<ScenarioLogRespBean>() : logs;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        activity.handler.sendEmptyMessage(1002);
    }
}
