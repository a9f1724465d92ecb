package com.huawei.hiscenario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hiscenario.common.message.dto.JumperInfo;
import com.huawei.hiscenario.common.message.dto.LogFilteringInfo;
import com.huawei.hiscenario.deeplink.DeepLink4Vassistant;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scenario module's facade opens its pages for the host: the execution log of a scene, and a
 * deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class HiScenarioJumpTest {
    @Test
    public void theHostOpensTheLogPageAndDeepLinks() {
        Application app = RuntimeEnvironment.getApplication();
        LogFilteringInfo filter = new LogFilteringInfo();
        filter.setScenarioId("scene-1");
        HiScenario.INSTANCE.startSceneLogViewWithFilteringInfo(app, new JumperInfo<>(null, filter));

        Intent log = shadowOf(app).getNextStartedActivity();
        assertEquals(ExecuteLogListActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(1005, log.getIntExtra("intent_type", 0));
        assertEquals("{\"scenarioId\":\"scene-1\"}", log.getStringExtra("jumpParams"));

        Uri uri = Uri.parse("hiscenario://detail?id=1");
        HiScenario.INSTANCE.dealUriMessage(app, uri);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(DeepLink4Vassistant.class.getName(), link.getComponent().getClassName());
        assertEquals(uri, link.getData());
    }
}
