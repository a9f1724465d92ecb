/*
 * QQ Zone share channel. It builds the same title, summary and target-URL bundle as the QQ
 * channel, adds one image URL taken from resources, and hands the bundle to the Tencent share
 * helper.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.os.Bundle;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.ArrayList;

public class QqZoneShareBean extends BaseShareBean {
    public QqZoneShareBean() {
        icon = AppConfig.getAppContext().getDrawable(R.drawable.share_item_qq_zone);
        title = AppConfig.getAppContext().getString(R.string.share_qq_zone);
    }

    @Override
    public int getMediaType() {
        return MediaType.QQ_ZONE_TYPE;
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
        bundle.putString("summary", getDesc());
        bundle.putString("targetUrl", data);
        bundle.putInt("req_type", 1);
        // The double-brace initializer creates an anonymous ArrayList subclass that holds a single
        // string resource value.
        ArrayList<String> imageUrl = new ArrayList<String>() {
            {
                add(AppConfig.getAppContext().getString(R.string.qq_zone_share_img));
            }
        };
        bundle.putStringArrayList("imageUrl",
            imageUrl);
        // Relies on the context field being set before process is called, as the QQ channel does.
        ShareUtils.getInstance()
            .shareToTencent(context, 5, bundle);
        return true;
    }
}
