// Stand-in for the maker's security SDK class com.huawei.secure.android.common.webview.SafeGetUrl:
// reads a WebView's current URL from any thread (waits briefly for the UI thread), or the URL last set.
package com.huawei.secure.android.common.webview;

import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SafeGetUrl {
    private final WebView webView;
    private volatile String url;

    public SafeGetUrl(WebView webView) {
        this.webView = webView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlMethod() {
        if (webView == null) {
            return url;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return webView.getUrl();
        }
        CountDownLatch latch = new CountDownLatch(1);
        String[] holder = new String[1];
        webView.post(() -> {
            holder[0] = webView.getUrl();
            latch.countDown();
        });
        try {
            if (latch.await(200, TimeUnit.MILLISECONDS)) {
                return holder[0];
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return url;
    }
}
