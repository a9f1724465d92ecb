/*
 * Greeting variant of the WeLink channel. It sends the same kind of message and card as the
 * parent, but the title and description come from greeting templates, and the description uses
 * only query.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.welink.sdk.WeApi;
import com.huawei.vassistant.xiaoyiapp.welink.sdk.WeMediaMessage;
import com.huawei.vassistant.xiaoyiapp.welink.sdk.WeTextObject;

public class WeShareBeanGreeting extends WeShareBean {
    @Override
    public boolean process(String data) {
        WeMediaMessage weMediaMessage = new WeMediaMessage();
        weMediaMessage.setMediaObject(new WeTextObject("vassistant"));
        String targetPackage = "com.huawei.works.im";
        weMediaMessage.setShareTarget(new String[]{targetPackage});
        Bundle bundle = new Bundle();
        WeLinkShareEntry weLinkShareEntry = new WeLinkShareEntry();
        String format = AppConfig.getAppContext().getString(R.string.share_wx_content_greeting);
        // With an empty query, the 「…」 span is removed first, and the null argument is then
        // ignored by String.format. Otherwise query fills the template. Unlike getDesc, shareDes
        // is never used here.
        String desc = String.format(TextUtils.isEmpty(query) ? format.replaceAll("「.*」", "") : format,
            query);
        weLinkShareEntry.title =
                AppConfig.getAppContext().getString(R.string.share_wx_title_greeting);
        weLinkShareEntry.desc = desc;
        weLinkShareEntry.sourceUrl = data;
        bundle.putString("customCard", GsonUtils.toJson(weLinkShareEntry));
        WeApi weApi = WeApi.getInstance(AppConfig.getAppContext());
        weApi.shareMessage(weMediaMessage, bundle);

        return true;
    }
}
