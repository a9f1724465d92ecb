/*
 * Sets up and watches the WebView that shows a theme detail page inside ThemeDetailActivity.
 * initWebView configures the settings, installs two JavaScript bridges and a progress reporter,
 * loads the URL only when it is https and whitelisted, then schedules a one-time check five
 * seconds later. If the activity's progress layout is still visible when that check runs, the
 * cache is cleared and the page reloaded. Registering as a lifecycle observer lets ON_DESTROY set
 * destroyed and cancel the pending check, while AutoPlayBridge lets the page ask whether video may
 * autoplay or request a dialog that grants it.
 */
package com.huawei.hiscenario.discovery.theme;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.huawei.hiscenario.ThemeWebViewClient;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.MyWebView;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeDetailActivity;
import com.huawei.hiscenario.util.VmallJumpUtils;
import com.huawei.secure.android.common.util.UrlUtil;

import java.util.LinkedHashMap;

/**
 * webview管理类
 */
public class ThemeWebviewMng implements LifecycleObserver {
    public final ThemeDetailActivity activity;

    public final AutoScreenColumn screenColumn;

    public final VmallJumpUtils vmallJumpUtils;

    /**
     * Set true once the user confirms in videoTipDialog; from then on shouldAutoPlay returns true
     * whatever the connection type.
     */
    public boolean autoPlayAllowed;

    /**
     * Built once in initWebView, then shown on request from page script.
     */
    public CommonTitleDialog videoTipDialog;

    /**
     * Set on ON_DESTROY; a timeout reload and the dialog both check it so neither acts on a
     * finished activity.
     */
    public boolean destroyed;

    /**
     * Kept so onActivityDestroy can remove the pending timeout check.
     */
    private Handler timeoutHandler;

    public ThemeWebviewMng(ThemeDetailActivity act, AutoScreenColumn screenColumn) {
        activity = act;
        this.screenColumn = screenColumn;
        // Registering here means the destroy cleanup runs without the activity having to call it.
        act.getLifecycle().addObserver(this);
        vmallJumpUtils = new VmallJumpUtils(act);
    }

