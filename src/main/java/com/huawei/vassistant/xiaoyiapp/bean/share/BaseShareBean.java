/*
 * Base for every share channel. Each subclass sets its icon and title in its constructor, reports
 * one MediaType and one ShareType constant, and performs the share in process(data), where data is
 * usually the link to share. Callers fill the public fields (query, shareDes, context, bitmaps,
 * width) before calling process. getDesc and getDescFormat turn query and shareDes into the
 * description text that several channels send.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.common.util.bean.BitmapInfo;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.List;

public abstract class BaseShareBean {
    public Drawable icon;
    public Drawable darkIcon;
    public String title;
    public List<BitmapInfo> shareBitmapList;
    public int width;
    public String shareLink;
    public String query;
    public String shareDes;
    public Context context;
    public Bitmap bitmap;

    /**
     * 媒体类型
     */
    public abstract int getMediaType();

    /**
     * 分享方式
     */
    public abstract int getShareType();

    /**
     * 分享操作
     *
     * @param data 数据
     * @return 是否成功
     */
    public abstract boolean process(String data);

    /**
     * 特殊逻辑是否需要shareLink
     * @return boolean
     */
    public boolean isNeedShareLink() {
        // The greeting long-picture channel overrides this to false because its process receives a
        // file path, not a link.
        return true;
    }

    public String getDesc() {
        // Reads the template through the app-wide context, so it works even when the context field
        // was never set.
        return getDescFormat(AppConfig.getAppContext().getString(R.string.share_wx_content));
    }

    /**
     * Returns "" for an empty format. When both query and shareDes are empty, the greedy regex
     * deletes everything from the first 「 to the last 」, so the placeholder inside it disappears
     * and no argument is needed. Otherwise shareDes takes priority over query as the single format
     * argument: with shareDes "a" and query "b", the format is filled with "a".
     */
    public String getDescFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(shareDes)) {
            return format.replaceAll("「.*」", "");
        } else {
            if (!TextUtils.isEmpty(shareDes)) {
                return String.format(format, shareDes);
            }
            return String.format(format, query);
        }
    }

    /**
     * 媒体类型
     */
    public interface MediaType {
        /**
         * Each subclass returns exactly one of these values from getMediaType.
         */
        int COPY_LINK = 0;
        int WX = 1;
        int WX_FRIEND_CIRCLE = 2;
        int SHARE_PIC = 3;
        int OTHER = 4;
        int WELINK = 5;
        int QQ_TYPE = 6;
        int QQ_ZONE_TYPE = 7;
        int MEE_TIME = 8;
    }

    /**
     * 分享类型
     */
    public interface ShareType {
        int LINK_TYPE = 0;
        int PIC_TYPE = 1;
    }
}
