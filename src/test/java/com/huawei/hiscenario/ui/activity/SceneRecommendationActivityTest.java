package com.huawei.hiscenario.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The scenes the scenario cloud recommends for the user's devices show as cards, each with its title. In batch
 * mode the cards left checked are the ones added.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneRecommendationActivityTest {
    @Test
    public void theCloudsRecommendedScenesShowAsCards() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-market/v1/suitcard",
            "{\"cardInfoList\":[{\"templateId\":7,\"title\":\"Back home\"}],\"total\":1}", "application/json");
        Activity page = Robolectric.buildActivity(SceneRecommendationActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The answer comes on the client's thread and is handed to the page's handler.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(50L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            page.getWindow().getDecorView().findViewsWithText(found, "Back home", View.FIND_VIEWS_WITH_TEXT);
        }
        assertTrue(!found.isEmpty() && found.get(0).isShown());
    }

    @Test
    public void batchAddSendsTheCheckedCards() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-market/v1/suitcard", "{\"cardInfoList\":[{\"templateId\":7,\"title\":\"Back home\"},"
            + "{\"templateId\":8,\"title\":\"Good night\"}],\"total\":2}", "application/json");
        SceneRecommendationActivity page = Robolectric.buildActivity(SceneRecommendationActivity.class).setup().get();
        for (int i = 0; i < 100 && page.cards.size() < 2; i++) {
            settle();
        }
        page.findViewById(R.id.addBatch).performClick();
        settle();
        // Unchecks "Good night", so only "Back home" stays checked.
        page.recyclerView.getChildAt(1).performClick();
        page.titleView.getRightImageButton().performClick();
        List<String> sent = LocalCloud.received("/scenario-manager/v1/scenarios/batch/add");
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            settle();
            sent = LocalCloud.received("/scenario-manager/v1/scenarios/batch/add");
        }
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"templateIdList\":[\"7\"]"));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
