package com.huawei.hiscenario;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.secure.android.common.util.UrlUtil;

/**
 * Web client of the whole-home scene pages: only https pages open inside the view, a certificate
 * error stops the load, images load once the page is there, and a crashed page closes the screen.
 */
public class AiSceneWebViewClient extends WebViewClient {
    private final Activity activity;

    private final WebSettings settings;

    public AiSceneWebViewClient(Activity activity, WebSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return !UrlUtil.isHttpsUrl(request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        settings.setBlockNetworkImage(false);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        FastLogger.error("ai scene page ssl error");
        handler.cancel();
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        FastLogger.error("ai scene page render process gone");
        activity.finish();
        return true;
    }
}
