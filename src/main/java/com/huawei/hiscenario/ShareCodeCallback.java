package com.huawei.hiscenario;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * The share code of a card: with a code (and its link) the share sheet is opened (message 6002);
 * no code gives the share-code failure toast (6003), no network the network toast (6004).
 */
public class ShareCodeCallback extends NetResultCallback<String> {
    private final SceneDetailActivity activity;

    public ShareCodeCallback(SceneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (!response.isOK() || TextUtils.isEmpty(response.getBody())) {
            activity.handler.sendEmptyMessage(6003);
            return;
        }
        try {
            JsonObject body = GsonUtils.fromJson(response.getBody(), JsonObject.class);
            String shareCode = GsonUtils.optString(body, "shareCode");
            if (TextUtils.isEmpty(shareCode)) {
                activity.handler.sendEmptyMessage(6003);
                return;
            }
            activity.shareInfo.shareCode = shareCode;
            String url = GsonUtils.optString(body, "url");
            if (!TextUtils.isEmpty(url)) {
                activity.shareInfo.url = url;
            }
            activity.handler.sendEmptyMessage(6002);
        } catch (GsonUtilException e) {
            FastLogger.error("parse share code failed");
            activity.handler.sendEmptyMessage(6003);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        activity.handler.sendEmptyMessage(6004);
    }
}
