package com.huawei.vassistant.callassistant.setting.personalized;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.callassistant.util.ResponseManager;
import com.huawei.vassistant.fusion.HeldAnswer;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: on the personalised replies page the user writes a conversation of their own (what the caller says and the
 * reply; the text passes the cloud's check, held at the loopback): the page lists it, and it goes with the replies
 * a call is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class PersonalizedReplyActivityTest {
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    @After
    public void releaseSdk() {
        // The speech SDK outlives the test's application: released, the next test's app starts its own.
        AppManager.SDK.releaseAll();
    }

    @Test
    public void ownConversationWrittenOnThePageIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        HeldAnswer.hold("scasVeriyText", "{\"errorCode\":0,\"resultCode\":0,\"sensitiveWords\":[]}");
        CallAssistantUtil.setCallAssistantSwitch(true);
        PersonalizedReplyActivity page = Robolectric.buildActivity(PersonalizedReplyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View create = HeldAnswer.shown(page, app.getString(R.string.userdefine_go_create));
        assertTrue(create != null && create.getHeight() > 0);
        // The app drops a tap within 400 ms of the last one.
        Thread.sleep(450);
        page.findViewById(R.id.init_layout).performClick();
        Intent editor = shadowOf(page).getNextStartedActivity();
        EditScenarioConversationActivity edit =
            Robolectric.buildActivity(EditScenarioConversationActivity.class, editor).setup().get();
        type(edit.findViewById(R.id.mention_content_et), "Are you free tonight");
        type(edit.findViewById(R.id.fst_custom_reply_et), "I will call you back after work");
        Thread.sleep(450);
        edit.findViewById(R.id.confirm_iv).performClick();
        HeldAnswer.waitFor(edit::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();

        View listed = HeldAnswer.shown(page, "Are you free tonight");
        assertTrue(listed != null && listed.getHeight() > 0);
        assertTrue(ResponseManager.getInstance().buildDialogContext().contains("I will call you back after work"));
    }
}
