package com.huawei.vassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.SceneRecommendationActivity;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The set-up phone is online: the smart-scenario recommendations, which say "No network." on a phone
 * without one, ask the scenario cloud (the loopback here) and show its answer; a page with no cards says
 * that every recommended scene has been added.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUpPhoneTest {
    @Test
    public void theRecommendationsShowTheCloudsAnswer() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-market/v1/suitcard", "{\"cardInfoList\":[],\"total\":0,\"hasMore\":false}",
            "application/json");
        Activity page = Robolectric.buildActivity(SceneRecommendationActivity.class).setup().get();
        TextView notice = page.findViewById(R.id.exception_word);
        String added = page.getString(R.string.hiscenario_add_done_recommend_scene);
        // The answer comes on the client's thread and is handed to the page's handler.
        for (int i = 0; i < 100 && (!notice.isShown() || !added.contentEquals(notice.getText())); i++) {
            Thread.sleep(50L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(added, notice.getText().toString());
    }
}
