package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.ugc.bean.PostQueryReq;
import com.huawei.wisescenario.ugc.bean.ScenarioQueryPostListResp;

/**
 * The post lists of the community pages, by page type: 0 trending, 1 latest, 2 my published posts, 3 my drafts,
 * 4 a user's published posts. A first page (no cursor) goes to the handler as message 5 (replace), a later page as 6
 * (append); no answer is 400.
 */
public final class UgcPostRequests {
    private static final int PAGE_SIZE = 20;

    private UgcPostRequests() {
    }

    public static void queryPostList(String userId, int pageType, String cursor, boolean hasMore, Handler handler) {
        if (cursor != null && !hasMore) {
            return;
        }
        Submit<ScenarioQueryPostListResp> submit;
        if (pageType == 0) {
            submit = NetworkService.proxy().queryTopPostList(cursor, PAGE_SIZE);
        } else if (pageType == 1) {
            submit = NetworkService.proxy().queryLatestPostList(cursor, PAGE_SIZE);
        } else {
            // postStatus 1 published, 0 draft
            PostQueryReq req = PostQueryReq.builder().userId(userId).postStatus(pageType == 3 ? 0 : 1).build();
            submit = NetworkService.proxy().queryUserPostList(cursor, PAGE_SIZE, req);
        }
        int what = cursor == null ? 5 : 6;
        submit.enqueue(new NetResultCallback<ScenarioQueryPostListResp>() {
            @Override
            public void onNetResponse(Response<ScenarioQueryPostListResp> response) {
                if (!response.isOK()) {
                    FastLogger.error("query post list failed, code = {}", response.getCode());
                    handler.sendEmptyMessage(400);
                    return;
                }
                handler.sendMessage(Message.obtain(handler, what, response.getBody()));
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                handler.sendEmptyMessage(400);
            }
        });
    }

    public static String getPageName(int pageType) {
        return pageType == 0 || pageType == 1 ? "page_ugc_community_scenario"
            : pageType == 4 ? "page_ugc_moment_display_scenario" : "page_ugc_moment_edit_scenario";
    }
}
