package com.huawei.hiscenario;

import android.os.Handler;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.features.ugc.fragment.UgcPostFragment;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * The scene of a tapped post: cached under the post id and opened in the detail page; a scene that is gone (404)
 * gives message 2004, no answer 400.
 */
public class PostCardQueryCallback extends NetResultCallback<ScenarioDetail> {
    public final String postId;

    public final int position;

    public final int pageType;

    public final UgcPostFragment fragment;

    public final Handler handler;

    public PostCardQueryCallback(String postId, int position, int pageType, UgcPostFragment fragment, Handler handler) {
        this.postId = postId;
        this.position = position;
        this.pageType = pageType;
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void onNetResponse(Response<ScenarioDetail> response) {
        if (!response.isOK() || response.getBody() == null) {
            FastLogger.error("query post card failed, code = {}", response.getCode());
            handler.sendEmptyMessage(response.getCode() == 404 ? 2004 : 400);
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        String json = GsonUtils.toJson(response.getBody());
        DataStore.getInstance().putString(postId, json);
        CardActionHelper.openScene(json, position, fragment.getActivity());
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        handler.sendEmptyMessage(400);
    }
}
