/*
 * Builds the URLs for the assistant's privacy and user-agreement web pages and handles what
 * happens in the WebView that shows them. The static helpers combine a server prefix, a page name
 * and a content tag chosen by page type, a branch id and a locale code. Whether the startup wizard
 * is showing decides two things: a local prefix with a path-style URL, or the routed online prefix
 * with a query string. The client sends clicked http and "hw" links to outside apps. When the
 * online server fails to load and there is no network, it opens NetworkUnavailableActivity.
 * JsInterface gives page scripts state queries and navigation to related pages.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.LanguageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.AiGrsUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.voiceui.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * web用户协议、隐私政策页面
 *
 */
public class CustomWebViewClient extends WebViewClient {
    /**
     * Route service and key given to AiGrsUtil both when building the online prefix and when
     * checking failed URLs in onReceivedError, so the two checks agree on which server is the
     * online privacy server.
     */
    private static final String PRIVACY_GRS_SERVICE = "privacyStatementServices";

    private static final String PRIVACY_GRS_KEY = "ROOT";

    /**
     * Set only by the constructors and read only in onLoadResource, where the value 0 turns on the
     * data-list report; the no-argument constructor stores -1, so that client never reports.
     */
    public int mLoadType;

    public CustomWebViewClient() {
        // -1 matches no value that onLoadResource checks, so this client only logs loaded
        // resources.
        this(-1);
    }

    public CustomWebViewClient(int loadType) {
        this.mLoadType = loadType;
    }

    /**
     * 组织隐私服务或者隐私入口所在的链接
     *
     * @param pageType 页面类型
     * @param curCountry String
     * @param langCountry String
     * @return url
     */
    public static String buildPrivacyUrl(int pageType, String curCountry, String langCountry) {
        // When PrivacyBaseUtil.m is true the URL is a static file path; otherwise it is a query
        // string. Example for pageType 3, PropertyUtil.isHonor() true and a zh-Hans-CN locale:
        // "ai-voice_CN_b0_latest/di/privacy-statement-zh-cn.htm" versus
        // "privacy-statement.htm?country=CN&language=zh-CN&branchid=0&version=latest&contenttag=di",
        // each following the server prefix.
        boolean inOobe = PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());

        // The rest of the URL is appended straight after the prefix with no separator, so any
        // trailing slash must already be part of the prefix returned by getPrivacyServerUrl.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getPrivacyServerUrl());

