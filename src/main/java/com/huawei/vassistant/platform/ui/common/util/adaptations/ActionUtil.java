/*
 * Turns UI clicks and commands into launches: text recognition, deep links, the operation detail
 * page, FA abilities, quick apps, the in-app web page and the external browser.
 * handleServiceLinkClick is the dispatcher. It checks the fields of a ServiceLink in a fixed
 * priority and hands the first one that is set to one of the other static methods.
 * startRecognizeCommand builds a recognize deep link that targets this app's own package and
 * passes it through openDeepLink. The class holds no state, and every launch starts from the
 * application context.
 */
package com.huawei.vassistant.platform.ui.common.util.adaptations;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ServiceLink;
import com.huawei.vassistant.platform.ui.operation.activity.OperationDetailActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Action工具类
 *
 */
public class ActionUtil {
    /**
     * 以文本发起识别
     *
     * @param text 识别文本
     * @param isGuideBubbleCard 是否来自智能引导说法卡片
     */
    public static void startTextRecognizeWithText(String text, boolean isGuideBubbleCard) {
        // The query goes in the "text" extra. calledType is added only for the guide bubble card,
        // so other callers leave that extra absent.
        Intent data = new Intent().putExtra("text", text);
        if (isGuideBubbleCard) {
            data.putExtra("calledType", "guidebubblecard");
        }
        AppManager.RECOGNIZE.startTextRecognize(data, true);
    }

    /**
     * 根据执行命令中的text进行再识别
     *
     * @param commandValue 执行命令中的text
     */
    public static void startRecognizeCommand(String commandValue) {
        // A null or empty command returns here, before any link is built, so nothing is launched.
        if (TextUtils.isEmpty(commandValue)) {
            VaLog.i("ActionUtil", "empty command");
            return;
        }
        // Uri.encode keeps spaces, '&' and '=' in the command from breaking the query string; for
        // example "a b&c" becomes "a%20b%26c". The package is this app's own, so the recognize
        // link is handled here rather than by another app.
        openDeepLink(String.format("hw://vassistant/recognize?text=%s&from=%s&requestType=%s&clickId=%s",
                Uri.encode(commandValue), "6", "operateText",
                FusionReportUtils.getClickId()), AppConfig.getAppContext().getPackageName());
    }

