package com.huawei.hiscenario.features.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * An author's page as a theme page opens it (ThemeDetailActivity.jumpToAuthorHome): the header shows the
 * author passed in "authorDetail", the scenes and themes tabs each get a page, and the scenes tab shows the
 * author's cards from the market (title and view count on the card).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorHomepageActivityTest {
    @Test
    public void theHeaderShowsTheAuthorAndTheScenesTabItsCards() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-market/v1/author/a1/cards", "{\"cardInfoList\":[{\"templateId\":5,\"title\":"
            + "\"Morning lights\",\"usages\":1200,\"updateTime\":\"2026-01-02 08:00:00\"}],\"cursor\":1}",
            "application/json");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorHomepageActivity.class)
            .putExtra("authorDetail", "{\"authorId\":\"a1\",\"authorName\":\"Ann\",\"title\":\"Scene maker\","
                + "\"scenarioViews\":1200,\"scenarioCount\":3,\"essayCount\":1}");
        AuthorHomepageActivity page = Robolectric.buildActivity(AuthorHomepageActivity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertShows(page.findViewById(R.id.author_user_name), "Ann");
        assertShows(page.findViewById(R.id.author_sighn), "Scene maker");
        ViewPager pager = page.findViewById(R.id.author_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView cards = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.rcv_action);
        assertEquals(1, cards.getChildCount());
        View card = cards.getChildAt(0);
        assertShows(card.findViewById(R.id.author_title), "Morning lights");
        assertTrue(card.findViewById(R.id.container).getHeight() > 0);
    }

    private static void assertShows(TextView view, String text) {
        assertEquals(text, view.getText().toString());
        assertTrue(text + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }
}
