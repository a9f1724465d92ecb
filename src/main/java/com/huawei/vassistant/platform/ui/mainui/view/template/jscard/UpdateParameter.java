/*
 * Rewrites a JS card's JSON parameters before rendering. updateUrl tags the params with display
 * mode, theme type and a custom background flag, then resolves every link in cardParams to a
 * concrete finalLink. Before that, it resets three static fields and refills them from the
 * interactionExtend array: whether a deep link or quick app is supported locally, and which app
 * name to fall back to. processCardLinks then walks items, cardLink and buttonLinkArray. Each link
 * prefers its own quickApp and deepLink data, falls back to the static flags, and finally to an
 * app market deep link built from the app name. Because that state is static, helpers called on
 * their own read whatever the last updateUrl left behind.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js card parameter update
 *
 */
public class UpdateParameter {
    private static final String TAG = "UpdateParameter";

    // 跳转类型：深链
    private static final int LINK_DEEPLINK = 1;

    // 跳转类型：快应用
    private static final int LINK_QUICKAPP = 2;

    private static final String KEY_CARD_PARAMS = "cardParams";

    private static final String THEME_TYPE_HONOR = "honor";

    private static final String THEME_TYPE_NOVA = "nova";

    private static final String THEME_TYPE_OTHER = "other";

    private static final String DEEPLINK_URL_HEAD = "hw://vassistant/deeplink/";

    // 深链快应用默认不支持
    public static boolean deepLinkSupported = false;

    /**
     * Set from a type 2 interactionExtend entry. resolveQuickApp uses it as the fallback when the
     * link's own minPlatformVersion check fails. updateUrl resets it to false before each card.
     */
    public static boolean quickAppSupported = false;

    // 获取可用的深链附带的应用名
    public static String appName = null;

    /**
     * 更新 link 当中的 finalLink 字段
     *
     * @param jsonObject 卡片某个包含 link 的json
     * @param finalLink  需要替换的跳转链接
     */
    public static void putFinalLink(JSONObject jsonObject, String finalLink) {
        // A null object or an empty link leaves the JSON untouched, so an existing finalLink
        // survives an empty replacement, while a non-empty one overwrites it.
        if (jsonObject == null) {
            return;
        }
        try {
            VaLog.debug(TAG, "changeFinalLinkUrl {}", finalLink);
            if (!TextUtils.isEmpty(finalLink)) {
                jsonObject.put("finalLink", finalLink);
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "changeFinalLinkUrl JSONException");
        }
    }

    /**
     * 解析deepLink的链接
     * 包名和应用名都不为空时使用该应用名，本地安装的版本满足约束时使用其链接
     *
     * @param context    应用上下文
     * @param link       卡片某个包含 link 的json
     * @param deepLink   deeplink字段的json
     * @param defAppName 默认的应用名
     * @return 应用名
     */
    public static String resolveDeepLink(Context context, JSONObject link, JSONObject deepLink,
        String defAppName) {
        // There are three cases. If the deep link names both a package and an app name, that name
        // is returned in any case, and its url becomes finalLink only if the installed package
        // meets minVersion. Otherwise the static deepLinkSupported flag decides whether the url is
        // used, and the default name is returned. Example: package "p", name "A", minVersion 5,
        // installed version code 3 returns "A" with no finalLink, so processLink later points the
        // link at the market entry for "A".
        String appName = defAppName;
        ExtendInfo extendInfo = new ExtendInfo(deepLink);

        if (!TextUtils.isEmpty(ExtendInfo.getAppPackage(extendInfo))
            && !TextUtils.isEmpty(ExtendInfo.getAppName(extendInfo))) {
            appName = ExtendInfo.getAppName(extendInfo);
            if (isSupportDeepLink(context, ExtendInfo.getAppPackage(extendInfo), ExtendInfo.getMinVersion(extendInfo))) {
                putFinalLink(link, ExtendInfo.getUrl(extendInfo));
            }
        } else if (deepLinkSupported) {
            putFinalLink(link, ExtendInfo.getUrl(extendInfo));
        } else {
            VaLog.i(TAG, "unsupport deeplink");
        }
        return appName;
    }

