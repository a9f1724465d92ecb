package com.huawei.hiscenario.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * "My scenes" from the assistant (DoraBridge.jumpToMyScene invokes "hiscenarioEntry"): the page opens and stays
 * open showing the mine tab, whose cards are the scenes the scenario cloud holds (the loopback server here).
 */
@RunWith(RobolectricTestRunner.class)
public class HiscenarioMainActivityTest {
    @Test
    public void theMyScenesEntryOpensTheMinePage() throws Exception {
        HiSceniroUtil.initHiScenario();
        NetworkService.proxy().create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Back home\",\"type\":1},"
            + "\"flow\":[]}", ScenarioDetail.class)).execute();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("context", app);
        params.put("fromWhere", "va_my_more");
        params.put("type", "0");
        HiScenario.INSTANCE.invoke("hiscenarioEntry", params, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HiscenarioMainActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(HiscenarioMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isFinishing());
        RecyclerView cards = page.findViewById(R.id.recyclerView);
        boolean shown = false;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
            shown |= title != null && "Back home".contentEquals(title.getText()) && title.isShown();
        }
        assertTrue(shown);
    }
}
