/*
 * Preloads a set of H5 page URLs into one shared MyWebView, one page at a time. preloadAll drops
 * URLs already recorded in loadStates, marks the rest NOT_LOADED, and queues one LoadTask per URL
 * on a single worker thread. A final task after them destroys the WebView. Each LoadTask hops to
 * the UI thread to start the load, then blocks the worker on a latch. markLoaded counts the latch
 * down from a page-finished, error or timeout callback, so pages load strictly one after another.
 * loadStates both deduplicates requests and lets markLoaded release each latch only once.
 */
package com.huawei.hiscenario.web;

import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.WebViewUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.MyWebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class H5PreloadService {
    public static final Logger logger = LoggerFactory.getLogger(H5PreloadService.class);

    public static final H5PreloadService instance = new H5PreloadService();
    /**
     * Holds every URL ever queued. No shown code removes entries, so a URL is queued at most once
     * per process.
     */
    public final Map<String, LoadState> loadStates = new HashMap<>();

    // The worker thread
    public final ExecutorService executor = new ThreadPoolExecutor(
        1,
        1,
        0L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(1000),
        new ThreadPoolExecutor.DiscardPolicy());

    public enum LoadState {
        NOT_LOADED,
        LOADED
    }

    public static class LoadTask implements Runnable {
        public final String url;
        public final MyWebView webView;

        public LoadTask(String url, MyWebView webView) {
            this.url = url;
            this.webView = webView;
        }

        @Override
        public void run() {
            try {
                // The count is one. The first markLoaded for this URL releases the worker, and
                // later calls do nothing because the state is already LOADED.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                HiScenario.INSTANCE.runOnUiThread(() -> {
                    loadInWebView(countDownLatch);
                });
                // Blocks the worker until the page finishes, fails or times out, which serializes
                // loads on the shared WebView.
                countDownLatch.await();
            } catch (InterruptedException exception) {
                logger.error("Exception Occurred. Cannot preload url now.");
                // Restores the interrupt flag so the executor thread still sees the interruption.
                Thread.currentThread().interrupt();
            }
        }

        // Preload one url
        private void loadInWebView(CountDownLatch countDownLatch) {
            H5PreloadService.instance.preloadUrl(webView, url, countDownLatch);
        }
    }

    public final void preloadUrl(MyWebView webView, String urlToLoad, CountDownLatch preloadedOneLatch) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(false);

        // Don't allow an file under malicious conditions to access resources from other local urls
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDefaultTextEncodingName("UTF-8");

        //Show zoom tools or not
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webView.setWhitelist(
            AppContext.getContext().getResources().getStringArray(R.array.coolplay_whitelist_urls));
        webSettings.setJavaScriptEnabled(!urlToLoad.startsWith("file://"));
        logger.debug("preLoadH5Start, url={}", urlToLoad);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String urlStr) {
                super.onPageFinished(view, urlStr);
                logger.debug("preLoadH5Finish, url={}", urlStr);
                // After a redirect, the finished URL may not be a key in loadStates, so the
                // requested URL is marked instead. Otherwise markLoaded would ignore the call and
                // only the timeout would release the worker.
                String finalUrl = !loadStates.containsKey(urlStr) ? urlToLoad : urlStr;
                markLoaded(finalUrl, preloadedOneLatch);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                logger.error("preLoadH5Error, can not connect to server.");
                // Main-frame failures count as done so the worker is not blocked; later callbacks
                // for the same url are ignored by markLoaded.
                if (request.isForMainFrame()) {
                    markLoaded(urlToLoad, preloadedOneLatch);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                WebResourceResponse errorResp) {
                super.onReceivedHttpError(view, request, errorResp);
                logger.error("preLoadH5Error, resp is not ok.");
                if (request.isForMainFrame()) {
                    markLoaded(urlToLoad, preloadedOneLatch);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load on an SSL error. The URL is counted as
                // done so the worker moves on.
                super.onReceivedSslError(view, handler, error);
                logger.error("preLoadH5Error, ssl error.");
                markLoaded(urlToLoad, preloadedOneLatch);
            }
        });

        // Handler() binds to the looper of the thread running preloadUrl, which LoadTask reaches
        // through runOnUiThread. After 5000 ms the URL is marked loaded if no callback has done
        // so, so a page that never finishes cannot stall the queue.
        new Handler().postDelayed(() -> onLoadTimeout(urlToLoad, preloadedOneLatch), 5000);
        webView.loadUrl(urlToLoad);
    }

    private void startLoadTask(MyWebView webView, String url) {
        // Recording NOT_LOADED before queueing makes addIfNotLoaded skip this URL even while its
        // task is still pending.
        loadStates.put(url, LoadState.NOT_LOADED);
        executor.execute(new LoadTask(url, webView));
    }

    private void addIfNotLoaded(List<String> urlList, String url) {
        if (!loadStates.containsKey(url)) {
            urlList.add(url);
        }
    }

    private void onLoadTimeout(String url, CountDownLatch latch) {
        markLoaded(url, latch);
    }

    public final void markLoaded(String url, CountDownLatch preloadedOneLatch) {
        // Only the first call for a queued URL changes state and counts down. Unknown URLs and
        // repeats are ignored.
        if (loadStates.containsKey(url) && loadStates.get(url) != LoadState.LOADED) {
            loadStates.put(url, LoadState.LOADED);
            preloadedOneLatch.countDown();
        }
    }

    /**
     * Preload HTML5 source files.
     *
     * @param h5PagePathSet H5 source paths
     */
    public void preloadAll(Set<String> h5PagePathSet) {
        List<String> urlList = new ArrayList<>();
        IterableX.forEachNullable(h5PagePathSet, x -> addIfNotLoaded(urlList, x));

        // Prevent repeated preloading
        if (CollectionUtils.isEmpty((Collection<?>) urlList)) {
            return;
        }

        MyWebView myWebView = new MyWebView(AppContext.getContext());
        // Resumes this WebView and the global WebView timers so loading and scripts run while it
        // is not on screen.
        myWebView.onResume();
        myWebView.resumeTimers();

        // Add preloaded urls to tasks
        IterableX.forEachNullable(urlList, x -> startLoadTask(myWebView, x));

        // Add a task to release webview
        executor.execute(() -> HiScenario.INSTANCE.runOnUiThread(() -> {
            // This task is queued after the load tasks on the single worker, so it runs only once
            // every earlier latch has been released. It then only posts the destroy to the UI
            // thread.
            WebViewUtils.destroyWebView(myWebView);
            logger.info("preLoadH5Finish, all task finish, webview recycler");
        }));
    }
}
