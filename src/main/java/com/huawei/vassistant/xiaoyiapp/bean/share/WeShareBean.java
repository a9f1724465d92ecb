/*
 * WeLink share channel. It builds a text message aimed at one IM package, attaches a JSON
 * "customCard" entry with the title, the description from getDesc and the link as source URL, and
 * sends both through the WeApi singleton.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.welink.sdk.WeApi;
import com.huawei.vassistant.xiaoyiapp.welink.sdk.WeMediaMessage;
import com.huawei.vassistant.xiaoyiapp.welink.sdk.WeTextObject;

public class WeShareBean extends BaseShareBean {
    public WeShareBean() {
        // The icon and title are read from the installed app under this package.
        icon = PackageUtil.getAppIcon(AppConfig.getAppContext(), "com.huawei.works");
        title = PackageUtil.getApplicationName(AppConfig.getAppContext(), "com.huawei.works");
    }

    @Override
    public int getMediaType() {
        return MediaType.WELINK;
    }

    @Override
    public int getShareType() {
        return ShareType.LINK_TYPE;
    }

    @Override
    public boolean process(String data) {
        WeMediaMessage weMediaMessage = new WeMediaMessage();
        // The text object carries a fixed string, and the card content travels separately in the
        // bundle.
        weMediaMessage.setMediaObject(new WeTextObject("vassistant"));
        String targetPackage = "com.huawei.works.im";
        // Limits the share to this single target package.
        weMediaMessage.setShareTarget(new String[]{targetPackage});
        Bundle bundle = new Bundle();
        WeLinkShareEntry weLinkShareEntry = new WeLinkShareEntry();
        weLinkShareEntry.title = AppConfig.getAppContext().getString(R.string.share_wx_title);
        weLinkShareEntry.desc = getDesc();
        weLinkShareEntry.sourceUrl = data;
        // The entry is serialized with Gson under the key customCard. Its uri field is left null
        // and shareType keeps its "text/plain" default.
        bundle.putString("customCard", GsonUtils.toJson(weLinkShareEntry));

        WeApi weApi = WeApi.getInstance(AppConfig.getAppContext());
        weApi.shareMessage(weMediaMessage, bundle);

        // Reports true once the message is handed to WeApi, whatever happens to it after that.
        return true;
    }

    /**
     * WeLink Share Entry
     */
    @Keep
    public static class WeLinkShareEntry {
        /**
         * uri
         */
        @SerializedName("uri")
        @Nullable
        public String uri;

        /**
         * sourceURL
         */
        @SerializedName("sourceURL")
        @Nullable
        public String sourceUrl;

        /**
         * shareType
         */
        @SerializedName("shareType")
        @NonNull
        public String shareType = "text/plain";

        /**
         * title
         * 标题
         */
        @SerializedName("title")
        @Nullable
        public String title;

        /**
         * desc
         */
        @SerializedName("desc")
        @Nullable
        public String desc;
    }
}
