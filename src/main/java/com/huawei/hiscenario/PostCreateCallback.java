package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.features.ugc.activity.UgcCommunityShareActivity;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.ugc.bean.CommonResp;

/**
 * Answer of createPosts for the share page: 0 posted (toast, close), 2 failed; either way submitting is enabled
 * again after 500 ms (1), so a double tap cannot post twice.
 */
public class PostCreateCallback extends NetResultCallback<CommonResp> {
    public final UgcCommunityShareActivity activity;

    public PostCreateCallback(UgcCommunityShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetResponse(Response<CommonResp> response) {
        if (response.isOK()) {
            activity.shareHandler.sendEmptyMessage(0);
        } else {
            FastLogger.error("create post failed, code = {}", response.getCode());
            activity.shareHandler.sendEmptyMessage(2);
        }
        activity.shareHandler.sendEmptyMessageDelayed(1, 500L);
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        activity.shareHandler.sendEmptyMessage(2);
        activity.shareHandler.sendEmptyMessageDelayed(1, 500L);
    }
}
