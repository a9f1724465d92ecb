/*
 * Shows the voiceprint user agreement as a web page in a WebView, with scripts, file and content
 * access and geolocation disabled. The page address is built from a base URL read from a bundled
 * server config asset, plus a language-specific file name.
 */
package com.huawei.vassistant.voiceprint;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.CustomWebViewClient;

import java.util.Locale;

public class VoicePrintUserAgreementActivity extends ToolBarBaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_print_user_agreement_activity);
        WebView webView = (WebView) findViewById(R.id.voice_print_content_webView);
        View content = findViewById(R.id.voice_print_web_content);
        ActivityUtil.applyRingDeviceFitToView(content);
        ActivityUtil.applyInsetsListener(content, this);
        ActivityUtil.setFullScreenWindow(this);
        // A zero color and zero background alpha make the WebView transparent, so the activity
        // background shows behind the page.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Matches the page's dark mode to the app's setting.
        IaUtils.setWebViewDarkMode(this, settings);
        webView.loadUrl(buildAgreementUrl());
    }

    private String buildAgreementUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(HttpConfig.getBaseUrlFromAssets(AppConfig.getAppContext(),
                "server_config/" + "vassistant_server_config.json",
                "local_voiceprint_privacy_html_server"));
        builder.append("voice-print");
        // The comparison is case-sensitive: "en-us" gives voice-print.htm, while "zh-CN" gives
        // voice-print-zh-cn.htm and "en-US" gives voice-print-en-us.htm.
        if (!TextUtils.equals(CustomWebViewClient.getLanguageCode(), "en-us")) {
            builder.append("-").append(CustomWebViewClient.getLanguageCode().toLowerCase(Locale.ROOT));
        }
        return builder
                .append(".htm")
                .toString();
    }

    @Override
    public int getTitleId() {
        return R.string.voice_print_about_agreement;
    }

    /**
     * Only delegates to the default back handling, which closes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
