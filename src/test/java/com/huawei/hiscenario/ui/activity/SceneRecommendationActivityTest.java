package com.huawei.hiscenario.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The scenes the scenario cloud recommends for the user's devices show as cards, each with its title.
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
}