    /**
     * 拉起深度链接
     *
     * @param deepLinkUrl 深度链接
     * @param packageName 目标包名
     */
    public static void openDeepLink(String deepLinkUrl, String packageName) {
        // A null or empty URL is logged and nothing is launched.
        if (TextUtils.isEmpty(deepLinkUrl)) {
            VaLog.i("ActionUtil", "empty deepLink");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
        // With no package, the system resolves the ACTION_VIEW intent against any app that handles
        // the URI. With a package, resolution is limited to that app.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * 拉起卡片详情页
     *
     * @param pageId 卡片ID
     */
    public static void openOperationDetailPage(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            VaLog.i("ActionUtil", "empty pageId");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(AppConfig.getAppContext(), OperationDetailActivity.class);
        // NEW_TASK is needed because the launch comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pageId", pageId);
        // The previous page is always reported as "DiscoverFragment", whoever the caller is.
        intent.putExtra("from_last_page", "DiscoverFragment");
        ActivityUtil.startActivityWithAnimation(AppConfig.getAppContext(), intent);
    }

    /**
     * 拉起FA服务
     *
     * @param faLink faLink
     */
    public static void startFaLinkAbility(FloatBannerCard.FaLink faLink) {
        Intent intent = new Intent();
        intent.setPackage(faLink.getPackageName());
        // setClassName makes the intent explicit, naming both the package and the service from the
        // FaLink.
        intent.setClassName(faLink.getPackageName(), faLink.getServiceName());
        // A null or empty faParams is turned into an empty string, so the parser is never handed
        // null.
        String faParams = TextUtils.isEmpty(faLink.getFaParams()) ? "" : faLink.getFaParams();
        // A LinkedHashMap keeps the JSON key order. Each value is stored with String.valueOf, so a
        // JSON true arrives as the string "true".
        Map<String, Object> feedBackMap = GsonUtils.fromJsonSanitized(faParams, LinkedHashMap.class);
        if (feedBackMap == null || feedBackMap.isEmpty()) {
            VaLog.i("ActionUtil", "faParamsMap is empty");
        } else {
            for (Map.Entry<String, Object> entry : feedBackMap.entrySet()) {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // These fixed extras are put after the parsed parameters, so a parameter with the same key
        // is overwritten by them.
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        intent.putExtra("calling_app", "com.huawei.vassistant");
        // time_start is the launch moment in epoch milliseconds.
        intent.putExtra("time_start", System.currentTimeMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The three runtime exceptions below are logged and swallowed, so the caller gets no
            // signal that the launch failed.
            AbilityUtils.startAbility(AppConfig.getAppContext(), intent);
        } catch (IllegalArgumentException e) {
            VaLog.error("ActionUtil", "startAbility IllegalArgumentException");
        } catch (SecurityException e) {
            VaLog.error("ActionUtil", "startAbility SecurityException");
        } catch (IllegalStateException e) {
            VaLog.error("ActionUtil", "startAbility IllegalStateException");
        }
    }

    /**
     * 拉起快应用
     *
     * @param quickApp 快应用的跳转链接
     */
    public static void openQuickApp(String quickApp) {
        if (TextUtils.isEmpty(quickApp)) {
            VaLog.i("ActionUtil", "empty quickUrl");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(quickApp));
        // The intent is limited to the fixed quick-app package. The link itself is not checked
        // beyond being non-empty.
        intent.setPackage("com.huawei.fastapp");
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * 处理点击响应
     *
     * @param serviceLink 服务链接实体
     */
    public static void handleServiceLinkClick(ServiceLink serviceLink) {
        if (serviceLink == null) {
            VaLog.i("ActionUtil", "serviceLink is null");
            return;
        }
        // Priority: commandValue, deepLink, h5Url, webURL, faLink, and only the first match runs.
        // A link with both h5Url and webURL opens only in-app. deepLink is tested only for
        // non-null, so a deepLink with an empty URL stops the chain here and openDeepLink just
        // logs.
        if (!TextUtils.isEmpty(serviceLink.getCommandValue())) {
            VaLog.trace("ActionUtil", "handleItemClick:commandValue={}", serviceLink.getCommandValue());
            startRecognizeCommand(serviceLink.getCommandValue());
        } else if (serviceLink.getDeepLink() != null) {
            openDeepLink(serviceLink.getDeepLink().getUrl(), serviceLink.getDeepLink().getPackageName());
        } else if (!TextUtils.isEmpty(serviceLink.getH5Url())) {
            openWebActivity(serviceLink.getH5Url());
        } else if (!TextUtils.isEmpty(serviceLink.getWebURL())) {
            openWebUrlInBrowser(serviceLink.getWebURL());
        } else if (serviceLink.getFaLink() != null) {
            startFaLinkAbility(serviceLink.getFaLink());
        } else {
            VaLog.i("ActionUtil", "no handle click");
        }
    }

    /**
     * 应用内打开Web详情页
     *
     * @param webUrl webUrl
     */
    public static void openWebActivity(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            VaLog.i("ActionUtil", "empty webUrl");
            return;
        }
        if (!UrlUtil.isNetworkUrl(webUrl)) {
            webUrl = "https://" + webUrl;
        }
        Intent intent = new Intent();
        // The target is named by a string, so it is resolved only at launch, inside the
        // application context's package.
        intent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        intent.putExtra("operate_url", webUrl);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * 拉起浏览器打开url
     *
     * @param webUrl webUrl
     */
    public static void openWebUrlInBrowser(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            VaLog.i("ActionUtil", "empty webUrl");
            return;
        }
        // Same https normalization as openWebActivity. No package is set, so whichever app handles
        // the URL opens it.
        if (!UrlUtil.isNetworkUrl(webUrl)) {
            webUrl = "https://" + webUrl;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webUrl));
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }
}
