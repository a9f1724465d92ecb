/*
 * Placeholder "more" channel that has light and dark icons but performs no share itself.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.xiaoyiapp.R;

public class MoreShareBean extends BaseShareBean {
    public MoreShareBean() {
        icon = AppConfig.getAppContext().getDrawable(R.drawable.share_item_more);
        darkIcon = AppConfig.getAppContext().getDrawable(R.drawable.share_item_more_dark);
        title = AppConfig.getAppContext().getString(R.string.share_channel_more);
    }

    @Override
    public int getMediaType() {
        return MediaType.OTHER;
    }

    @Override
    public int getShareType() {
        return ShareType.LINK_TYPE;
    }

    @Override
    public boolean process(String data) {
        // Does nothing and reports false.
        return false;
    }
}
