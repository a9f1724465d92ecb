package com.huawei.vassistant.voiceui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The open-source licence page loads the licence list packed with the app.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyLicenseActivityTest {
    @Test
    public void loadsThePackedLicenceList() throws Exception {
        EmptyLicenseActivity page = Robolectric.buildActivity(EmptyLicenseActivity.class).setup().get();
        WebView webView = page.findViewById(R.id.license_content);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/open_source_license.html", url);

        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("com.google.code.gson:gson"));
        }
    }
}