    public final void reloadOnTimeout(String url, MyWebView webView) {
        // A visible progress layout after the delay means the callback that hides it has not yet
        // run; once it has, this check does nothing.
        if (destroyed || activity.progressLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        FastLogger.error("load time out, try to reload the resource again");
        BiUtils.getHiScenarioOpenDelay("hiscenario_load_webview_fail", 0L);
        activity.hideProgressLayout();
        // Clearing the cache and switching to LOAD_NO_CACHE makes the reload fetch from the
        // network rather than from the cache.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.reload();
    }

    public final void scheduleTimeoutReload(String url, MyWebView webView) {
        // new Handler() binds to the calling thread's looper, so this has to be called from a
        // looper thread such as the main thread.
        timeoutHandler = new Handler();
        // Runs once after 5000 ms; reloadOnTimeout does not schedule another check, so at most one
        // retry happens.
        timeoutHandler.postDelayed(() -> reloadOnTimeout(url, webView), 5000L);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        destroyed = true;
        if (timeoutHandler != null) {
            // A null token removes every callback and message on this handler, including the
            // pending timeout.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only builds the dialog; AutoPlayBridge.showAutoPlayQueryDialog shows it later.
     */
    public final void showAutoPlayTipDialog(MyWebView webView) {
        @SuppressLint("InflateParams") View content = View.inflate(activity, R.layout.hiscenario_dialog_video_play_tip, null);
        videoTipDialog = new CommonTitleDialog.Builder(activity)
            .setButtonNegative(activity.getString(R.string.hiscenario_cancel), (dialog, which) -> dialog.dismiss())
            .setButtonPositive(activity.getString(R.string.hiscenario_video_go_on_play), (dialog, which) -> {
                // Confirm sets the flag and calls playCurrentVideo in the page on the UI thread,
                // where WebView calls must run; cancel only dismisses.
                activity.runOnUiThread(() -> {
                    autoPlayAllowed = true;
                    webView.loadUrl("javascript:playCurrentVideo();void(0);");
                });
                dialog.dismiss();
            })
            .setContentView(content)
            .build();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final MyWebView initWebView(View root, String url) {
        MyWebView webView = root.findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        showAutoPlayTipDialog(webView);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setTextZoom(100);
        // Forced dark rendering exists only from Android Q, and is applied only when the app is in
        // dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ScreenUtils.getInstance().isDarkMode()) {
            settings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // Media may start without a tap, so whether a video autoplays is left to the page asking
        // AutoPlayBridge.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The callback passed here hides the progress layout, which is what makes a later
        // reloadOnTimeout return early.
        webView.setDf(() -> {
            FastLogger.debug("[THEME_DETAIL]loaded, time={}", System.currentTimeMillis());
            activity.hideProgressLayout();
        });
        webView.setWhitelist(ScenarioCommonUtil.getWhiteList("bannerWhiteList"));
        // Page scripts reach the bridges by these names, MyCenterExtro and VideoPlayConfig.
        webView.addJavascriptInterface(new WebViewSizeBridge(screenColumn), "MyCenterExtro");
        webView.addJavascriptInterface(new AutoPlayBridge(), "VideoPlayConfig");
        // Taken before loadUrl so the reported load time covers the whole load.
        long loadUrlStartTimeMillis = System.currentTimeMillis(); // 页面加载的开始时间
        webView.setWebChromeClient(new ProgressReportClient(url, loadUrlStartTimeMillis));
        // Loads only https URLs on the bannerWhiteList; for any other URL an error is logged, yet
        // the timeout check below is still scheduled.
        if (UrlUtil.isHttpsUrl(url) && webView.isWhiteListUrl(url)) {
            webView.loadUrl(url);
        } else {
            FastLogger.error("theme detail invalid html.");
        }
        webView.setWebViewClient(new ThemeWebViewClient(this, webView));
        scheduleTimeoutReload(url, webView);
        return webView;
    }

    /**
     * Sends a load-time report to BI each time page progress reaches 100.
     */
    public static final class ProgressReportClient extends WebChromeClient {
        public final long startTime;
        public final String pageUrl;

        public ProgressReportClient(String pageUrl, long loadUrlTime) {
            this.startTime = loadUrlTime;
            this.pageUrl = pageUrl;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The report fires on every load that reaches 100, so a reload reports again, still
            // measured from the original start: a start of 1000 and a finish at 3500 give a cost
            // of 2500 ms.
            if (newProgress != 100) {
                return;
            }

            // 管控页面返回时向BI上报详细内容
            long finishLoadTime = System.currentTimeMillis(); // 页面完全加载完毕的时间
            long costTime = finishLoadTime - startTime; // 页面加载耗时
            // Prefers the WebView's current URL and falls back to the requested one when that is
            // empty.
            String callUrl = TextUtils.isEmpty(view.getUrl()) ? pageUrl : view.getUrl();
            LinkedHashMap<String, String> biMap = BiUtils.getWebBiMap(callUrl, startTime, costTime);
            BiApi.getInstance().maintLog("event_hiscenario_interface_trigger", biMap);
        }
    }

    /**
     * Gives page script the usable size in dp as a "WIDTHxHEIGHT" string.
     */
    public static final class WebViewSizeBridge {
        public final AutoScreenColumn screenColumn;

        public WebViewSizeBridge(AutoScreenColumn screenColumn) {
            this.screenColumn = screenColumn;
        }

        @JavascriptInterface
        public String getWebViewSize() {
            // Pixel sizes are converted to dp and truncated by the int cast.
            int height = (int) SizeUtils.px2dp(screenColumn.getHeightInPx());
            int width = (int) SizeUtils.px2dp(screenColumn.getUsableWidthForModal());
            // When isPadLandscapeMagic holds, the grid model is not pad_port and the navigation
            // bar is showing, 16 is taken off the width, e.g. 800 and 600 give "784x600".
            if (DensityUtils.isPadLandscapeMagic(screenColumn.getContext())
                && !"pad_port".equals(DensityUtils.getGridModel(screenColumn.getContext()))
                && !NavigationUtils.getInstance().isNavigationHide()) {
                width -= 16;
            }
            return width + "x" + height;
        }
    }

    /**
     * Non-static so its methods can read the activity, the flags and the dialog of the enclosing
     * manager.
     */
    public final class AutoPlayBridge {
        @JavascriptInterface
        public boolean shouldAutoPlay() {
            // Autoplay is allowed when the connect type is 0 or the user has already confirmed in
            // the dialog.
            return WiFiUtil.getConnectType(activity) == 0 || autoPlayAllowed;
        }

        @JavascriptInterface
        public void showAutoPlayQueryDialog() {
            // Bridge methods run off the UI thread, so showing the dialog is posted to it; it is
            // skipped when the dialog is missing, already showing, or the activity is destroyed.
            activity.runOnUiThread(() -> {
                if (videoTipDialog != null && !videoTipDialog.isShowing() && !destroyed) {
                    videoTipDialog.show();
                }
            });
        }
    }
}
