package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.features.ugc.activity.UgcCommunityShareActivity;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.ugc.bean.ScenarioPostReq;

/**
 * The shared card's detail when it is not cached: it goes into the post as card data (the post is sent without it
 * when the query fails).
 */
public class PostCardDetailCallback extends NetResultCallback<ScenarioDetail> {
    public final UgcCommunityShareActivity activity;

    public final ScenarioPostReq req;

    public PostCardDetailCallback(UgcCommunityShareActivity activity, ScenarioPostReq req) {
        this.activity = activity;
        this.req = req;
    }

    @Override
    public void onNetResponse(Response<ScenarioDetail> response) {
        if (response.isOK() && response.getBody() != null) {
            req.setCardData(response.getBody());
        } else {
            FastLogger.error("query shared card failed");
        }
        NetworkService.proxy().createPosts(req).enqueue(new PostCreateCallback(activity));
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        NetworkService.proxy().createPosts(req).enqueue(new PostCreateCallback(activity));
    }
}
