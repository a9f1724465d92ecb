/*
 * Greeting variant of the WeChat chat channel, with a greeting title and content filled from query
 * alone.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;
import com.huawei.vassistant.xiaoyiapp.R;

public class WxShareBeanGreeting extends WxShareBean {
    @Override
    public boolean process(String data) {
        VaLog.d("WxShareBeanGreeting", "process");
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSharedTitle(
            AppConfig.getAppContext().getString(R.string.share_wx_title_greeting));
        shareInfo.setSharedH5LinkUrl(data);
        String format = AppConfig.getAppContext().getString(R.string.share_wx_content_greeting);
        // An empty query removes the 「…」 span, and the now unused null argument is ignored.
        // Otherwise query fills the template, and shareDes is not consulted.
        shareInfo.setSharedContent(String.format(
            TextUtils.isEmpty(query) ? format.replaceAll("「.*」", "") : format, query));
        ShareUtils.getInstance().shareToWeChat(
                AppConfig.getAppContext(), shareInfo, 2);
        return true;
    }
}
