/*
 * Modal screen that shows one HTML page passed in the "htmlUrl" extra, with a title from the
 * "title" extra. onCreateImpl sets the layout first, then initView reads the extras and binds the
 * views, then initWebView configures and loads the page. This order ensures htmlUrl and webView
 * are set before they are used. Back navigation walks the WebView history before finishing, and
 * any configuration change recreates the activity.
 */
package com.huawei.hiscenario.ui.fragment.discovery.theme;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.SimpleWebViewClient;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeModalActivity;
import com.huawei.hiscenario.ui.view.MyWebView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;

public class WebViewActivity extends AutoResizeModalActivity {

    public MyWebView webView;

    public LinearLayout containerLayout;

    public String htmlUrl;

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setContentView(R.layout.hiscenario_activity_web_view);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);

        initView();
        initWebView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        // Recreating rebuilds the layout and reloads htmlUrl from the intent, so in-page history
        // is not kept across the change.
        recreate();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before initView ran. The view is removed
        // from its container before destroy, and super runs last.
        if (webView != null) {
            containerLayout.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        containerLayout = findViewById(R.id.ll_webView_container);
        webView = findViewById(R.id.webView);
        GeneralTitleView titleView = findViewById(R.id.glv_title_view);
        SafeIntent intent = new SafeIntent(getIntent());
        // ThemeWebviewMng.openHtmlPage sets only this extra, so the title read below comes from
        // the intent's "title" extra alone.
        htmlUrl = intent.getStringExtraReturnNotNull("htmlUrl");
        String title = intent.getStringExtraReturnNotNull("title");
        titleView.setTitle(title);
        // The title's back button goes through onBackPressed, so it steps back through WebView
        // history exactly like the system back key.
        titleView.getLeftImageButton().setOnClickListener(this::onBackButtonClick);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // Enable JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // Configure cache mode
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // Disable file access
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ScreenUtils.getInstance().isDarkMode()) {
            settings.setForceDark(WebSettings.FORCE_DARK_ON);
        }

        // Horizontal scroll bar is not displayed
        webView.setHorizontalScrollBarEnabled(false);
        // Vertical scroll bar is not displayed
        webView.setVerticalScrollBarEnabled(false);

        // Sets the visit whitelist
        String[] webUrlWhiteList = getResources().getStringArray(R.array.banner_whitelist_urls);
        // MyWebView receives the same whitelist resource that ThemeWebviewMng uses for the theme
        // page.
        webView.setWhitelist(webUrlWhiteList);

        // Set the web view client
        webView.setWebViewClient(new SimpleWebViewClient());
        // Loads only when UrlUtil.isHttpsUrl accepts htmlUrl; otherwise the WebView stays blank
        // and no error is shown.
        if (UrlUtil.isHttpsUrl(htmlUrl)) {
            webView.loadUrl(htmlUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back a page while the WebView has history; the activity finishes only when there is
        // none or the view was never bound.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
