/*
 * WeChat Moments share channel. It sends the link with a title built from the Moments description
 * template and passes the result to the shared WeChat share helper with a channel number.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;
import com.huawei.vassistant.xiaoyiapp.R;

public class WxFriendCircleBean extends BaseShareBean {
    public WxFriendCircleBean() {
        icon = AppConfig.getAppContext().getDrawable(R.drawable.share_item_wx_friend_circle);
        title = AppConfig.getAppContext().getString(R.string.share_channel_friend_circle);
    }

    @Override
    public int getMediaType() {
        return MediaType.WX_FRIEND_CIRCLE;
    }

    @Override
    public int getShareType() {
        return ShareType.LINK_TYPE;
    }

    @Override
    public boolean process(String data) {
        VaLog.d("WxFriendCircleBean", "process");
        ShareInfo shareInfo = new ShareInfo();
        // getDescFormat fills the template with shareDes, or else query. With neither, it strips
        // the 「…」 span. No separate content text is set.
        shareInfo
                .setSharedTitle(getDescFormat(
                        AppConfig.getAppContext().getString(R.string.share_friend_circle_des)));
        shareInfo.setSharedH5LinkUrl(data);
        // Uses the app context, so the context field does not need to be set for this channel.
        ShareUtils.getInstance().shareToWeChat(AppConfig.getAppContext(), shareInfo,
                4);
        return true;
    }
}
