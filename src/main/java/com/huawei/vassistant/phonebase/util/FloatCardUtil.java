/*
 * Recognises the wake-up promotion banner: a card qualifies only when its type is AWAKEN_CARD and
 * its command head's name is BANNER_PROMOTION.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;

/**
 * FloatCardUtil
 */
public class FloatCardUtil {
    /**
     * 确认是否是唤醒提示卡片
     * @param bannerCard 卡片
     * @return true 表示是唤醒提示卡片，否则不是
     */
    public static boolean isAwakenBannerCard(FloatBannerCard bannerCard) {
        if (bannerCard == null) {
            return false;
        }
        String cardType = bannerCard.getType();
        FloatBannerCard.CardCommand cardCommand = bannerCard.getCardCommand();
        // A null card, command or head each gives false before any comparison. A null type or name
        // just fails TextUtils.equals.
        if (cardCommand == null) {
            return false;
        }
        if (cardCommand.getHead() == null) {
            return false;
        }
        String name = cardCommand.getHead().getName();
        return TextUtils.equals(cardType, "AWAKEN_CARD") &&
                TextUtils.equals(name, "BANNER_PROMOTION");
    }
}
