/*
 * Starts the app's main activity for share links, copying link parameters into extras of an
 * explicit intent. One entry reads the parameters from an incoming Intent's data, another from a
 * Uri, and a third sends only the fixed source "shareH5"; each launch goes through
 * AmsUtil.startActivitySafely with the application context.
 */
package com.huawei.vassistant.xiaoyiapp.service;

import android.content.Intent;
import android.net.Uri;

import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.sharelink.ShareLinkService;
import com.huawei.vassistant.service.inject.PathConstants;

/**
 * 分享h5服务实现类
 *
 */
@Router(target = ShareLinkService.class)
public class ShareLinkServiceImp implements ShareLinkService {
    /**
     * 拉起小艺
     *
     * @param intent 小艺拉活传递的intent
     */
    @Override
    public void startMainActivity(Intent intent) {
        // A null intent is logged and ignored; an intent without data is ignored without a log.
        if (intent == null) {
            VaLog.error("ShareLinkServiceImp", "startMainActivity intent is null return");
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            // Here the "query" parameter fills the "query" extra, while the Uri overload reads
            // "text" for that same extra.
            String query = SafeUri.getQueryParameter(data, "query");
            String from = SafeUri.getQueryParameter(data, "from");
            String shareId = SafeUri.getQueryParameter(data, "shareId");
            String agentId = SafeUri.getQueryParameter(data, "agentId");
            Intent intent0 = new Intent();
        // An explicit class name on the application context targets only the main activity.
        intent0.setClassName(AppConfig.getAppContext(), PathConstants.XIAO_YI_APP_MAIN_ACTIVITY);
            intent0.putExtra("query", query);
            intent0.putExtra("from", from);
            intent0.putExtra("shareId", shareId);
            intent0.putExtra("agentId", agentId);
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent0);
        }
    }

    /**
     * 微信标签拉起小艺
     */
    @Override
    public void startMainActivityFromWx() {
        // Only the "from" extra is set, so no query, shareId or agentId reaches the activity.
        Intent intent0 = new Intent();
        intent0.setClassName(AppConfig.getAppContext(), PathConstants.XIAO_YI_APP_MAIN_ACTIVITY);
        intent0.putExtra("from", "shareH5");
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent0);
    }

    @Override
    public void startMainActivity(Uri uri) {
        // A null Uri is logged and nothing starts.
        if (uri == null) {
            VaLog.error("ShareLinkServiceImp", "startMainActivity uri is null return");
            return;
        }
        // The link's "text" parameter is what becomes the "query" extra.
        String query = SafeUri.getQueryParameter(uri, "text");
        String from = SafeUri.getQueryParameter(uri, "from");
        String shareId = SafeUri.getQueryParameter(uri, "shareId");
        String agentId = SafeUri.getQueryParameter(uri, "agentId");
        Intent intent0 = new Intent();
        intent0.setClassName(AppConfig.getAppContext(), PathConstants.XIAO_YI_APP_MAIN_ACTIVITY);
        intent0.putExtra("query", query);
        intent0.putExtra("from", from);
        intent0.putExtra("shareId", shareId);
        intent0.putExtra("agentId", agentId);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent0);
    }
}
