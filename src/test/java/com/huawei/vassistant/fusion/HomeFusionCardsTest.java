package com.huawei.vassistant.fusion;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.bottomfragment.BottomSwitcherImpl;
import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Job: the fused home shows the cloud page's content cards (books, Weibo hot search, games and game banners, the
 * forum's posts fetched from the forum host its config names, hot apps, IP channels, top videos, banner, epidemic
 * board), each with its texts, as the user scrolls through it. Page: test resource fusion/home-cards.json.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class HomeFusionCardsTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        HeldAnswer.forget();
    }

    @Test
    public void homeShowsItsContentCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        String base = LocalCloud.start();
        PackageInfo videoApp = new PackageInfo();
        videoApp.packageName = "com.huawei.himovie";
        videoApp.setLongVersionCode(80930300L);
        Shadows.shadowOf(app.getPackageManager()).installPackage(videoApp);
        try (InputStream in = getClass().getResourceAsStream("/fusion/home-cards.json")) {
            HeldAnswer.hold("queryHiVoicePage", HeldAnswer.pages(0, new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        HeldAnswer.hold("getHuaFenConfig", "{\"errorCode\":0,\"data\":{\"forumId\":\"7\",\"forumLink\":\"" + base
            + "/club\",\"forumInterfaceHost\":\"" + base + "\",\"newForumID\":\"7\",\"newForumLink\":\"" + base
            + "/club\",\"newForumInterfaceHost\":\"" + base + "\"}}");
        LocalCloud.put("/forward/club/content/circleThreadsByToppingUpdateTime/1", "{\"errcode\":\"0\",\"data\":{"
            + "\"threadBeanList\":[{\"title\":\"Tips for the new update\",\"author\":\"Kim\",\"dateline\":1797370000000,"
            + "\"views\":120,\"threadShareUrl\":\"" + base + "/club/t1\"}]}}", "application/json; charset=utf-8");

        FusionAssistantMainActivity home = Robolectric.buildActivity(FusionAssistantMainActivity.class).setup().get();
        // The bar opens on the tab selected last in this process.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        new BottomSwitcherImpl(home).switchToHome();
        RecyclerView list = home.findViewById(R.id.recyclerview_home);
        HeldAnswer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        Set<String> seen = new TreeSet<>();
        Set<String> cards = Set.of("Books", "Book 1", "Author 1", "Topic 2", "Game 2", "Play now", "Kim",
            "Tips for the new update", "App 2", "Host 1", "Film 2", "Featured", "Clinics open late this week",
            "Figures from the health office");
        // Scrolls down through the cards, and back to the top at the end, until every card's texts were shown.
        for (int tries = 0; tries < 200 && !seen.containsAll(cards); tries++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50L);
            shownTexts(list, seen);
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else {
                list.scrollToPosition(0);
            }
        }
        assertTrue(seen.toString(), seen.containsAll(cards));
    }

    private static void shownTexts(View view, Set<String> seen) {
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            seen.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), seen);
            }
        }
    }
}
