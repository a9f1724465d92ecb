/*
 * Shows the user agreement page in a WebView, always using load type 1 for both the URL and the
 * no-network redirect. initView runs on create, on each new intent and on each configuration
 * change. Each time it first tears down the current WebView, then inflates the layout and sets the
 * page up again. Page-id reporting happens once on create. The exit consent report and WebView
 * teardown run in onDestroy before super.onDestroy().
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.security.SecurityWebSetting;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.voiceui.R;

public class VassistantUserAgreementActivity extends BaseUserAgreementActivity {
    public FrameLayout webContainer;
    /**
     * Null until initReportInfo runs and keeps that value across rebuilds, since only onCreate
     * sets it.
     */
    public String pageId;
    /**
     * Only assigned when FeatureCustUtil.propertyEnabled is true. An empty or null value makes the
     * URL use PrivacyHelper.privacyVersion.
     */
    public String branch;

    private void setupWebView() {
        // Load type 1 is passed to the no-network screen, matching the 1 used when building the
        // URL below.
        if (!PrivacyBaseUtil.isOnStartupPage(this) && !NetworkUtil.isNetworkAvailable(this)) {
            CustomWebViewClient.skipToNoNetActivity(this, 1);
            finish();
            return;
        }

        webContainer = (FrameLayout) findViewById(R.id.fl_web_content);
        ActivityUtil.applyInsetsListener(webContainer, this);

        WebView webView = (WebView) findViewById(R.id.content_webView);
        // Uses the no-argument client, unlike the privacy page, which passes its load type.
        webView.setWebViewClient(new CustomWebViewClient());
        SecurityWebSetting.applySecureSettings(webView, this);
        CustomWebViewClient.JsInterface jsInterface = new CustomWebViewClient.JsInterface();
        webView.addJavascriptInterface(jsInterface, "android");
        // 屏蔽长按事件
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            webView.setOnLongClickListener(v -> onWebViewLongClick(v));
        }
        if (FeatureCustUtil.propertyEnabled) {
            branch = SecureIntentUtil.safeGetStringExtra(getIntent(), "branch", "");
        }

        // 清除存在风险的接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl(CustomWebViewClient.buildPrivacyUrl(1,
                PrivacyHelper.getPrivacyDate(), TextUtils.isEmpty(branch) ? String.valueOf(PrivacyHelper.privacyVersion) : branch));
    }

    private static boolean onWebViewLongClick(View view) {
        return true;
    }

    /**
     * Finds the WebView in the current content view. On the first onCreate no layout is set yet,
     * so the lookup gives null and the method returns. Detaching the view from its parent before
     * destroy() keeps a destroyed WebView out of the view tree.
     */
    private void destroyWebView() {
        WebView webView = (WebView) findViewById(R.id.content_webView);
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeJavascriptInterface("android");
        webView.destroy();
    }

    private void reportPageExit() {
        if (pageId == null || TextUtils.equals(pageId, "1")) {
            return;
        }
        CommonOperationReport.reportGuidePageConsent(false);
    }

    /**
     * Reads only the "page" extra, defaulting to "2". For "2", Agreement 1, statement 0, more 0,
     * activated -1 and then page 2 are reported. For "1" only the page id is reported, and any
     * other value reports nothing.
     */
    private void initReportInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        pageId = SecureIntentUtil.safeGetStringExtra(intent, "page", "2");
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        switch (pageId) {
            case "2":
                ReportUtils.reportCustom(66537, "Agreement", "1");
                ReportUtils.reportCustom(66537, "statement", "0");
                ReportUtils.reportCustom(66537, "more", "0");
                ReportUtils.reportCustom(66537, "activated", "-1");
                break;
            case "1":
                break;
            default:
                return;
        }
        ReportUtils.reportCustom(66537, "page", pageId);
    }

    /**
     * destroyWebView must run before setContentView, while the old WebView can still be found by
     * its id. Otherwise the old view would be replaced without being destroyed.
     */
    private void initView() {
        destroyWebView();
        setContentView(R.layout.va_user_agreement_activity);
        configureActionBar();
        setupWebView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initReportInfo();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.info("VassistantUserAgreementActivity", "onNewIntent");
        initView();
    }

    @Override
    public void onDestroy() {
        // Reporting and WebView teardown happen before super.onDestroy(), while the activity's
        // views are still reachable.
        reportPageExit();
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Every configuration change rebuilds the page, reloading the URL and repeating the
        // network check. Without network and off the startup page, this finishes the activity.
        super.onConfigurationChanged(configuration);
        initView();
    }
}
