package com.huawei.hiscenario.create.page.ability.schedule.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The effective-time page of a scene's condition.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTimeGlobalConditionActivityTest {
    /** A condition edited in the scene's flow is handed back to the page that opened this one. */
    @Test
    public void theEditedConditionIsHandedBack() {
        HiSceniroUtil.initHiScenario();
        String condition = "{\"conditionType\":\"huawei.condition.timeRange\","
            + "\"title\":\"${timeRange:ui.huawei.selectTimeRange=}\",\"params\":{\"startTime\":{\"defaultValue\":\"\"},"
            + "\"endTime\":{\"defaultValue\":\"\"}}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTimeGlobalConditionActivity.class)
            .putExtra("ACTION_EVENT_SELECT", "{\"dataInfo\":{\"mainPage\":{\"list\":[]}},\"instance\":{\"conditions\":["
                + condition + "]}}");
        AddTimeGlobalConditionActivity page = Robolectric.buildActivity(AddTimeGlobalConditionActivity.class, intent)
            .setup().get();

        page.onSaveDataDone("08:00-18:00", null);
        assertTrue(page.isFinishing());
        assertEquals(6000, shadowOf(page).getResultCode());
        String edited = shadowOf(page).getResultIntent().getStringExtra("effectiveConditionData");
        assertEquals("${timeRange:ui.huawei.selectTimeRange=08:00-18:00}",
            JsonParser.parseString(edited).getAsJsonObject().get("title").getAsString());
    }
}
