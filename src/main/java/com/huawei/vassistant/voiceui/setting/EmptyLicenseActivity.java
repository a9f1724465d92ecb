/*
 * Shows a bundled HTML license page in a WebView under a toolbar whose title comes from
 * getTitleId. onCreate inflates the layout, fits the content view to the device shape and window
 * insets, then fixes the WebView settings before loading the asset page, so the page never runs
 * with the defaults.
 */
package com.huawei.vassistant.voiceui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * Activity for showing the open source licenses.
 *
 */
public class EmptyLicenseActivity extends ToolBarBaseActivity {
    @Override
    public int getTitleId() {
        return R.string.open_source_license;
    }

    /**
     * Only delegates to the toolbar activity's back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_license);
        WebView webView = findViewById(R.id.license_content);
        View contentView = findViewById(R.id.license_content_layout);
        ActivityUtil.applyRingDeviceFitToView(contentView);
        ActivityUtil.applyInsetsListener(contentView, this);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(false);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowContentAccess(false);
        webSetting.setAllowFileAccess(false);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // Dark mode is set on the settings before loadUrl so the first render already uses it.
        IaUtils.setWebViewDarkMode(this, webSetting);
        webView.loadUrl("file:///android_asset/open_source_license.html");
    }
}
