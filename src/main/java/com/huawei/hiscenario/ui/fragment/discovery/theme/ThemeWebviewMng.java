/*
 * Sets up the embedded WebView on a theme detail screen and handles the links, dialogs and
 * analytics that the page triggers. setupWebView applies the settings and installs two JavaScript
 * bridges, a progress-tracking chrome client and a ThemeWebViewClient. It then loads the URL and
 * arms a 5-second reload timer. Every dialog builder in the class writes the shared dialog field,
 * and VideoPlayConfigBridge later shows whatever that field holds. Because the manager registers
 * itself as a lifecycle observer, ON_DESTROY sets destroyed and cancels the pending timer, and
 * both of these gate later callbacks.
 */
package com.huawei.hiscenario.ui.fragment.discovery.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.util.WebViewUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.ThemeWebViewClient;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.view.MyWebView;

import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThemeWebviewMng implements LifecycleObserver {

    public static final Logger logger = LoggerFactory.getLogger(ThemeWebviewMng.class);
    public final ThemeDetailActivity activity;
    /**
     * Set to true once the user confirms in the playback prompt; shouldAutoPlay reads it, so after
     * that it returns true even off Wi-Fi.
     */
    public boolean autoPlayed;
    /**
     * Set only in onActivityDestroy; showAutoPlayDialog checks it so that no dialog is shown after
     * the activity is destroyed.
     */
    public boolean destroyed;
    /**
     * Overwritten by each builder in this class, so it holds whichever dialog was built last.
     */
    public AlertDialogWrapper dialog;
    public AutoScreenColumn column;
    /**
     * Stays null until scheduleLoadTimeout runs, which is why onActivityDestroy checks it before
     * use.
     */
    private Handler timeoutHandler;

    public ThemeWebviewMng(ThemeDetailActivity themeDetailActivity,
        AutoScreenColumn column) {
        activity = themeDetailActivity;
        this.column = column;
        // Registering here means the activity's ON_DESTROY reaches onActivityDestroy without the
        // activity calling it.
        themeDetailActivity.getLifecycle()
            .addObserver(this);
    }

    /**
     * Static forwarders for callers that hold a manager reference; each one delegates straight to
     * the matching instance method with no extra checks.
     */
    public static void launchVmallDetail(ThemeWebviewMng manager, String url) {
        manager.startVmallDetail(url);
    }

    public static void launchHtmlPage(ThemeWebviewMng manager, String url) {
        manager.openHtmlPage(url);
    }

    public static void launchRedirectDialog(ThemeWebviewMng manager, String url) {
        manager.showRedirectToVmallDialog(url);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public WebView setupWebView(String url, View itemView) {
        MyWebView myWebView = itemView.findViewById(R.id.webview);
        showVideoPlayTipDialog(myWebView);
        WebSettings settings = myWebView.getSettings();
        settings.setAppCacheEnabled(true);
        // Enable database
        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);
        // Configure cache mode
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);
        // Force dark needs API 29 (Q) and is applied only when ScreenUtils.getInstance().isDarkMode() is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ScreenUtils.getInstance().isDarkMode()) {
            settings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        // Enable JavaScript
        settings.setJavaScriptEnabled(true);
        // Disable file access
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Horizontal scroll bar shall not be displayed
        myWebView.setHorizontalScrollBarEnabled(false);
        // Vertical scroll bar shall not be displayed
        myWebView.setVerticalScrollBarEnabled(false);

        // Callback for when the page has loaded
        myWebView.setDf(this::onPageLoaded);

        // Sets the visit whitelist
        myWebView.setWhitelist(activity.getResources().getStringArray(R.array.banner_whitelist_urls));
        // Page script reaches getWebViewSize under the name "MyCenterExtro"; the bridge reads its
        // dimensions from the column given to the constructor.
        myWebView.addJavascriptInterface(new WebViewSizeBridge(column), "MyCenterExtro");
        myWebView.addJavascriptInterface(new VideoPlayConfigBridge(), "VideoPlayConfig");
        // Set the chrome client and the web view client
        long currentTimeMillis = System.currentTimeMillis();
        myWebView.setWebChromeClient(new ProgressTrackingChromeClient(currentTimeMillis, url));
        myWebView.loadUrl(url);
        myWebView.setWebViewClient(new ThemeWebViewClient(this, myWebView));
        // Fires reloadOnTimeout after 5000 ms; only onActivityDestroy removes this callback.
        scheduleLoadTimeout(url, myWebView);
        return myWebView;
    }

    /**
     * Passes the URL under "htmlUrl", which WebViewActivity reads and loads only if it is an HTTPS
     * URL; no title extra is set.
     */
    public final void openHtmlPage(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("htmlUrl", url);
        SafeIntentUtils.safeStartActivity(activity, intent);
    }

    /**
     * Asks for confirmation before leaving the app: the positive button hands the URL to
     * redirectToUrl and the negative button only dismisses.
     */
    public final void showRedirectToVmallDialog(final String url) {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
        builder.negativeText = activity.getString(R.string.hiscenario_cancel);
        builder.negativeListener = (dialog, which) -> dialog.dismiss();
        builder.positiveText = activity.getString(R.string.hiscenario_confirm);
        builder.positiveListener = (dialog, which) -> redirectToUrl(url, dialog, which);
        builder.message = activity.getString(R.string.hiscenario_redirect_to_vmall);
        builder.messageGravity = "center";
        dialog = builder.build();
        dialog.show();
    }

    /**
     * The view intent starts only when checkVmallInstalled returns true; when it returns false,
     * that method has already shown its own dialog. The confirm dialog is dismissed in both cases.
     */
    private void redirectToUrl(final String url, DialogInterface dialog, int which) {
        boolean isVmallInstalled = checkVmallInstalled();
        if (isVmallInstalled) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            SafeIntentUtils.safeStartActivity(activity, intent);
        }
        dialog.dismiss();
    }

    /**
     * Returns true when the app market package is installed. Otherwise it shows a notice with a
     * single dismiss button and returns false.
     */
    public final boolean checkAppMarketInstalled() {
        Context context = AppUtils.getAppContext();
        String appId = "com.huawei.appmarket";
        boolean isAppMarketInstalled = AppUtils.isApkInstalled(context, appId);
        if (!isAppMarketInstalled) {
            AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
            builder.negativeText = activity.getString(R.string.hiscenario_know_it);
            builder.negativeListener = (dialog, which) -> dialog.dismiss();
            builder.message = activity.getString(R.string.hiscenario_have_to_install_vmall_notice);
            builder.messageGravity = "center";
            dialog = builder.build();
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Three outcomes are possible. If Vmall is installed, it returns true and shows no dialog. If
     * both Vmall and the market are missing, it returns false after checkAppMarketInstalled's
     * notice. If Vmall is missing but the market is present, it returns false after showing a
     * dialog whose positive button opens the market page.
     */
    public final boolean checkVmallInstalled() {
        Context context = AppUtils.getAppContext();
        String appId = "com.vmall.client";
        boolean isVmallInstalled = AppUtils.isApkInstalled(context, appId);
        if (!isVmallInstalled) {
            boolean isAppMarketInstalled = checkAppMarketInstalled();
            if (!isAppMarketInstalled) {
                return false;
            } else {
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
                builder.negativeText = activity.getString(R.string.hiscenario_cancel);
                builder.negativeListener = (dialog, which) -> dialog.dismiss();
                builder.positiveText = activity.getString(R.string.hiscenario_go_to_install_vmall);
                builder.positiveListener = (dialogV, which) -> openVmallInMarket(dialogV, which);
                builder.message = activity.getString(R.string.hiscenario_have_to_install_vmall_notice);
                builder.messageGravity = "center";
                dialog = builder.build();
                dialog.show();
                return false;
            }
        }
        return true;
    }

    private void openVmallInMarket(DialogInterface dialog, int which) {
        String appId = "com.vmall.client";
        Context context = AppUtils.getAppContext();
        // Details page of the app in the market
        Uri uri = Uri.parse("market://details?id=" + appId);
        // Opens the market details page for the Vmall package; setPackage below pins the intent to
        // the market app so no chooser is offered.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Huawei app market installation pack name
        String marketPkg = "com.huawei.appmarket";
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // Start a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The application context is not an Activity, so the FLAG_ACTIVITY_NEW_TASK added above is
        // required for startActivity to succeed.
        context.startActivity(intent);

        dialog.dismiss();
    }

    /**
     * Builds the playback prompt but does not show it; showAutoPlayDialog shows it later, when
     * page script asks.
     */
    public final void showVideoPlayTipDialog(MyWebView myWebView) {
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity,
            R.layout.hiscenario_dialog_video_play_tip, null);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
        builder.negativeText = activity.getString(R.string.hiscenario_cancel);
        builder.negativeListener = (dialog, which) -> dialog.dismiss();
        builder.positiveText = activity.getString(R.string.hiscenario_video_go_on_play);
        builder.positiveListener = (dialog, which) -> resumeVideoPlay(myWebView, dialog, which);
        builder.contentView = dialogView;
        dialog = builder.build();
    }

    private void resumeVideoPlay(MyWebView myWebView, DialogInterface dialog, int which) {
        // Playback is posted to the UI thread because WebView calls must run there; runOnUiThread
        // runs it at once if already on that thread.
        activity.runOnUiThread(() -> playVideo(myWebView));
        dialog.dismiss();
    }

    private void playVideo(MyWebView myWebView) {
        autoPlayed = true;
        // Calls the page's own playCurrentVideo function; the trailing void(0) gives the
        // javascript: URL no result, so the current page is not replaced.
        myWebView.loadUrl("javascript:playCurrentVideo();void(0);");
    }

    public final void scheduleLoadTimeout(String url, MyWebView myWebView) {
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread.
        // It is cancelled when the activity is destroyed.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(() -> reloadOnTimeout(url, myWebView), 5000);
    }

    /**
     * Does nothing when activity.showBlurBackground() is true. Otherwise it logs the timeout,
     * reports a BI event with delay 0, reveals the content, clears the cache and reloads. The
     * LOAD_NO_CACHE mode stays on this WebView's settings for every later load.
     */
    private void reloadOnTimeout(String url, MyWebView myWebView) {
        if (activity.showBlurBackground()) {
            return;
        }
        logger.error("load time out, try to reload the resource again");
        BiUtils.getHiScenarioOpenDelay("hiscenario_load_webview_fail", 0L);
        activity.hideProgressShowContent();
        myWebView.clearCache(true);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.reload();
    }

    /**
     * When WebViewUtils.isMultipleProcessOpened() is true, the SingleProcess detail activity is
     * targeted; otherwise the MultipleProcess one is. In both cases the URL goes in
     * "extra_vmall_url".
     */
    public final void startVmallDetail(String vmallDetailUrl) {
        Intent intent = new Intent();
        boolean isMultipleProcess = WebViewUtils.isMultipleProcessOpened();
        logger.info("isMultipleProcessOpened is {}", isMultipleProcess);
        if (isMultipleProcess) {
            intent.setClassName(AppContext.getContext(),
                "com.huawei.smarthome.vmall.activity.VmallDetailActivitySingleProcess");
        } else {
            intent.setClassName(AppContext.getContext(),
                "com.huawei.smarthome.vmall.activity.VmallDetailActivityMultipleProcess");
        }
        intent.putExtra("extra_vmall_url", vmallDetailUrl);
        SafeIntentUtils.safeStartActivity(activity, intent);
    }

    /**
     * Invoked through MyWebView.setDf when the page finishes loading; it hides the progress view
     * but leaves the reload timer in place.
     */
    private void onPageLoaded() {
        logger.debug("[THEME_DETAIL]loaded, time={}", System.currentTimeMillis());
        activity.hideProgressShowContent();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        destroyed = true;
        if (timeoutHandler != null) {
            // Passing null removes every pending post on this handler, which here is the reload
            // timer.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reports one analytics event each time progress reaches 100, which can happen again after a
     * reload. startTime is never reset, so later durations still count from setupWebView.
     */
    public static class ProgressTrackingChromeClient extends WebChromeClient {
        public long startTime;
        public String url;

        public ProgressTrackingChromeClient(long currentTimeMillis, String url) {
            this.startTime = currentTimeMillis;
            this.url = url;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress != 100) {
                return;
            }
            // Example: started at 1000 ms and reached 100 at 3500 ms gives 2500 ms.
            long loadDurationMs = System.currentTimeMillis() - startTime;
            // Falls back to the URL given at construction when the view reports an empty URL.
            String curUrl = TextUtils.isEmpty(view.getUrl()) ? url : view.getUrl();
            LinkedHashMap<String, String> loadEventParams =
                BiUtils.getWebBiMap(curUrl, startTime, loadDurationMs);
            BiApi.getInstance().maintLog("event_hiscenario_interface_trigger", loadEventParams);
        }
    }

    /**
     * An inner, non-static class, so it reads and shows the manager's activity, autoPlayed,
     * destroyed and dialog fields.
     */
    public class VideoPlayConfigBridge {
        @JavascriptInterface
        public boolean shouldAutoPlay() {
            // Bridge methods run on a WebView background thread, not the UI thread. Returns true
            // on Wi-Fi (connect type 0) or when the user has confirmed playback.
            return WiFiUtil.getConnectType(activity) == 0 || autoPlayed;
        }

        @JavascriptInterface
        public void showAutoPlayQueryDialog() {
            // Dialogs must be shown on the UI thread, while bridge calls arrive on a background
            // thread.
            activity.runOnUiThread(this::showAutoPlayDialog);
        }

        private void showAutoPlayDialog() {
            // The dialog is shown only if one has been built, is not already visible, and the
            // activity has not been destroyed.
            if (dialog != null && !dialog.isShowing() && !destroyed) {
                dialog.show();
            }
        }
    }

    /**
     * Static and stateless apart from the column, so it holds no reference to the manager.
     */
    public static class WebViewSizeBridge {

        public AutoScreenColumn column;

        public WebViewSizeBridge(AutoScreenColumn column) {
            this.column = column;
        }

        @JavascriptInterface
        public String getWebViewSize() {
            // Returns the size as "<width>x<height>", e.g. "360x640", after converting with
            // SizeUtils.px2dp.
            int height = (int) SizeUtils.px2dp(column.getHeightInPx());
            int modalWidthPx = (int) SizeUtils.px2dp(column.getUsableWidthForModal());
            int width;
            // Example: a modal width of 376 dp gives "360x…" when all three conditions hold, and
            // "376x…" otherwise.
            if (DensityUtils.isPadLandscapeMagic(column.getContext())
                && !"pad_port".equals(DensityUtils.getGridModle(column.getContext()))
                && !NavigationUtils.getInstance().isNavigationHide()) {
                // Narrowed by 16 dp only in pad landscape, outside the pad_port grid, and when
                // NavigationUtils.getInstance().isNavigationHide() is false.
                width = modalWidthPx - 16;
            } else {
                width = modalWidthPx;
            }
            return width + "x" + height;
        }
    }
}
