/*
 * Shows a privacy page in a WebView. The URL comes from CustomWebViewClient.buildPrivacyUrl, built
 * from an intent load type, the privacy date and either the branch extra or the privacy version.
 * When the device is off the startup page and has no network, the activity redirects to a
 * no-network screen and finishes instead. onCreate records which page was opened, and onDestroy
 * sends a consent report for pages other than "1". When the load type is 3, onStop also reports
 * how long the page has been shown. The back key and the toolbar home button step back through
 * WebView history before leaving the activity.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.security.SecurityWebSetting;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.voiceui.R;

public class VassistantPrivacyAboutActivity extends BasePrivacyAboutActivity {
    public FrameLayout webContainer;
    /**
     * Stays null if setupWebView returns early, which is why the key and menu handlers check it.
     */
    public WebView webView;
    /**
     * Set only when FeatureCustUtil.propertyEnabled is true. Otherwise it keeps its previous
     * value, null on first setup.
     */
    public String branch;
    /**
     * Null until initReportInfo runs. Afterwards it is "3" for the class-name action, or else the
     * "page" extra, defaulting to "2".
     */
    public String pageId;
    public int loadType;
    public long startTime;
    public boolean timingEnabled = false;

    /**
     * Runs on create and again on every new intent. Each run re-reads the extras from getIntent()
     * and rebinds the freshly inflated WebView.
     */
    private void setupWebView() {
        loadType = SecureIntentUtil.safeGetIntExtra(getIntent(), "privacyLoadType", 0);
        // Timing starts before the network check, so a load type of 3 still gets a duration report
        // even on the redirect-and-finish path.
        if (loadType == 3) {
            timingEnabled = true;
            startTime = System.currentTimeMillis();
        }
        if (!PrivacyBaseUtil.isOnStartupPage(this) && !NetworkUtil.isNetworkAvailable(this)) {
            // The load type is passed on so the no-network screen knows which page was requested.
            CustomWebViewClient.skipToNoNetActivity(this, loadType);
            finish();
            return;
        }

        if (FeatureCustUtil.propertyEnabled) {
            branch = SecureIntentUtil.safeGetStringExtra(getIntent(), "branch", "");
        }

        this.webView = (WebView) findViewById(R.id.content_webView);
        // Logs each console message from the page, then lets the default handling run.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String mgsStr = consoleMessage.message();
                VaLog.info("CustomWebViewClient ConsoleMessage", mgsStr);

                return super.onConsoleMessage(consoleMessage);
            }
        });
        webContainer = (FrameLayout) findViewById(R.id.fl_web_content);
        ActivityUtil.applyInsetsListener(webContainer, this);
        this.webView.setWebViewClient(new CustomWebViewClient(loadType));
        SecurityWebSetting.applySecureSettings(webView, this);
        CustomWebViewClient.JsInterface jsInterface = new CustomWebViewClient.JsInterface();
        // The page's scripts can reach this JsInterface object under the name "android".
        webView.addJavascriptInterface(jsInterface, "android");
        // 屏蔽长按事件
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            this.webView.setOnLongClickListener(v -> onWebViewLongClick(v));
        }
        // 清除存在风险的接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // A null or empty branch falls back to PrivacyHelper.privacyVersion.
        webView.loadUrl(CustomWebViewClient.buildPrivacyUrl(loadType, PrivacyHelper.getPrivacyDate(), TextUtils.isEmpty(branch) ? String.valueOf(PrivacyHelper.privacyVersion) : branch));
    }

    /**
     * Returning true consumes the long click, so WebView's own long-press handling does not run.
     */
    public static boolean onWebViewLongClick(View view) {
        return true;
    }

    private void initView() {
        setContentView(R.layout.va_privacy_about_activity);
        configureActionBar();
        setupWebView();
    }

    /**
     * Nothing is reported when pageId is null or "1". Any other value, such as "2" or "3", reports
     * consent as false.
     */
    public final void reportPageExit() {
        if (pageId == null || TextUtils.equals(pageId, "1")) {
            return;
        }
        CommonOperationReport.reportGuidePageConsent(false);
    }

    /**
     * For pages "2" and "3", four flag events and then the page id are reported under event 66537.
     * Page "1" reports only the page id, and any other value reports nothing. For example, the
     * class-name action gives pageId "3", which sends Agreement 0, statement 1, more 0, activated
     * -1, then page 3.
     */
    public final void initReportInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals("com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity", action)) {
            pageId = "3";
        } else {
            pageId = SecureIntentUtil.safeGetStringExtra(intent, "page", "2");
        }
        if (!TextUtils.isEmpty(pageId)) {
            switch (pageId) {
                case "1":
                    break;
                case "2":
                case "3":
                    ReportUtils.reportCustom(66537, "Agreement", "0");
                    ReportUtils.reportCustom(66537, "statement", "1");
                    ReportUtils.reportCustom(66537, "more", "0");
                    ReportUtils.reportCustom(66537, "activated", "-1");
                    break;
                default:
                    return;
            }
            ReportUtils.reportCustom(66537, "page", pageId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initReportInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportPageExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous web page instead of closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the layout and WebView, but initReportInfo is not run again, so pageId keeps its
     * value from onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.info("VassistantPrivacyAboutActivity", "onNewIntent");
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            VaLog.error("VassistantPrivacyAboutActivity", "item is null");
            return false;
        }
        // The home button mirrors onKeyDown. It steps back in web history first and otherwise
        // performs the normal back action.
        if (item.getItemId() == android.R.id.home) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }

            super.onBackPressed();
            return true;
        }
        VaLog.info("VassistantPrivacyAboutActivity", "itemId != R.id.disagree_the_privacy");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timingEnabled) {
            // Sent on every stop while timing is enabled, measured from the startTime of the most
            // recent setup.
            AssistantReportUtils.reportPageDuration("VassistantPrivacyAboutActivity", startTime, "", "");
        }
    }
}
