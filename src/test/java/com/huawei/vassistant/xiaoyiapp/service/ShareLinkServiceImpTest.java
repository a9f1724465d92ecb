package com.huawei.vassistant.xiaoyiapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A shared xiaoyi link (H5 page, WeChat tag) opens the main chat with the link's query and origin.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkServiceImpTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(app);
    }

    @Test
    public void sharedLinkOpensMainChatWithItsQuery() {
        new ShareLinkServiceImp().startMainActivity(
            Uri.parse("hiassistant://xiaoyi/chat?text=hello&from=shareH5&shareId=s1&agentId=a1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity",
            started.getComponent().getClassName());
        // the link's "text" parameter travels as the "query" extra
        assertEquals("hello", started.getStringExtra("query"));
        assertEquals("shareH5", started.getStringExtra("from"));
        assertEquals("s1", started.getStringExtra("shareId"));
        assertEquals("a1", started.getStringExtra("agentId"));
    }

    @Test
    public void weChatTagOpensMainChatAsShareH5AndNullLinkOpensNothing() {
        new ShareLinkServiceImp().startMainActivity((Uri) null);
        assertNull(shadowOf(app).getNextStartedActivity());
        new ShareLinkServiceImp().startMainActivityFromWx();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("shareH5", started.getStringExtra("from"));
        assertNull(started.getStringExtra("query"));
    }
}
