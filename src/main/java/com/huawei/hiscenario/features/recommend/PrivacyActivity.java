/*
 * Shows the privacy feedback web page whose URL PersonalizedRecommendationActivity passes in the
 * "privacyFeedbackHtmlUrl" extra. The WebView runs without JavaScript, databases, or file and
 * content access. It loads the page only if the URL is https and on the "bannerWhiteList"
 * whitelist; otherwise the view stays blank and an error is logged.
 */
package com.huawei.hiscenario.features.recommend;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.secure.android.common.webview.SafeWebView;

public class PrivacyActivity extends AutoResizeToolbarActivity {
    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        FastLogger.debug("PrivacyActivity onCreate()");
        setContentView(R.layout.hiscenario_personal_recommend_privacy_layout);
        // The title bar is hidden, leaving the screen to the web content.
        mTitleView.setVisibility(View.GONE);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        SafeIntent intent = new SafeIntent(getIntent());
        String htmlUrl = intent.getStringExtra("privacyFeedbackHtmlUrl");
        // Without a URL the web view is left unconfigured and empty.
        if (TextUtils.isEmpty(htmlUrl)) {
            return;
        }
        SafeWebView webView = findViewById(R.id.safeWebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Force dark needs API 29; on older systems the page is shown as served even in dark mode.
        if (Build.VERSION.SDK_INT >= 29) {
            if (ScreenUtils.getInstance().isDarkMode()) {
                webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
            }
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The whitelist has to be set before isWhiteListUrl checks the URL below.
        webView.setWhitelist(ScenarioCommonUtil.getWhiteList("bannerWhiteList"));
        // The https check is repeated here rather than relying on the caller, and the URL must
        // also pass the whitelist.
        if (UrlUtil.isHttpsUrl(htmlUrl) && webView.isWhiteListUrl(htmlUrl)) {
            webView.loadUrl(htmlUrl);
        } else {
            FastLogger.error("PrivacyActivity invalid html.");
        }
    }
}
