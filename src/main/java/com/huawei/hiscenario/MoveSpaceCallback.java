package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.features.fullhouse.movespace.MoveSpaceListActivity;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;

/**
 * The move of a scene to another room: once the cloud took it the room list closes; otherwise a
 * toast tells the move did not go through.
 */
public class MoveSpaceCallback extends NetResultCallback<String> {
    public final MoveSpaceListActivity activity;
    public final FilterItem item;

    public MoveSpaceCallback(MoveSpaceListActivity activity, FilterItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (response.isOK()) {
            FastLogger.info("scene moved to room {}", item.getValueId());
            activity.runOnUiThread(activity::finish);
            return;
        }
        FastLogger.error("move scene failed, code={}", response.getCode());
        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
    }

    @Override
    public void onFailure(Throwable throwable) {
        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
    }
}