    /**
     * 解析quickApp链接
     * 优先使用本地的快应用能力，判断是否支持快应用，如果支持，使用本地的链接
     * 否则使用服务端下发是否支持的判断，进而使用服务端下发的链接
     *
     * @param context    应用上下文
     * @param link       卡片某个包含 link 的json
     * @param quickApp   quickApp字段的json
     * @param defAppName 默认的应用名
     * @return 应用名
     */
    public static String resolveQuickApp(Context context, JSONObject link, JSONObject quickApp, String defAppName) {
        String appName = defAppName;
        // It goes on if the link's own minPlatformVersion is positive and the engine version meets
        // it, or else if quickAppSupported is set; otherwise the default name comes back
        // unchanged. Example: minPlatformVersion 0 with quickAppSupported false returns early,
        // while the same link with the flag true continues.
        ExtendInfo extendInfo = new ExtendInfo(quickApp);
        // 本地如果判断加载失败不再尝试加载，使用服务端判断是否加载quickApp
        if (!(ExtendInfo.getMinPlatformVersion(extendInfo) > 0
            && isSupportQuickApp(context, ExtendInfo.getMinPlatformVersion(extendInfo))) && !quickAppSupported) {
            return appName;
        }
        // With the fast app engine installed, the quick app url becomes finalLink. Without it, the
        // returned name becomes the fastapp string resource, which processLink turns into a market
        // link when nothing else sets finalLink.
        if (AppUtil.isFastAppInstalled(context)) {
            putFinalLink(link, ExtendInfo.getUrl(extendInfo));
        } else {
            appName = context.getString(R.string.fastapp);
        }
        return appName;
    }

    public static String getAppMarketLink(String appName) {
        String link = DEEPLINK_URL_HEAD + appName;
        VaLog.debug(TAG, "getAppMarketLink {}", link);
        return link;
    }

