package com.huawei.vassistant.rn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.Gson;

import com.huawei.rnsdk.nativemodel.model.JumpParam;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.rn.bean.JumpType;
import com.huawei.vassistant.rn.bean.Link;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JumpUtilsTest {
    @Test
    public void cardLinkFallsBackToWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(app);
        Link link = new Link();
        link.setWebURL("example.com/page");
        JumpParam param = JumpUtils.jump(app, link);
        assertEquals(JumpType.H5.getType(), param.getJumpType());
        assertEquals("https://example.com/page", param.getUrl());
        assertEquals("https://example.com/page", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingOrEmptyLinkFails() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(app);
        assertEquals(JumpType.FAILED.getType(), JumpUtils.jump(app, null).getJumpType());
        JumpParam param = JumpUtils.jump(app, new Link());
        assertEquals(JumpType.FAILED.getType(), param.getJumpType());
        assertNull(param.getUrl());
    }

    @Test
    public void appLinkNoAppCanOpenFallsBackToWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(app);
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page")), browser);
        Link link = new Gson().fromJson(
            "{\"appLink\":{\"longUrl\":\"https://app.example.com/open\"},\"webURL\":\"https://example.com/page\"}",
            Link.class);
        JumpParam param = JumpUtils.jump(app, link);
        assertEquals(JumpType.H5.getType(), param.getJumpType());
        assertEquals("https://example.com/page", param.getUrl());
    }
}
