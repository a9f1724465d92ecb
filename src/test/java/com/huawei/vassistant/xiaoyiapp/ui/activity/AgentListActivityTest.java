package com.huawei.vassistant.xiaoyiapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.xiaoyiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The agent list, as going back out of an agent's chat opens it, shows Chats; a tap on its Discover tab shows
 * Discover's page on its first inner tab, Agents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgentListActivityTest {
    @Test
    public void discoverTabShowsDiscoverPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        // The intent of MainPageManager.startAgentListActivity, when the user goes back out of an agent's chat.
        Intent back = new Intent(app, AgentListActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AgentListActivity page = Robolectric.buildActivity(AgentListActivity.class, back).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout inner = page.findViewById(R.id.agent_discovery_tab);
        assertFalse(inner.getGlobalVisibleRect(new Rect()));
        View discover = page.bottomNavigation.getChildAt(1);
        assertTrue(discover.isShown() && discover.isEnabled());

        discover.performClick();
        frames(page);

        assertEquals("Discover", page.titleView.getText().toString());
        View discovery = page.findViewById(R.id.agent_discovery_view_pager);
        assertTrue(discovery.isShown() && discovery.getGlobalVisibleRect(new Rect()));
        assertTrue(discovery.getWidth() > 0 && discovery.getHeight() > 0);
        assertEquals("Agents", inner.getTabAt(inner.getSelectedTabPosition()).getText().toString());
    }

    /**
     * Half a second of frames. Each draws the window, as the phone's draw pass does (Robolectric draws nothing by
     * itself), so the pager's scroll to the tapped page runs on. The last frame is saved under target/screenshots.
     */
    private static void frames(Activity page) throws IOException {
        View window = page.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            window.draw(new Canvas(frame));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/AgentListActivity-Discover.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