    /**
     * Returns true only when the package is installed and its long version code, narrowed to int,
     * is at least appVersion. A version code beyond int range makes Math.toIntExact throw
     * ArithmeticException, which ends in false, as do a missing package and any other runtime
     * error. An appVersion of 0, which is what optInt gives for an absent minVersion, passes for
     * any installed package.
     */
    public static boolean isSupportDeepLink(Context context, String appPackage, int appVersion) {
        VaLog.debug(TAG, "isSupportDeepLink {} appVersion {}", appPackage, appVersion);
        if (TextUtils.isEmpty(appPackage)) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackage, 0);
            if (packageInfo != null && appVersion <= Math.toIntExact(packageInfo.getLongVersionCode())) {
                VaLog.d(TAG, "support deeplink");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.error(TAG, "NameNotFoundException");
        } catch (ArithmeticException e) {
            VaLog.error(TAG, "ArithmeticException");
        } catch (RuntimeException e) {
            VaLog.error(TAG, "RuntimeException");
        }
        return false;
    }

    /**
     * Always returns true, so isSupportQuickApp turns only on the version comparison.
     */
    public static boolean isQuickAppEnabled() {
        VaLog.d(TAG, "not support quick app version");
        return true;
    }

    /**
     * quickApp判断是否支持quickApp
     *
     * @param context    应用上下文
     * @param minVersion quickApp最小版本
     * @return 是否支持quickApp
     */
    public static boolean isSupportQuickApp(Context context, int minVersion) {
        // Example: minVersion 0, the optInt default, passes whenever the engine reports 0 or more,
        // while a minVersion above the engine version gives false.
        if (isQuickAppEnabled() && minVersion <= FastSDKEngine.getVersion(context)) {
            VaLog.d(TAG, "support quickApp");
            return true;
        }
        return false;
    }

    /**
     * 在extendInfo中补充prodPkgName和clientVersion
     *
     * @param cardParamsJson 携带extendInfo的json
     */
    public static void putAppInfo(JSONObject cardParamsJson) {
        // Only missing or empty prodPkgName and clientVersion are filled, and extendInfo is
        // created when absent, so values already present in the params are kept; a JSONException
        // is only logged.
        if (cardParamsJson == null) {
            return;
        }
        try {
            JSONObject extendInfo = cardParamsJson.optJSONObject("extendInfo");
            if (extendInfo == null) {
                JSONObject value = new JSONObject();
                value.put("prodPkgName", "com.huawei.vassistant");
                value.put("clientVersion", AppUtil.getVassistantVersionName());
                cardParamsJson.put("extendInfo", value);
            } else {
                if (TextUtils.isEmpty(extendInfo.optString("prodPkgName"))) {
                    extendInfo.put("prodPkgName", "com.huawei.vassistant");
                }
                if (TextUtils.isEmpty(extendInfo.optString("clientVersion"))) {
                    extendInfo.put("clientVersion", AppUtil.getVassistantVersionName());
                }
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "putAppInfo error");
        }
    }

    /**
     * Each element's "link" object is resolved in place. Elements that are not objects come back
     * null from optJSONObject and are skipped by processLink's null check.
     */
    public static void processLinks(Context context, JSONArray items) {
        if (items == null || items.length() <= 0) {
            return;
        }
        int size = items.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = items.optJSONObject(i);
            processLink(context, item, "link");
        }
    }

    /**
     * Links are handled in this order: list items, then the card's own cardLink, then button
     * links. They share only the static flags and app name, so the order does not change any
     * result.
     */
    public static void processCardLinks(Context context, JSONObject cardParams) {
        if (cardParams == null) {
            return;
        }
        processLinks(context, cardParams.optJSONArray("items"));
        processLink(context, cardParams, "cardLink");
        processLinks(context, cardParams.optJSONArray("buttonLinkArray"));
    }

    /**
     * The app name starts from the static one found in interactionExtend, and the quick app step
     * may replace it, then the deep link step. The deep link runs second, so its url overwrites a
     * finalLink set from quickApp. If no finalLink ends up present (one already in the JSON
     * counts) and a name exists, a market link for that name is written; with no name the link
     * stays without finalLink.
     */
    public static void processLink(Context context, JSONObject item, String encode) {
        if (item == null) {
            return;
        }
        String appName = UpdateParameter.appName;
        JSONObject link = item.optJSONObject(encode);
        if (link == null) {
            return;
        }
        // 处理quickApp，满足条件时把其url设定为最终跳转的url
        JSONObject quickApp = link.optJSONObject("quickApp");
        if (quickApp != null) {
            appName = resolveQuickApp(context, link, quickApp, appName);
        }
        // 处理deepLink，满足条件时把其url设定为最终跳转的url
        JSONObject deepLink = link.optJSONObject("deepLink");
        if (deepLink != null) {
            appName = resolveDeepLink(context, link, deepLink, appName);
        }

        if (TextUtils.isEmpty(link.optString("finalLink")) && !TextUtils.isEmpty(appName)) {
            putFinalLink(link, getAppMarketLink(appName));
        }
    }

    /**
     * Entries with appLinkType 1 set the static app name and deep link support; type 2 sets quick
     * app support. Anything else, including a missing type that reads as 0, is ignored. A later
     * entry of the same type overwrites an earlier one, so the last one wins.
     */
    public static void parseInteractionExtend(Context context, JSONArray interactionExtend) {
        if (interactionExtend == null || interactionExtend.length() <=
                0) {
            return;
        }
        int size = interactionExtend.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = interactionExtend.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ExtendInfo extendInfo = new ExtendInfo(item);
            switch (ExtendInfo.getAppLinkType(extendInfo)) {
                case LINK_DEEPLINK:
                    appName = ExtendInfo.getAppName(extendInfo);
                    deepLinkSupported =
                            isSupportDeepLink(context, ExtendInfo.getAppPackage(extendInfo), ExtendInfo.getMinVersion(
                                    extendInfo));
                    break;
                case LINK_QUICKAPP:
                    quickAppSupported = isSupportQuickApp(context, ExtendInfo.getMinPlatformVersion(extendInfo));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Snapshot of one link descriptor. Absent keys read as 0 or "" through optInt and optString,
     * and a null item leaves the ints at 0 and the strings null.
     */
    public static class ExtendInfo {
        public int appLinkType;

        public String appNameValue;

        public String appPackage;

        public int minPlatformVersion;

        public int minVersion;

        public String url;

        public ExtendInfo(JSONObject item) {
            if (item != null) {
                this.appLinkType = item.optInt("appLinkType");
                this.appNameValue = item.optString("appName");
                this.appPackage = item.optString("appPackage");
                this.minVersion = item.optInt("minVersion");
                this.minPlatformVersion = item.optInt("minPlatformVersion");
                this.url = item.optString("url");
            }
        }

        public static int getAppLinkType(ExtendInfo extendInfo) {
            return extendInfo.appLinkType;
        }

        public static String getAppName(ExtendInfo extendInfo) {
            return extendInfo.appNameValue;
        }

        public static String getAppPackage(ExtendInfo extendInfo) {
            return extendInfo.appPackage;
        }

        public static int getMinPlatformVersion(ExtendInfo extendInfo) {
            return extendInfo.minPlatformVersion;
        }

        public static int getMinVersion(ExtendInfo extendInfo) {
            return extendInfo.minVersion;
        }

        public static String getUrl(ExtendInfo extendInfo) {
            return extendInfo.url;
        }
    }

    /**
     * update url
     *
     * @param context context
     * @param params  request parameters
     * @param type    Card type
     * @return result
     */
    public static String updateUrl(Context context, JSONObject params, int type) {
        // Returns "" when params or context is null. Otherwise params is changed in place and its
        // string form returned, even after a JSONException, which skips every step after the
        // failing put.
        if (params == null || context == null) {
            VaLog.i(TAG, "update null");
            return "";
        }
        VaLog.debug(TAG, "params before: {}", params);
        long startTime = System.currentTimeMillis();
        try {
            // 前端参数添加displayMode
            if (type == 1) {
                params.put("displayMode", "floatview");
            } else if (ViewHolderUtil.isCustomCardVisible(type)) {
                params.put("displayMode", "onexiaoyi");
            } else {
                params.put("displayMode", "fullscreen");
            }
            // 前端参数添加主题类型
            if (PropertyUtil.isHonor()) {
                params.put("themeType", THEME_TYPE_HONOR);
            } else if (PropertyUtil.isHuaweiNova()) {
                params.put("themeType", THEME_TYPE_NOVA);
            } else {
                params.put("themeType", THEME_TYPE_OTHER);
            }
            // 前端参数添加自定义背景
            params.put("custombackground", true);
            // 初始化应用约束信息
            deepLinkSupported = false;
            // The static link state is cleared before parsing so flags and the app name from an
            // earlier card cannot carry over into this one.
            quickAppSupported = false;
            appName = null;
            parseInteractionExtend(context, params.optJSONArray("interactionExtend"));
            // 详细处理link链接格式
            JSONObject cardParams = params.optJSONObject(KEY_CARD_PARAMS);
            // A missing cardParams makes this call and putAppInfo return at once. putAppInfo runs
            // after link processing and touches only extendInfo.
            processCardLinks(context, cardParams);
            // 添加extendInfo，用于告诉前端当前小艺版本
            putAppInfo(cardParams);
        } catch (JSONException e) {
            VaLog.error(TAG, "updateUrl JSONException");
        }
        VaLog.debug(TAG, "updateUrl cost {} params after: {}", System.currentTimeMillis() - startTime, params);
        return params.toString();
    }
}
