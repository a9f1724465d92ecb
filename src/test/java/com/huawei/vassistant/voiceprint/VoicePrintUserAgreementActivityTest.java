package com.huawei.vassistant.voiceprint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoicePrintUserAgreementActivityTest {
    @Test
    public void agreementPageLoadsWithoutScripts() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        VoicePrintUserAgreementActivity activity =
                Robolectric.buildActivity(VoicePrintUserAgreementActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.voice_print_content_webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("voice-print") && url.endsWith(".htm"));
        assertFalse(webView.getSettings().getJavaScriptEnabled());
    }
}
