/*
 * Greeting variant of the Moments channel. It fills the greeting template from query alone and
 * ignores shareDes.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;
import com.huawei.vassistant.xiaoyiapp.R;

public class WxFriendCircleBeanGreeting extends WxFriendCircleBean {
    @Override
    public boolean process(String data) {
        VaLog.d("WxFriendCircleBeanGreeting", "process");
        ShareInfo shareInfo = new ShareInfo();
        String format =
            AppConfig.getAppContext().getString(R.string.share_friend_circle_des_greeting);
        // An empty query strips the whole 「…」 span so that no placeholder is left unfilled.
        // Otherwise query is the single format argument.
        if (TextUtils.isEmpty(query)) {
            shareInfo.setSharedTitle(format.replaceAll("「.*」", ""));
        } else {
            shareInfo.setSharedTitle(String.format(format, query));
        }
        shareInfo.setSharedH5LinkUrl(data);
        ShareUtils.getInstance().shareToWeChat(AppConfig.getAppContext(), shareInfo,
                4);
        return true;
    }
}
