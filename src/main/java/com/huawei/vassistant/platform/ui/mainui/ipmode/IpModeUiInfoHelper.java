/*
 * Turns the IP-mode UI settings cached under "IP_MODE_INFO" into Android color ints, plus a
 * two-digit alpha hex, for the current light or dark theme. Each color getter reads the cached
 * IpModeUiInfo on every call and picks the dark or light field via IaUtils.isDarkTheme2. It adds a
 * leading "#" when one is missing and parses the result with Color.parseColor. Empty or unparsable
 * strings give 0. getMessageColor relies on getMessageAlphaHex, which relies on getMessageAlpha,
 * to put an alpha byte in front of a bare RGB message color.
 */
package com.huawei.vassistant.platform.ui.mainui.ipmode;

import android.graphics.Color;
import android.text.TextUtils;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.util.IaUtils;

public class IpModeUiInfoHelper {
    /**
     * get getBackgroundColorTop
     *
     * @return int
     */
    public static int getTopBackgroundColor() {
        // A new IpModeUiInfo is passed as the default value, so there is still an object to read
        // when nothing is cached under the key.
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        String colorTopString = (IaUtils.isDarkTheme2(AppConfig.getAppContext())) ? ipModeUiInfo.getBackgroundColorTopDark() : ipModeUiInfo
            .getBackgroundColorTop();
        if (TextUtils.isEmpty(colorTopString)) {
            VaLog.debug("IpModeUiInfoHelper", "getBackgroundColorBottom colorTopString null");
            // 0 is a fully transparent color int, so callers get no visible tint instead of an
            // exception.
            return 0;
        }
        // Stored values may lack the "#" that parseColor needs; for example "FF8800" becomes
        // "#FF8800".
        if (!colorTopString.startsWith("#")) {
            colorTopString = "#" + colorTopString;
        }
        int topColor = 0;
        try {
            topColor = Color.parseColor(colorTopString);
        } catch (IllegalArgumentException e) {
            VaLog.i("IpModeUiInfoHelper", "ipModeUiInfo parse topColor IllegalArgumentException error");
        }
        return topColor;
    }

    /**
     * get getBackgroundColorBottom
     *
     * @return int
     */
    public static int getBottomBackgroundColor() {
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        String colorBottomString = (IaUtils.isDarkTheme2(AppConfig.getAppContext())) ? ipModeUiInfo
            .getBackgroundColorBottomDark() : ipModeUiInfo.getBackgroundColorBottom();
        // Same handling as the top color: an empty string returns 0 before any parsing is tried.
        if (TextUtils.isEmpty(colorBottomString)) {
            VaLog.debug("IpModeUiInfoHelper", "getBackgroundColorBottom colorBottomString null");
            return 0;
        }
        if (!colorBottomString.startsWith("#")) {
            colorBottomString = "#" + colorBottomString;
        }
        int bottomColor = 0;
        try {
            bottomColor = Color.parseColor(colorBottomString);
        } catch (IllegalArgumentException e) {
            VaLog.i("IpModeUiInfoHelper", "ipModeUiInfo parse getBackgroundColorBottom IllegalArgumentException error");
        }
        return bottomColor;
    }

    /**
     * get getMessageAlpha
     *
     * @return int
     */
    public static int getMessageAlpha() {
        // Returns the raw stored value; getMessageAlphaHex treats it as a percentage from 0 to
        // 100.
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        return (IaUtils.isDarkTheme2(AppConfig.getAppContext()))
            ? ipModeUiInfo.getMessageAlphaDark() : ipModeUiInfo.getMessageAlpha();
    }

    /**
     * getMessageAlphaHex
     *
     * @return String
     */
    public static String getMessageAlphaHex() {
        String messageAlphaHex;
        int messageAlpha = getMessageAlpha();
        // Only a percentage from 0 to 100 is scaled; anything else falls through to full opacity.
        if (messageAlpha >= 0 && messageAlpha <= 100) {
            // Scales the percentage to 0..255, then ORs in 0x100 and drops the first hex digit so
            // the result always has two digits. Example: 50 gives 127 = 0x17f, so "7f"; 0 gives
            // "100", so "00"; 100 gives "ff".
            messageAlphaHex = Integer.toHexString(0x100 | (255 * messageAlpha / 100)).substring(1);
            VaLog.debug("IpModeUiInfoHelper", "getMessageAlphaHex {}", messageAlphaHex);
        } else {
            // An out-of-range alpha yields "ff", which is fully opaque.
            messageAlphaHex = Integer.toHexString(255);
        }
        return messageAlphaHex;
    }

    /**
     * get getMessageColor
     *
     * @return int
     */
    public static int getMessageColor() {
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        String colorTopString = (IaUtils.isDarkTheme2(AppConfig.getAppContext()))
            ? ipModeUiInfo.getMessageColorDark() : ipModeUiInfo.getMessageColor();
        if (TextUtils.isEmpty(colorTopString)) {
            VaLog.debug("IpModeUiInfoHelper", "getBackgroundColorBottom colorTopString null");
            return 0;
        }
        // Only a bare value gets the alpha prefix; a value that already starts with "#" is parsed
        // exactly as given. Example: "333333" with alpha 50 becomes "#7f333333".
        if (!colorTopString.startsWith("#")) {
            String hex = getMessageAlphaHex();
            colorTopString = "#" + hex + colorTopString;
        }
        int topColor = 0;
        try {
            topColor = Color.parseColor(colorTopString);
        } catch (IllegalArgumentException e) {
            VaLog.i("IpModeUiInfoHelper", "ipModeUiInfo parse topColor IllegalArgumentException error");
        }
        return topColor;
    }
}
