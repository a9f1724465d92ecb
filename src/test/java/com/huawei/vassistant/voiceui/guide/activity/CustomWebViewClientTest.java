package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * Opening the user agreement: after setup the page is asked with a query string; during the setup
 * wizard (device not provisioned) it is a static file path, and English gets no language suffix.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewClientTest {
    private Locale saved;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void userAgreementUrlAfterSetupIsAQuery() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
            Settings.Secure.DEVICE_PROVISIONED, 1);
        String url = CustomWebViewClient.buildPrivacyUrl(1, "", "");
        assertTrue(url, url.endsWith("terms.htm?country=CN&language=en-us&branchid=10&version=latest&contenttag=default"));
    }

    @Test
    public void userAgreementUrlDuringSetupIsAStaticFile() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
            Settings.Secure.DEVICE_PROVISIONED, 0);
        String url = CustomWebViewClient.buildPrivacyUrl(1, "", "");
        assertTrue(url, url.endsWith("ai-voice_CN_b10_latest/default/terms.htm"));
    }
}
