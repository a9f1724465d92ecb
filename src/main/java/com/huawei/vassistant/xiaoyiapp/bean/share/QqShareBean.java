/*
 * Share channel that sends the link to QQ as a bundle carrying a title, summary, target URL and
 * request type, handed to the shared Tencent share helper.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.os.Bundle;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.xiaoyiapp.R;

public class QqShareBean extends BaseShareBean {
    public QqShareBean() {
        icon = AppConfig.getAppContext().getDrawable(R.drawable.share_item_qq);
        // The title is the display name of the installed app found under this package.
        title = PackageUtil.getApplicationName(AppConfig.getAppContext(), "com.tencent.mobileqq");
    }

    @Override
    public int getMediaType() {
        return MediaType.QQ_TYPE;
    }

    @Override
    public int getShareType() {
        return ShareType.LINK_TYPE;
    }

    @Override
    public boolean process(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("title",
            AppConfig.getAppContext().getString(R.string.share_wx_title));
        // The summary comes from getDesc, so shareDes wins over query when both are set.
        bundle.putString("summary", getDesc());
        bundle.putString("targetUrl", data);
        bundle.putInt("req_type", 1);
        // Passes the context field, which must be set before process is called.
        ShareUtils.getInstance().shareToTencent(context, 1, bundle);
        return true;
    }
}
