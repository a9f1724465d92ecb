package com.huawei.hiscenario;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.discovery.utils.DiscoveryAddSceneUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * The scene of a discovery card to add: its detail (the "detail" JSON of the resource) goes
 * through the name check and is created; any failure reaches the handler as message 15.
 */
public class ResourceWithTabCallback extends NetResultCallback<String> {
    public final long tabId;
    public final long templateId;
    public final Context context;
    public final FragmentManager fragmentManager;
    public final Handler handler;

    public ResourceWithTabCallback(long tabId, long templateId, Context context, FragmentManager fragmentManager,
        Handler handler) {
        this.tabId = tabId;
        this.templateId = templateId;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.handler = handler;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        String body = response.isOK() ? response.getBody() : null;
        ScenarioDetail detail = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                String detailJson = GsonUtils.getString(GsonUtils.fromJson(body, JsonObject.class), "detail");
                detail = GsonUtils.fromJson(detailJson, ScenarioDetail.class);
            } catch (GsonUtilException e) {
                FastLogger.error("discovery add scene: detail parse error, templateId={}", templateId);
            }
        }
        // A null detail is reported by the name check as a failed add (message 15).
        DiscoveryAddSceneUtil.addSceneWithNameCheck(context, fragmentManager, detail,
            SceneCreateInfoFromDisCover.builder().from("discovery").build(), handler);
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("discovery add scene: query detail failed, templateId={}", templateId);
        handler.sendEmptyMessage(15);
    }
}
