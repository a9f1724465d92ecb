/*
 * Opens the operation detail screen for a page id, passing the id and a fixed previous-page value
 * as extras.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.operation.activity.OperationDetailActivity;

public class DetailPageAction implements Action {
    private static final String TAG = "DetailPageAction";

    private String pageId;

    public DetailPageAction() {
    }

    @Override
    public void executeAction() {
        // 广告详情页逻辑
        if (TextUtils.isEmpty(pageId)) {
            VaLog.error(TAG, "pageId error");
            // An empty pageId cannot identify a detail page, so the launch is skipped.
            return;
        }
        VaLog.debug(TAG, "requestPageDetail: {}", pageId);

        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setClass(context, OperationDetailActivity.class);
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 将详情页的pageId传入目的activity
        intent.putExtra("pageId", pageId);
        // Fixed value naming DiscoverFragment as the page this screen was opened from.
        intent.putExtra("from_last_page", "DiscoverFragment");
        ActivityUtil.startActivityWithAnimation(context, intent);
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
