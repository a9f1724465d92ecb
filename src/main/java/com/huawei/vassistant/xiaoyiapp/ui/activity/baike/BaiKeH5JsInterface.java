/*
 * Bridge that the web page's JavaScript calls to go back, open the assistant chat with text, check
 * or launch other apps, and report events. Every method except goBack first runs isWhiteUrl, which
 * checks the host of the URL tracked by SafeGetUrl against whiteHost. On failure it returns false
 * or does nothing. The hosting activity updates the tracked URL via setOperateUrl as the page
 * navigates, and calls release on teardown. After release, goChat does nothing and
 * checkAppInstalled returns false, while openAppWithDeepLink and reportEvent keep working because
 * they use the app context.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity.baike;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.huawei.secure.android.common.webview.SafeGetUrl;
import com.huawei.secure.android.common.webview.UriUtil;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;

/**
 * 提供给H5调用的JS接口。
 */
@Keep
public class BaiKeH5JsInterface {
    private static final String TAG = "BaiKeH5JsInterface";

    /**
     * Used to start the main screen, finish the page and query packages; set to null by release.
     */
    private Activity activity;

    private GoBackListener listener;

    /**
     * Source of the current page URL for the whitelist check; when null, every checked call is
     * refused.
     */
    private SafeGetUrl safeGetUrl;

    /**
     * Allowed hosts; null or empty makes isWhiteUrl return false, so every checked call is
     * refused.
     */
    private String[] whiteHost;

    /**
     * 百科H5页面回退监听
     */
    public interface GoBackListener {

        /**
         * 回退
         */
        void goBack();
    }

    /**
     * 构造函数
     *
     * @param activity 活动
     * @param listener 监听
     * @param safeGetUrl safeGetUrl
     * @param whiteHost whiteHost
     */
    public BaiKeH5JsInterface(Activity activity, GoBackListener listener, SafeGetUrl safeGetUrl,
                              String[] whiteHost) {
        this.activity = activity;
        this.listener = listener;
        this.safeGetUrl = safeGetUrl;
        this.whiteHost = whiteHost;
    }

    /**
     * 提供给H5调用的回退接口
     */
    @JavascriptInterface
    public void goBack() {
        // Not gated by the whitelist; it only forwards to the listener, which may be null.
        if (listener != null) {
            listener.goBack();
        }
    }

    /**
     * 跳转到文本交互
     *
     * @param text 文本内容
     */
    @JavascriptInterface
    public void goChat(String text) {
        if (!isWhiteUrl()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // If the main screen is not already open it is started first, so the text request below
        // has a screen to land on.
        if (!IaActivityManager.getInstance().hasActivity(XiaoYiAppMainActivity.class)) {
            Intent stepToNextActivity = new Intent(activity, XiaoYiAppMainActivity.class);
            activity.startActivity(stepToNextActivity);
        }
        Intent intent = new Intent()
                .putExtra("text", text)
                .putExtra("calledType", "cardText");
        // The text goes to text recognition with calledType "cardText", and then this web page is
        // closed.
        AppManager.RECOGNIZE.startTextRecognize(intent);
        activity.finish();
    }

    /**
     * 用于H5判断是否安装了App
     *
     * @param packageName 包名
     * @return 是否安装了传入的包名的App
     */
    @JavascriptInterface
    public boolean checkAppInstalled(String packageName) {
        VaLog.logFormat(TAG, "isPackageInstall: {}", packageName);
        if (!isWhiteUrl()) {
            return false;
        }
        // False for a released bridge (null activity) or an empty package name, without querying
        // the package manager.
        return activity != null && !TextUtils.isEmpty(packageName)
                && PackageUtil.isAppInstalled2(activity, packageName);
    }

    /**
     * 用于H5端拉起指定的外部App页面
     *
     * @param deepLink deepLink
     * @param packageName 包名
     * @return 是否拉起成功
     */
    @JavascriptInterface
    public boolean openAppWithDeepLink(String deepLink, String packageName) {
        VaLog.logFormat(TAG, "startDeeplink: {}", deepLink);
        if (!isWhiteUrl()) {
            return false;
        }
        // A link that cannot be parsed yields null and the method returns false.
        Intent intent = SecureIntentUtil.safeParseUri(deepLink);
        if (intent != null) {
            // The target is pinned to packageName, and the new-task and clear-task flags are
            // needed because the launch uses the application context instead of an activity.
            intent.setAction(Intent.ACTION_VIEW)
                    .setPackage(packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            return AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        }
        return false;
    }

    /**
     * 埋点回调接口
     *
     * @param reportKey 上报key
     * @param value 上报值
     */
    @JavascriptInterface
    public void reportEvent(int reportKey, String value) {
        if (!isWhiteUrl()) {
            return;
        }
        // Forwarded to the reporting tool as given, with no check on the key or value.
        ReportUtils.reportWithText(reportKey, value);
    }

    /**
     * 校验url是否处于白名单内
     *
     * @return 是否处于白名单内
     */
    private boolean isWhiteUrl() {
        if (safeGetUrl == null) {
            return false;
        }
        if (whiteHost == null || whiteHost.length == 0) {
            VaLog.d(TAG, "the whiteHost is empty");
            return false;
        }
        // Only the host of the tracked URL is compared with the list.
        return UriUtil.isUrlHostSameWhitelist(safeGetUrl.getUrlMethod(), whiteHost);
    }

    /**
     * 更新操作使用的url
     *
     * @param url url
     */
    public void setOperateUrl(String url) {
        if (safeGetUrl != null) {
            // Keeps the whitelist check in step with the page the WebView is showing; does nothing
            // when no SafeGetUrl was supplied.
            safeGetUrl.setUrl(url);
        }
    }

    /**
     * release
     */
    public void release() {
        VaLog.d(TAG, "release");
        // Only the activity reference is dropped, so the whitelist state stays and the checked
        // calls still run their host check.
        activity = null;
    }
}
