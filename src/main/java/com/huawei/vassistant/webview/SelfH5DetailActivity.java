/*
 * Shows a web page full-screen and routes back navigation and chat hand-offs out of it. onCreate
 * reads the URL, window type, header flag and return-screen class name from the launch intent,
 * then puts a web view into the container. That view is taken from WebViewPool for the URL when
 * its theme still matches, or else created new and loaded. Back presses first step back through
 * web history; when none is left they return to the named screen, starting it if it is not
 * running. On destroy the shared manager is released for window type 1, while a pooled view is
 * reloaded for its next holder.
 */
package com.huawei.vassistant.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.webview.callback.WebViewCallback;
import com.huawei.vassistant.webview.component.SelfWebComponentView;
import com.huawei.vassistant.webview.manager.WebViewManager;
import com.huawei.vassistant.webview.manager.WebViewPool;

public class SelfH5DetailActivity extends BaseActivity {
    private static final String TAG = "SelfH5DetailActivity";
    public boolean additionalHeader;
    public String backActivityClassName;
    /**
     * Stays 0 when the intent lacks the extra; only the value 1 changes what onDestroy does.
     */
    public int fromWindowType;
    public String searchUrl;
    public SelfWebComponentView webComponentView;
    public FrameLayout webContainer;
    /**
     * True only when the view came from the pool, so onDestroy reloads it and scrolls it to the
     * top.
     */
    public boolean webViewReused;

    private void initWebComponent() {
        // The pool is keyed by URL; a null result or a theme mismatch falls through to a fresh
        // view.
        SelfWebComponentView webView = WebViewPool.getView(this.searchUrl);
        if (webView == null || webView.isThemeMismatch()) {
            webView = new SelfWebComponentView(this);
            // The header flag is passed twice, so it also decides whether theme and version query
            // parameters are appended.
            webView.loadUrl(this.searchUrl, this.additionalHeader, this.additionalHeader);
        } else {
            // A pooled view may still sit in an earlier parent, and addView throws for a child
            // that already has a parent.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            this.webViewReused = true;
        }
        this.webComponentView = webView;
        this.webContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onWebBackPressed() {
                if (SelfH5DetailActivity.this.webComponentView != null) {
                    // Posted to the view's queue because script bridge calls arrive off the UI
                    // thread.
                    SelfH5DetailActivity.this.webComponentView.post(() -> goBackFromWeb());
                }
            }

            public final void goBackFromWeb() {
                SelfH5DetailActivity.this.onBackPressed();
            }

            @Override
            public void goChat(String cardText) {
                Class chatActivityClass = SelfH5DetailActivity.this.getChatActivityClass();
                // With no usable return class, the card text is dropped and this screen stays
                // open.
                if (chatActivityClass == null) {
                    return;
                }
                // The return screen is started only if no instance exists; the text is then
                // submitted for recognition and this screen closes.
                if (!IaActivityManager.getInstance().isActivityExist(chatActivityClass)) {
                    SelfH5DetailActivity.this.startActivity(new Intent(SelfH5DetailActivity.this, chatActivityClass));
                }
                AppManager.RECOGNIZE.startTextRecognize(new Intent().putExtra("text", cardText).putExtra("calledType", "cardText"));
                SelfH5DetailActivity.this.finish();
            }
        });
    }

    private void initParams(Intent intent) {
        if (SecureIntentUtil.hasExtra(intent, "search_url")) {
            this.searchUrl = SecureIntentUtil.getStringExtra(intent, "search_url");
        }
        if (SecureIntentUtil.hasExtra(intent, "fromWindowType")) {
            this.fromWindowType = SecureIntentUtil.getIntExtra(intent, "fromWindowType", -1);
        }
        if (SecureIntentUtil.hasExtra(intent, "additionalHeader")) {
            this.additionalHeader = SecureIntentUtil.getBooleanExtra(intent, "additionalHeader", false);
        }
        if (SecureIntentUtil.hasExtra(intent, "backActivityClassName")) {
            this.backActivityClassName = SecureIntentUtil.getStringExtra(intent, "backActivityClassName");
        }
        VaLog.debug(TAG, "searchUrl:" + this.searchUrl + ", fromWindowType:" + this.fromWindowType + ", mAdditionalHeader:" + this.additionalHeader);
    }

    private void initView() {
        this.webContainer = (FrameLayout) findViewById(R.id.fl_web_content);
        ActivityUtil.applyInsetsListener(this.webContainer, this);
        initWebComponent();
    }

    public final Class<? extends Activity> getChatActivityClass() {
        // An empty or unknown class name yields null, which both callers treat as having no return
        // screen.
        if (TextUtils.isEmpty(this.backActivityClassName)) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(this.backActivityClassName);
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "getChatActivityClass error:" + e.getMessage());
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        SelfWebComponentView selfWebComponentView = this.webComponentView;
        // Web history takes priority; only when the page cannot go back does the return-screen
        // logic apply.
        if (selfWebComponentView == null || !selfWebComponentView.canWebGoBack()) {
            Class<? extends Activity> chatActivityClass = getChatActivityClass();
            if (chatActivityClass == null) {
                super.onBackPressed();
            } else if (IaActivityManager.getInstance().isActivityExist(chatActivityClass)) {
                super.onBackPressed();
            } else {
                // The return screen is not running, so it is started and this one finished instead
                // of the default back handling.
                startActivity(new Intent(this, chatActivityClass));
                finish();
            }
        } else {
            this.webComponentView.goBackInWebView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.self_activity_h5detail_layout);
        // Parameters must be read before initView, since the web component loads searchUrl at
        // once.
        initParams(getIntent());
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (1 == this.fromWindowType) {
            WebViewManager.getInstance().release();
        } else {
            if (this.webViewReused) {
                SelfWebComponentView selfWebComponentView = this.webComponentView;
                if (selfWebComponentView != null) {
                    selfWebComponentView.reloadWebView();
                }
            }
        }
    }
}
