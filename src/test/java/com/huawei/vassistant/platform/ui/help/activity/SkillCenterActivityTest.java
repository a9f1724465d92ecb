package com.huawei.vassistant.platform.ui.help.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.fusion.HeldAnswer;
import com.huawei.vassistant.platform.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: the skill center asks the dialogue cloud for its page (an updateEvent whose first event is the
 * System.Application event); the held answer's DisplaySkillHomePage directive reaches it through the speech
 * SDK and the app's action group, and it shows the page's columns and their skill cards instead of its
 * time-out notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class SkillCenterActivityTest {
    @After
    public void tearDown() {
        HeldAnswer.forget();
    }

    @Test
    public void showsTheHeldSkillPage() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        HeldAnswer.hold("updateEvent/Application", "{\"session\":{\"agentId\":\"1\"},\"directives\":[{\"header\":"
            + "{\"namespace\":\"UserInteraction\",\"name\":\"DisplaySkillHomePage\"},\"payload\":{\"pages\":["
            + "{\"pageId\":\"skills\",\"pageType\":\"SKILLHOMEPAGE\",\"columns\":["
            + column("life", "Daily life", card("k1", "Alarm", "Wake me at seven") + ","
                + card("k2", "Weather", "Will it rain tomorrow")) + ","
            + column("fun", "Fun", card("k3", "Jokes", "Tell a joke") + "," + card("k4", "Stories", "Tell a story"))
            + "]}]}}]}");

        SkillCenterActivity center = Robolectric.buildActivity(SkillCenterActivity.class).setup().get();
        HeldAnswer.waitFor(() -> HeldAnswer.shown(center, "Wake me at seven") != null);
        for (String shown : new String[] {"Daily life", "Fun", "Alarm", "Weather", "Will it rain tomorrow"}) {
            assertNotNull(shown, HeldAnswer.shown(center, shown));
        }
        assertNull(HeldAnswer.shown(center, center.getString(R.string.network_unstable_retry)));
    }

    private static String column(String id, String name, String cards) {
        return "{\"columnId\":\"" + id + "\",\"columnName\":\"" + name + "\",\"columnNameVisible\":\"VISIBLE\","
            + "\"type\":\"" + id.toUpperCase() + "\",\"contents\":[" + cards + "]}";
    }

    private static String card(String id, String title, String query) {
        return "{\"contentId\":\"" + id + "\",\"title\":\"" + title + "\",\"subTitle\":\"" + title + "\","
            + "\"commandList\":[{\"commandValue\":\"" + query + "\"}],"
            + "\"clickAction\":{\"type\":\"COMMAND\",\"action\":{\"commandValue\":\"" + query + "\"}}}";
    }
}
