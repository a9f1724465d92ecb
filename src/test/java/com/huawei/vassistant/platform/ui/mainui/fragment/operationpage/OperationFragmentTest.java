package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.bottomfragment.BottomSwitcherImpl;
import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.fusion.FusionAssistantMainActivity;
import com.huawei.vassistant.fusion.HeldAnswer;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.operation.activity.OperationDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The discovery tab asks the cloud for its operation page (queryHiVoicePage, page type HOMEPAGE) through the
 * speech SDK: the held page's scene and command columns become its operation cards with their command rows,
 * and a scene card opens its detail page, which shows the held detail page; an answer with an error code and
 * no page shows the page's no-information notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class OperationFragmentTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        HeldAnswer.forget();
    }

    @Test
    public void discoveryShowsTheHeldOperationCards() throws Exception {
        HeldAnswer.hold("queryHiVoicePage", HeldAnswer.pages(0, "{\"pageId\":\"discovery\",\"pageType\":\"HOMEPAGE\","
            + "\"columns\":[{\"columnId\":\"daily\",\"type\":\"SCENE\",\"contents\":[{\"contentId\":\"sc1\","
            + "\"title\":\"Morning routine\",\"subTitle\":\"Start the day\",\"commandList\":["
            + command("c1", "What is on today") + "," + command("c2", "Play the news") + "],"
            + "\"clickAction\":{\"type\":\"DETAIL_PAGE\",\"action\":{\"pageId\":\"travel\"}}}]},"
            + "{\"columnId\":\"tips\",\"type\":\"COMMAND\",\"contents\":[" + command("c3", "Set a timer") + "]}]}"));
        Activity discovery = openDiscovery();

        HeldAnswer.waitFor(() -> HeldAnswer.shown(discovery, "Set a timer") != null);
        for (String shown : new String[] {"Morning routine", "Start the day", "What is on today", "Play the news"}) {
            assertNotNull(shown, HeldAnswer.shown(discovery, shown));
        }
        assertNull(HeldAnswer.shown(discovery, discovery.getString(R.string.no_info_retry)));

        // The scene card opens its detail page, which asks for that page and shows its columns.
        HeldAnswer.click(HeldAnswer.shown(discovery, "Morning routine").getRootView()
            .findViewById(R.id.home_operation_card_view));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OperationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("travel", opened.getStringExtra("pageId"));
        HeldAnswer.hold("queryHiVoicePage", HeldAnswer.pages(0, "{\"pageId\":\"travel\",\"pageType\":\"DETAIL\","
            + "\"pageName\":\"Travel\",\"pageNameVisible\":\"VISIBLE\",\"presentation\":\"Plan a trip by voice\","
            + "\"columns\":[{\"columnId\":\"go\",\"columnName\":\"Getting there\",\"columnNameVisible\":\"VISIBLE\","
            + "\"type\":\"COMMAND\",\"contents\":[" + command("d1", "Book a taxi") + "]}]}"));
        Activity detail = Robolectric.buildActivity(OperationDetailActivity.class, opened).setup().get();
        HeldAnswer.waitFor(() -> HeldAnswer.shown(detail, "Book a taxi") != null);
        assertNotNull(HeldAnswer.shown(detail, "Getting there"));
        assertNotNull(HeldAnswer.shown(detail, "Plan a trip by voice"));
    }

    @Test
    public void anAnswerWithAnErrorCodeShowsTheNoInformationNotice() throws Exception {
        HeldAnswer.hold("queryHiVoicePage", "{\"errorCode\":40004,\"errorMsg\":\"no page for this device\"}");
        // No page kept from an earlier answer: that is what the page falls back to.
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.delete("HomePage");
        Activity discovery = openDiscovery();

        HeldAnswer.waitFor(() -> HeldAnswer.shown(discovery, discovery.getString(R.string.no_info_retry)) != null);
    }

    @Test
    public void anAnswerWhosePageIsEmptyShowsTheNoInformationNotice() throws Exception {
        HeldAnswer.hold("queryHiVoicePage", HeldAnswer.pages(0, "null"));
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.delete("HomePage");
        Activity discovery = openDiscovery();

        HeldAnswer.waitFor(() -> HeldAnswer.shown(discovery, discovery.getString(R.string.no_info_retry)) != null);
    }

    private static Activity openDiscovery() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        FusionAssistantMainActivity home = Robolectric.buildActivity(FusionAssistantMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        new BottomSwitcherImpl(home).switchToDiscover();
        return home;
    }

    private static String command(String id, String query) {
        return "{\"contentId\":\"" + id + "\",\"commandValue\":\"" + query + "\",\"buttonLink\":{\"name\":\"Try\","
            + "\"clickAction\":{\"type\":\"COMMAND\",\"action\":{\"commandValue\":\"" + query + "\"}}}}";
    }
}
