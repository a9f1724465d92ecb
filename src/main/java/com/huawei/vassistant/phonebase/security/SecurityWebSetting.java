package com.huawei.vassistant.phonebase.security;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView安全设置: 页面只允许脚本, 关闭文件、内容和定位访问, 并跟随深色主题
 */
public class SecurityWebSetting {
    private SecurityWebSetting() {
    }

    /**
     * 应用安全设置
     *
     * @param webView webView
     * @param context 页面上下文, 用于判断深色主题
     */
    public static void applySecureSettings(WebView webView, Context context) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        // The pages talk to the app through a JavaScript interface, so scripts stay on.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setGeolocationEnabled(false);
        settings.setSavePassword(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            settings.setForceDark(nightMode == Configuration.UI_MODE_NIGHT_YES
                ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }

    public static void configureWebView(WebView webView, Context context) {
        applySecureSettings(webView, context);
    }
}
