package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalCloud;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The privacy statement page: after setup it is asked of the online privacy server (here the loopback, the
 * address its route gives); during the setup wizard it is the page packed with the app, which has its title.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantPrivacyAboutActivityTest {
    @Test
    public void afterSetupTheStatementComesFromTheOnlineServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        // The online privacy server holds its statement page.
        LocalCloud.put("/privacy-statement.htm", "<html><head><title>Privacy statement</title></head></html>",
            "text/html; charset=utf-8");
        WebView page = open();
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals(Uri.parse(LocalCloud.start()).getAuthority(), url.getAuthority());
        assertEquals("/privacy-statement.htm", url.getPath());
        try (InputStream in = new URL(url.toString()).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>Privacy statement</title>"));
        }
    }

    @Test
    public void duringSetupTheStatementIsThePackedPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 0);
        WebView page = open();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/privacy/"));
        try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>Privacy statement</title>") && html.contains("<h3>Privacy statement</h3>"));
        }
    }

    private static WebView open() {
        VassistantPrivacyAboutActivity activity =
            Robolectric.buildActivity(VassistantPrivacyAboutActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.content_webView);
        assertTrue(page.isShown());
        return page;
    }
}
