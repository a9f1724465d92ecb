/*
 * Static helpers for guide banners: choosing how many columns a banner spans, keeping a display
 * counter per key in shared preferences, and comparing guide content to tell whether a refresh
 * changed anything visible. The counter is stored as a single string, so only the most recently
 * incremented key keeps a count.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideContentInfo;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 工具类
 *
 */
public class GuideBannerUtils {

    /**
     * Preference key whose value has the form key##count.
     */
    private static final String CARD_CONTENT_LIMIT = "guide_content_limit_info";

    /**
     * Returns 2 on large-screen devices, on foldables whose display mode reads 1, or in landscape
     * outside multi-window; otherwise returns 1, as for a portrait phone or a landscape split
     * window.
     */
    public static int getBannerSpan(Context context) {
        if (IaUtils.isLargeScreenDevice()) {
            return 2;
        }
        if (PhoneScreenUtil.isFoldableDevice()
                && PhoneScreenUtil.getDisplayMode() == 1) {
            return 2;
        }
        return IaUtils.isLandscapeOf(context) && !ActivityUtil.isContextMultiWindow(context) ? 2
                : 1;
    }

    /**
     * 获取同个类型数量
     *
     * @param cardContentLimitKey 类型
     * @return 数量
     */
    public static int getContentLimitCount(String cardContentLimitKey) {
        // Example: a stored tips##3 gives 3 for tips and 0 for news, and an empty value or one
        // without ## gives 0.
        String cardContentInfo = AppManager.BaseStorage.APP_SHARE_PREFS_KV.getString(CARD_CONTENT_LIMIT);
        if (TextUtils.isEmpty(cardContentInfo)) {
            return 0;
        }
        String[] split = cardContentInfo.split("##");
        if (split.length < 2) {
            return 0;
        }
        String cardContentLimitKeyTmp = split[0];
        String countTmp = split[1];
        int count = NumberUtil.parseInt(countTmp);
        if (TextUtils.equals(cardContentLimitKeyTmp, cardContentLimitKey)) {
            return count;
        } else {
            return 0;
        }
    }

    /**
     * 增加类型展示数量
     *
     * @param cardContentLimitKey 类型
     */
    public static void incrementContentLimit(String cardContentLimitKey) {
        // The stored value is replaced whole, so incrementing news while tips##3 is stored writes
        // news##1 and the tips count is lost.
        int count = getContentLimitCount(cardContentLimitKey);
        count = count + 1;
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(CARD_CONTENT_LIMIT, String.join("##",
                cardContentLimitKey, String.valueOf(count)));
    }

    /**
     * Null content or a null button list counts as different. Otherwise content is the same when
     * title, subtitle, extra and button count all match; button texts and actions are not
     * compared.
     */
    public static boolean isSameContent(GuideContentInfo contentInfo, GuideContentInfo mOldContent) {
        if (contentInfo == null || mOldContent == null || contentInfo.getButtonInfos() == null || mOldContent.getButtonInfos() == null) {
            return false;
        }
        return Optional.of(contentInfo)
                .filter(info -> isSameTitle(mOldContent, info))
                .filter(info -> isSameMessage(mOldContent, info))
                .filter(info -> isSameExtra(mOldContent, info))
                .filter(info -> isSameButtonCount(mOldContent, info))
                .isPresent();
    }

    /**
     * Lists must match in size and pairwise in order; a null list is never the same, even when
     * both lists are null.
     */
    public static boolean isSameContentList(List<GuideContentInfo> contentInfos, List<GuideContentInfo> mOldContentList) {
        if (contentInfos == null || mOldContentList == null || contentInfos.size() != mOldContentList.size()) {
            return false;
        }
        for (int i = 0; i < contentInfos.size(); i++) {
            if (!isSameContent(contentInfos.get(i), mOldContentList.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSameTitle(GuideContentInfo contentInfo, GuideContentInfo oldInfo) {
        return TextUtils.equals(oldInfo.getTitle(), contentInfo.getTitle());
    }

    public static boolean isSameMessage(GuideContentInfo contentInfo, GuideContentInfo oldInfo) {
        return TextUtils.equals(oldInfo.getSubTitle(), contentInfo.getSubTitle());
    }

    public static boolean isSameExtra(GuideContentInfo contentInfo, GuideContentInfo oldInfo) {
        return Objects.equals(oldInfo.getExtra(), contentInfo.getExtra());
    }

    /**
     * Both button lists must be non-null, as isSameContent checks before calling this.
     */
    public static boolean isSameButtonCount(GuideContentInfo contentInfo, GuideContentInfo oldInfo) {
        return oldInfo.getButtonInfos().size() == contentInfo.getButtonInfos().size();
    }
}
