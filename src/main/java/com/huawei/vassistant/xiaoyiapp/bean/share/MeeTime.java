/*
 * Share channel that sends the link as a web-page message through the MeeTime share kit, using a
 * fixed title, the app icon as thumbnail and the description from getDesc.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.graphics.BitmapFactory;

import com.huawei.caas.messageservice.WebPageShareMsg;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.MeeTimeManage;

public class MeeTime extends BaseShareBean {
    public MeeTime() {
        icon = AppConfig.getAppContext().getDrawable(R.drawable.share_item_mee_time);
        title = PackageUtil.getApplicationName(AppConfig.getAppContext(), "com.huawei.meetime");
        // Starts the share kit when the bean is built, so it has been started before process first
        // runs.
        MeeTimeManage.getInstance(AppConfig.getAppContext()).initShareKit();
    }

    @Override
    public int getMediaType() {
        return MediaType.MEE_TIME;
    }

    @Override
    public int getShareType() {
        return ShareType.LINK_TYPE;
    }

    @Override
    public boolean process(String data) {
        WebPageShareMsg.Builder builder = new WebPageShareMsg.Builder();
        builder.setTitle(AppConfig.getAppContext().getString(R.string.share_wx_title));
        builder.setPageUrl(data);
        // Unlike the other calls here, this uses the context field, which must be set before
        // process is called.
        builder.setThumbData(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.ic_desktop_assistant));
        builder.setDescription(getDesc());
        MeeTimeManage.getInstance(AppConfig.getAppContext())
            .sendShareMsgInfo(1, builder.build());
        return true;
    }
}