        String curPageName = getPageName(pageType);
        String contentTag = getContentTag(pageType);
        String branchId;
        // Branch id is "0" when PropertyUtil.isHonor() is true and "10" otherwise, and it appears in
        // both URL forms.
        if (PropertyUtil.isHonor()) {
            branchId = String.valueOf(0);
        } else {
            branchId = String.valueOf(10);
        }
        // Path form used during the startup wizard: the language suffix is left out only for
        // exactly "en-us", so a zh-Hant-TW locale with page type 0 gives
        // ".../ai-voice_CN_b10_latest/default/privacy-statement-zh-tw.htm" when the brand check is
        // false.
        if (inOobe) {
            // File.separator is "/" on Android, so the content tag and page name become path
            // segments below the versioned folder.
            stringBuilder.append("ai-voice_CN_b").append(branchId).append("_")
                    .append("latest").append(File.separator).append(contentTag).append(File.separator).append(curPageName);
            if (!TextUtils.equals(getLanguageCode(), "en-us")) {
                stringBuilder.append("-").append(getLanguageCode().toLowerCase(Locale.ROOT));
            }
            stringBuilder.append(".htm");
        } else {
            // Query form used outside the wizard: unlike the path form, the language code keeps
            // its case here (language=zh-HK) and is sent even when it is "en-us"; the country is
            // always CN.
            stringBuilder.append(curPageName).append(".htm").append("?")
                    .append("country=").append("CN").append("&")
                    .append("language=").append(getLanguageCode()).append("&")
                    .append("branchid=").append(branchId).append("&")
                    .append("version=").append("latest").append("&")
                    .append("contenttag=").append(contentTag);
            VaLog.debug("CustomWebViewClient", "generate privacy url:{}", stringBuilder);
        }
        return stringBuilder.toString();
    }

    /**
     * 需要隐藏的功能id，例如ai阅读器
     *
     * @return 隐藏id列表
     */
    public static ArrayList<String> getHiddenIds() {
        // A new list is built on each call. It is empty when PropertyUtil.isHonor() is false, so callers
        // get an empty list, never null.
        ArrayList<String> abilityIds = new ArrayList<>();
        if (PropertyUtil.isHonor()) {
            abilityIds.add("ai_reader_description");
        }
        return abilityIds;
    }

    /**
     * 根据页面类型获取页面名
     *
     * @param pageType 页面类型 隐私声明还是通用
     * @return String
     */
    public static String getPageName(int pageType) {
        // Only type 1 ("terms") and type 5 ("change") change the name; 0 to 4 and any unknown
        // value keep "privacy-statement".
        String pageName = "privacy-statement";
        switch (pageType) {
            case 1:
                pageName = "terms";
                break;
            case 0:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                pageName = "change";
                break;
            default:
                break;
        }
        return pageName;
    }

    /**
     * 获取隐私语言码 例如：zh-cn,en-us
     *
     * @return String
     */
    public static String getLanguageCode() {
        // Lowercasing with a fixed locale keeps the comparisons below from depending on the
        // default locale's casing rules.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        VaLog.debug("CustomWebViewClient", "language:{}", language);
        String region = getRegionCode();
        // Any language other than zh, ug or bo falls back to "en-us"; for example, fr-FR gives
        // "en-us" and zh with Hant script in HK gives "zh-HK". Only zh uses the region code, while
        // ug and bo are always paired with CN.
        String languageCode = "en-us";
        if ("zh".equalsIgnoreCase(language)) {
            languageCode = "zh-" + region;
        } else if ("ug".equalsIgnoreCase(language)) {
            languageCode = "ug-CN";
        } else if ("bo".equalsIgnoreCase(language)) {
            languageCode = "bo-CN";
        }
        VaLog.debug("CustomWebViewClient", "getChinaLanguageCode languageCode:{}", languageCode);
        return languageCode;
    }

    /**
     * 获取隐私服务器前缀
     *
     * @return String
     */
    public static String getPrivacyServerUrl() {
        // 开机向导时使用本地隐私页面服务器
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            return HttpConfig.getBaseUrlFromAssets(AppConfig.getAppContext(), "server_config/vassistant_server_config.json", "local_privacy_html_server");
        } else {
            // 非开机向导时使用线上隐私页面服务器，地址由路由给出
            return AiGrsUtil.getInstance().getRouteUrl(AppConfig.getAppContext(), PRIVACY_GRS_SERVICE, PRIVACY_GRS_KEY);
        }
    }

    /**
     * 隐私网页contentTag
     *
     * @param pageType 页面类型
     * @return String
     */
    public static String getContentTag(int pageType) {
        // Types 2, 3 and 4 map to "3rdsdk", "di" and "3rdshare"; 0, 1, 5 and unknown values stay
        // "default". In the path form, type 3 produces the "di/privacy-statement" segment that
        // onLoadResource looks for.
        String contentTag = "default";
        switch (pageType) {
            case 0:
                break;
            case 2:
                contentTag = "3rdsdk";
                break;
            case 3:
                contentTag = "di";
                break;
            case 4:
                contentTag = "3rdshare";
                break;
            default:
                break;
        }
        return contentTag;
    }

    /**
     * 国家码解析 例如：CN,TW,HK
     *
     * @return String
     */
    public static String getRegionCode() {
        // The script is empty when the default locale sets none, and in that case the result is
        // CN.
        String script = Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH);
        String country = Locale.getDefault().getCountry();
        VaLog.debug("CustomWebViewClient", "script:{}, country:{}", script, country);

        // Only the Hant script changes the result: country HK gives HK, and any other country,
        // including an empty one, gives TW. For example, zh-Hant-MO maps to TW, while zh-Hans-SG
        // stays CN.
        String regionCode = "CN";
        if ("hant".equalsIgnoreCase(script)) {
            if ("HK".equalsIgnoreCase(country)) {
                regionCode = "HK";
            } else {
                regionCode = "TW";
            }
        }
        return regionCode;
    }

    /**
     * 跳转到无线和网络的设置界面
     *
     * @param context Context
     */
    public static void jumpToWirelessSettings(Context context) {
        // A null context makes the call a logged no-op and starts nothing.
        if (context == null) {
            VaLog.i("CustomWebViewClient", "jumpToSettingWireless context is null");
            return;
        }
        Intent intentAction = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intentAction.putExtra("use_emui_ui", true);
        // Because the intent is limited to the settings package, it fails if that package cannot
        // handle it, and the ActivityNotFoundException is caught below instead of letting another
        // app answer.
        intentAction.setPackage("com.android.settings");
        // 非Activity的Context启动Activity时需要新的任务栈
        if (!(context instanceof Activity)) {
            // CLEAR_TASK, used together with NEW_TASK, clears any existing task of the settings
            // activity before it starts.
            intentAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intentAction);
        } catch (ActivityNotFoundException exception) {
            VaLog.error("CustomWebViewClient", "jumpToSettingWireless activity not found");
        }
    }

    /**
     * 隐私声明页面失败时跳转无网提示页面
     *
     * @param context Context
     * @param linkActivityType 跳转入口类型
     */
    public static void skipToNoNetActivity(Context context, int linkActivityType) {
        if (context == null) {
            VaLog.i("CustomWebViewClient", "skipToNoNetActivity context is null");
            return;
        }
        // The same null-context rule and task flags apply here as in jumpToWirelessSettings.
        Intent intent = new Intent(context, NetworkUnavailableActivity.class);
        // NetworkUnavailableActivity reads this extra in onCreate to choose which page to reopen
        // once the network is back; onReceivedError passes 0, which reopens
        // VassistantPrivacyAboutActivity with no load type extra.
        intent.putExtra("link_activity_type", linkActivityType);
        // 非Activity的Context启动Activity时需要新的任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            VaLog.error("CustomWebViewClient", "skipToNoNetActivity activity not found");
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        // A null URL returns early, without logging and without calling super.
        if (url == null) {
            return;
        }
        VaLog.debug("CustomWebViewClient", "onLoadResource:{}", url);
        // This check runs for each loaded resource whose URL contains the segment, so a page that
        // loads several matching resources sends one report for each.
        if (url.contains("di/privacy-statement")) {
            if (mLoadType == 0) {
                // 数据上报ta埋点
                AssistantReportUtils.reportOperation("link_dataList",
                        "VassistantPrivacyAboutActivity", "6", "61", "1");
            }
        }
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        VaLog.debug("CustomWebViewClient", "onPageFinished:{}", url);
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        VaLog.debug("CustomWebViewClient", "onPageStarted:{}", url);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request,
            WebResourceError error) {
        // This overload is called for failed subresources as well as the main page, so the prefix
        // check below is what limits the redirect to URLs on the routed online privacy server.
        String url = request.getUrl().toString();
        VaLog.debug("CustomWebViewClient", "onReceivedError:{}", url);
        // 只有线上隐私声明页面加载失败时跳无网页面
        if (url.startsWith(AiGrsUtil.getInstance().getRouteUrl(AppConfig.getAppContext(), PRIVACY_GRS_SERVICE, PRIVACY_GRS_KEY))) {
            VaLog.debug("CustomWebViewClient", "url startsWith prefix");
            // The WebView's own context is used so that the finish below closes the activity that
            // hosts the failed page.
            Context context = webView.getContext();
            // 如果不是开机向导，并且网络不可达的时候，跳转无网提示页面
            if (!PrivacyBaseUtil.isOnStartupPage(context) && !NetworkUtil.isNetworkAvailable(context)) {
                // Finishing the host after starting the no-network page removes the failed page
                // from the back stack; that page comes back through link type 0 once the network
                // returns.
                skipToNoNetActivity(context, 0);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                // Returning here skips the default error handling; an error on another server,
                // during the wizard or with a reachable network falls through to super.
                return;
            }
        }
        super.onReceivedError(webView, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        VaLog.debug("CustomWebViewClient", "shouldOverrideUrlLoading url : {}", url);
        // Every http or https link leaves the WebView through an ACTION_VIEW intent; NEW_TASK is
        // needed because the activity is started from the application context rather than an
        // activity.
        if (url.startsWith("http") || url.startsWith("https")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException exception) {
                VaLog.i("CustomWebViewClient", "shouldOverrideUrlLoading Exception");
            }
            // True is returned even when no app could open the link, so the WebView stays on the
            // current page in either case.
            return true;
        } else if (url.startsWith("hw")) {
            try {
                Intent intent = IntentUtils.safeParseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Clearing the selector and the component means the target is resolved from the
                // parsed action, data, category and package, never from a class named in the link.
                intent.setSelector(null);
                intent.setComponent(null);
                // setFlags replaces any flags carried in the URI, leaving only NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
            } catch (URISyntaxException exception) {
                VaLog.error("CustomWebViewClient", "shouldOverrideUrlLoading URISyntaxException");
            }
            return true;
        } else {
            // Any other scheme falls to the default WebViewClient decision.
            return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    /**
     * JavaScriptInterface class for webview
     *
     */
    public static class JsInterface {
        public final Intent createDataPrivacyCenterIntent() {
            Intent intent = new Intent();
            intent.setClassName(PackageNameConst.DATA_PRIVACY_CENTER_PACKAGE, "com.huawei.dataprivacycenter.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * 获取需要隐藏的功能id列表，用逗号隔开
         *
         * @return String
         */
        @JavascriptInterface
        public String getHideIdList() {
            // Joins the ids with commas and then removes the trailing comma: the list
            // ["ai_reader_description"] gives "ai_reader_description", and an empty list gives an
            // empty string.
            StringBuilder builder = new StringBuilder();
            ArrayList<String> hiddenIds = getHiddenIds();
            for (String hidden : hiddenIds) {
                builder.append(hidden).append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            VaLog.d("CustomWebViewClient", "getHideIdList: {}", builder);
            return builder.toString();
        }

        /**
         * 判断当前是否为暗黑模式
         *
         * @return boolean
         */
        @JavascriptInterface
        public boolean isNightMode() {
            boolean isNight = IaUtils.isDarkTheme2(AppConfig.getAppContext());
            VaLog.d("CustomWebViewClient", "isNightMode: {}", isNight);
            return isNight;
        }

        /**
         * 判断是否在开机向导
         *
         * @return boolean
         */
        @JavascriptInterface
        public boolean isOobe() {
            return PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());
        }

        /**
         * 当前是否支持“更多”按钮点击
         *
         * @return boolean
         */
        @JavascriptInterface
        public boolean isSupportMoreClick() {
            boolean isOobe = PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());
            boolean isHms = PropertyUtil.isHuaweiBrand();
            // The privacy-center check resolves the same intent that agreementCheckMore launches,
            // so the page can hide "More" when that activity is missing.
            boolean support = ActivityUtil
                    .hasActivityToHandle(AppConfig.getAppContext(), createDataPrivacyCenterIntent());
            VaLog.d("CustomWebViewClient",
                    "is in oobe:" + isOobe + ", is HuaweiProduct:" + isHms + ", isRomSupport:"
                            + support);
            // "More" is offered only when PrivacyBaseUtil.m is false, PropertyUtil.isHuaweiBrand() is true,
            // and ActivityUtil.q returns true for the privacy-center intent.
            return !isOobe && isHms && support;
        }

        /**
         * 跳转到隐私政策页面
         */
        @JavascriptInterface
        public void jumpToPrivacyPolicy() {
            // During the startup wizard the call is ignored; jumpToPrivacyQuestion and
            // jumpToPrivacyTool follow the same rule.
            if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
                return;
            }
            // The address is read from the "cbg_privacy_policy_server" key of the bundled config
            // asset that also holds the local wizard server prefix.
            Uri uri = Uri.parse(HttpConfig.getBaseUrlFromAssets(AppConfig.getAppContext(), "server_config/vassistant_server_config.json",
                    "cbg_privacy_policy_server"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException exception) {
                VaLog.debug("CustomWebViewClient", "jumpToPrivacyPolicy Exception, {}", exception);
            }
        }

        /**
         * 跳转到隐私常见问题页面
         */
        @JavascriptInterface
        public void jumpToPrivacyQuestion() {
            // Like the other jump methods, this one is ignored during the startup wizard, and
            // failures to start are only logged.
            if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
                return;
            }

            // The resource link template is filled with the LanguageUtil.resolveLinkLocale result for the
            // lowercased country and language.
            Uri uri = Uri.parse(AppConfig.getAppContext().getString(R.string.privacy_questions_page_link,
                    LanguageUtil.resolveLinkLocale(Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH),
                            Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException exception) {
                VaLog.debug("CustomWebViewClient", "jumpToPrivacyQuestion Exception, {}", exception);
            }
        }

        /**
         * 跳转到个人隐私安全工具界面
         */
        @JavascriptInterface
        public void jumpToPrivacyTool() {
            if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
                return;
            }
            // The address comes from the "cbg_privacy_tool_server" key of the same asset config
            // file.
            Uri uri = Uri.parse(HttpConfig.getBaseUrlFromAssets(AppConfig.getAppContext(), "server_config/vassistant_server_config.json",
                    "cbg_privacy_tool_server"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException exception) {
                VaLog.debug("CustomWebViewClient", "jumpToPrivacyTool Exception, {}", exception);
            }
        }

        /**
         * 点击 "个人数据清单" （预留接口）
         */
        @JavascriptInterface
        public void personalDataListClick() {
            VaLog.d("CustomWebViewClient", "personalDataListClick");
        }

        /**
         * 点击更多按钮跳转隐私中心
         */
        @JavascriptInterface
        public void agreementCheckMore() {
            VaLog.d("CustomWebViewClient", " navigate to dataprivacycenter");

            // Both reports are sent before the launch attempt, so they are recorded even when the
            // privacy-center activity is missing.
            ReportUtils.reportCustom(66537, "more", "1");
            CommonOperationReport.reportPageEnter("9");
            try {
                // There is no availability check here; a missing activity or a permission failure
                // is caught and only logged.
                AppConfig.getAppContext().startActivity(createDataPrivacyCenterIntent());
            } catch (ActivityNotFoundException | SecurityException exception) {
                VaLog.debug("CustomWebViewClient", " not found dataprivacycenter，{}", exception);
            }
        }
    }
}
