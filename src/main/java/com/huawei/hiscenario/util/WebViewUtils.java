package com.huawei.hiscenario.util;

import android.app.ActivityManager;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.huawei.hiscenario.common.base.AppContext;

import java.util.List;

/**
 * Web views of the module's pages: releasing one when its page closes, and whether the host already
 * runs its web pages in a process of their own.
 */
public final class WebViewUtils {
    private static final String WEB_PROCESS_MARK = "vmall";

    private WebViewUtils() {
    }

    /**
     * Stops the page, takes the view out of its parent and destroys it.
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * A process of this app other than the main one is showing the shop's web pages.
     */
    public static boolean isMultipleProcessOpened() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String mainProcess = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName != null && process.processName.startsWith(mainProcess + ":")
                && process.processName.contains(WEB_PROCESS_MARK)) {
                return true;
            }
        }
        return false;
    }
}
