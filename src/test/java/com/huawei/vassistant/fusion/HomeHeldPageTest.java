package com.huawei.vassistant.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.bottomfragment.BottomSwitcherImpl;
import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.fusion.views.radio.detail.PlayerDetailActivity;
import com.huawei.vassistant.ui.main.DeepLinkEntranceActivity;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * Job: the fused home asks the cloud for its page through the speech SDK (queryHiVoicePage) as it starts;
 * with the page held, it shows the greeting and the columns of that page, a skill card's query goes to the
 * voice session's deep link, and the radio card opens the player, which shows the held programme and plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class HomeHeldPageTest {
    private static final String ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEE"
        + "lEQVR4nGOQ63gKRwzEcQB1whixgoZ6PAAAAABJRU5ErkJggg==";

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        HeldAnswer.forget();
    }

    @Test
    public void homeShowsTheHeldColumnsAndItsCardsAct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        String news = LocalCloud.start() + "radio/morning-news.mp3";
        HeldAnswer.hold("queryHiVoicePage", HeldAnswer.pages(0, "{\"pageId\":\"home\",\"pageType\":\"MIX_HOME_PAGE\","
            + "\"columns\":[{\"columnId\":\"greet\",\"type\":\"EMOTIONAL_TITLE\",\"isTop\":\"1\","
            + "\"contents\":[{\"contentId\":\"g1\",\"title\":\"Ready when you are\"}]},"
            + "{\"columnId\":\"skills\",\"columnName\":\"Try saying\",\"columnNameVisible\":\"VISIBLE\","
            + "\"type\":\"RECOMMEND_SKILL\",\"contents\":[" + skill("s1", "Tell a joke") + ","
            + skill("s2", "Weather tomorrow") + "," + skill("s3", "Set an alarm") + "]},"
            + "{\"columnId\":\"radio\",\"columnName\":\"Radio\",\"columnNameVisible\":\"VISIBLE\",\"type\":\"LIST\","
            + "\"contents\":[{\"contentId\":\"r1\",\"cardTemplate\":\"RADIOPLAY\",\"abilityId\":\"a1\","
            + "\"commands\":{\"body\":{\"templateType\":\"newsFm\",\"templateContent\":{\"newsInfos\":["
            + "{\"title\":\"Morning news\",\"voiceUrl\":\"" + news + "\"},"
            + "{\"title\":\"City report\",\"voiceUrl\":\"" + news + "\"}]}}}}]}]}"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(news), new ShadowMediaPlayer.MediaInfo(60000, 0));

        FusionAssistantMainActivity home = Robolectric.buildActivity(FusionAssistantMainActivity.class).setup().get();
        // The bar opens on the tab selected last in this process.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        new BottomSwitcherImpl(home).switchToHome();
        TextView greeting = home.findViewById(R.id.greeting);
        HeldAnswer.waitFor(() -> HeldAnswer.shown(home, "Set an alarm") != null
            && HeldAnswer.shown(home, "Morning news") != null
            && "Ready when you are".equals(greeting.getText().toString()));
        assertNotNull(HeldAnswer.shown(home, "Try saying"));
        assertNotNull(HeldAnswer.shown(home, "Radio"));

        HeldAnswer.click((View) HeldAnswer.shown(home, "Tell a joke").getParent().getParent());
        Intent query = shadowOf(app).getNextStartedActivity();
        assertEquals("Tell a joke", query.getData().getQueryParameter("text"));
        assertEquals(DeepLinkEntranceActivity.class.getName(),
            app.getPackageManager().resolveActivity(query, 0).activityInfo.name);

        HeldAnswer.click(home.findViewById(R.id.radio_view));
        HeldAnswer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerDetailActivity.class.getName(), detail.getComponent().getClassName());
        PlayerDetailActivity player = Robolectric.buildActivity(PlayerDetailActivity.class, detail).setup().get();
        HeldAnswer.waitFor(() -> Boolean.TRUE.equals(player.findViewById(R.id.play_btn).getTag()));
        assertEquals("Morning news", ((TextView) player.findViewById(R.id.player_detail_title)).getText().toString());
        assertTrue(player.findViewById(R.id.player_detail_title).isShown());
    }

    private static String skill(String id, String query) {
        return "{\"contentId\":\"" + id + "\",\"corpus\":\"" + query + "\",\"icon\":{\"url\":\"" + ICON + "\"}}";
    }
}
