/*
 * Shows a whitelisted https page in a WebView under a white title bar, taking the URL and title
 * from the launching intent. onCreateImpl configures the WebView and loads htmlUrl only when it is
 * https and on the bannerWhiteList. Back steps through the page history before closing, any
 * configuration change rebuilds the activity, and onDestroy detaches and destroys the WebView
 * before the base cleanup runs.
 */
package com.huawei.hiscenario.discovery.theme;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.SimpleWebViewClient;
import com.huawei.hiscenario.base.activity.AutoResizeModalActivity;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.MyWebView;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;

/**
 * 主题场景的WebView
 */
public class WebViewActivity extends AutoResizeModalActivity {
    public String htmlUrl;

    public LinearLayout llWebViewContainer;

    public MyWebView webView;

    @Override
    public final void onBackPressed() {
        // Back first walks the WebView's own history; the activity finishes only when there is no
        // WebView or nothing left to go back to.
        if (!(webView != null && webView.canGoBack())) {
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating rebuilds the layout and reloads the page for the new configuration instead of
        // adjusting it in place.
        recreate();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_web_view);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(WebViewActivity.this, R.color.hiscenario_white), this);
        llWebViewContainer = findViewById(R.id.ll_webView_container);
        webView = findViewById(R.id.webView);
        GeneralTitleView titleView = findViewById(R.id.glv_title_view);
        titleView.setBackgroundResource(R.color.hiscenario_white);
        SafeIntent intent = new SafeIntent(getIntent());
        htmlUrl = intent.getStringExtraReturnNotNull("htmlUrl");
        titleView.setTitle(intent.getStringExtraReturnNotNull("title"));
        // The title bar's back button reuses the inherited onOutsideClick handler.
        titleView.getLeftImageButton().setOnClickListener(this::onOutsideClick);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setTextZoom(100);
        settings.setAllowContentAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // Media may start without a user tap on the loaded page.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Forced dark rendering exists only from Android Q, and is applied only when the app is in
        // dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ScreenUtils.getInstance().isDarkMode()) {
            settings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWhitelist(ScenarioCommonUtil.getWhiteList("bannerWhiteList"));
        webView.setWebViewClient(new SimpleWebViewClient());
        // Only https URLs on the bannerWhiteList are loaded; anything else is left unloaded and an
        // error is logged.
        if (UrlUtil.isHttpsUrl(htmlUrl) && webView.isWhiteListUrl(htmlUrl)) {
            webView.loadUrl(htmlUrl);
        } else {
            FastLogger.error("webview load error, invalid html.");
        }
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its container before destroy, so no parent still holds a
            // destroyed view.
            llWebViewContainer.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
