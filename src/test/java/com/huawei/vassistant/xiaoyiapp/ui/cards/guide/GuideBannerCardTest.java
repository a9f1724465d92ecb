package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.fusion.HeldAnswer;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat page of a signed-in user asks the cloud for the new-user guide (queryHiVoicePage, page type
 * BEGINNER_GUIDE) through the speech SDK; the held guide column's content comes back to the card area as a
 * guide banner card, which shows its title, subtitle and button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class GuideBannerCardTest {
    @After
    public void tearDown() {
        HeldAnswer.forget();
    }

    @Test
    public void theHeldGuideIsShownAsABannerCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        HwIdAccounts.signIn(app, "reader@example.com");
        HmsService hms = VoiceRouter.createService(HmsService.class);
        hms.refreshAccount();
        HeldAnswer.waitFor(() -> hms.getAccount().getAccessToken() != null);
        HeldAnswer.hold("queryHiVoicePage", HeldAnswer.pages(0, "{\"pageId\":\"guide\",\"pageType\":\"BEGINNER_GUIDE\","
            + "\"columns\":[{\"columnId\":\"g1\",\"displayType\":\"BANNER\",\"contents\":[{\"columnId\":\"g1\","
            + "\"contentId\":\"gc1\",\"title\":\"Ask me anything\",\"subTitle\":\"Try a question to begin\","
            + "\"buttonInfos\":[{\"buttonText\":\"What can you do\",\"clickAction\":{\"type\":\"AIGC\","
            + "\"action\":\"What can you do\"}}]}]}]}"));

        XiaoYiAppMainActivity chat = Robolectric.buildActivity(XiaoYiAppMainActivity.class).setup().get();
        HeldAnswer.waitFor(() -> HeldAnswer.shown(chat, "Ask me anything") != null);
        assertNotNull(HeldAnswer.shown(chat, "Try a question to begin"));
        assertNotNull(HeldAnswer.shown(chat, "What can you do"));
    }
}
