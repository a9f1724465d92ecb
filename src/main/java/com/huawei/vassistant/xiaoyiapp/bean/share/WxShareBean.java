/*
 * WeChat chat share channel. It sends the link with a fixed title and the getDesc description as
 * content, handed to the shared WeChat share helper with a channel number.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;
import com.huawei.vassistant.xiaoyiapp.R;

public class WxShareBean extends BaseShareBean {
    public WxShareBean() {
        icon = AppConfig.getAppContext().getDrawable(R.drawable.share_dialog_wechat);
        title = AppConfig.getAppContext().getString(R.string.share_channel_wechat);
    }

    @Override
    public int getMediaType() {
        return MediaType.WX;
    }

    @Override
    public int getShareType() {
        return ShareType.LINK_TYPE;
    }

    @Override
    public boolean process(String data) {
        VaLog.d("WxShareBean", "process");
        ShareInfo shareInfo = new ShareInfo();
        // The title is fixed, and only the content varies with shareDes or query.
        shareInfo.setSharedTitle(AppConfig.getAppContext().getString(R.string.share_wx_title));
        shareInfo.setSharedH5LinkUrl(data);
        // getDesc prefers shareDes over query and strips the 「…」 span when both are empty.
        shareInfo.setSharedContent(getDesc());

        ShareUtils.getInstance().shareToWeChat(
                AppConfig.getAppContext(), shareInfo, 2);
        return true;
    }
}
