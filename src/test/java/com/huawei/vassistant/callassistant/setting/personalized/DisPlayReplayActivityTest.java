package com.huawei.vassistant.callassistant.setting.personalized;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job: on the personalised replies page the user taps the row of a conversation they saved: its page shows what
 * the caller says and the reply, Edit opens the editor, and the changed conversation is what the page and the
 * replies list show and what a call is given (the text passes the cloud's check, held at the loopback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class DisPlayReplayActivityTest {
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    @After
    public void releaseSdk() {
        AppManager.SDK.releaseAll();
    }

    @Test
    public void savedConversationRowOpensItsPageAndTheEditIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        HeldAnswer.hold("scasVeriyText", "{\"errorCode\":0,\"resultCode\":0,\"sensitiveWords\":[]}");
        CallAssistantUtil.setCallAssistantSwitch(true);
        PersonalizedReplyActivity page = Robolectric.buildActivity(PersonalizedReplyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HeldAnswer.click(page.findViewById(R.id.init_layout));
        EditScenarioConversationActivity create = Robolectric.buildActivity(EditScenarioConversationActivity.class,
            shadowOf(page).getNextStartedActivity()).setup().get();
        type(create.findViewById(R.id.mention_content_et), "Is Ciaran at home");
        type(create.findViewById(R.id.fst_custom_reply_et), "He is at the market, try after six");
        HeldAnswer.click(create.findViewById(R.id.confirm_iv));
        HeldAnswer.waitFor(create::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();

        // The saved conversation's row opens its page.
        View row = HeldAnswer.shown(page, "Is Ciaran at home");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        HeldAnswer.click(row);
        ActivityController<DisPlayReplayActivity> shown =
            Robolectric.buildActivity(DisPlayReplayActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        DisPlayReplayActivity display = shown.get();
        assertTrue(HeldAnswer.shown(display, "Is Ciaran at home").getHeight() > 0);
        assertTrue(HeldAnswer.shown(display, "He is at the market, try after six").getHeight() > 0);

        // Edit opens the editor on this conversation; the caller's words are changed and saved.
        HeldAnswer.click(display.findViewById(R.id.edit));
        EditScenarioConversationActivity edit = Robolectric.buildActivity(EditScenarioConversationActivity.class,
            shadowOf(display).getNextStartedActivity()).setup().get();
        shown.pause();
        type(edit.findViewById(R.id.mention_content_et), "Is Ciaran at work");
        HeldAnswer.click(edit.findViewById(R.id.confirm_iv));
        HeldAnswer.waitFor(edit::isFinishing);
        shown.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HeldAnswer.shown(display, "Is Ciaran at work").getHeight() > 0);

        // Back on the replies page, the row shows the change, and a call is given it.
        shown.pause();
        shadowOf(Looper.getMainLooper()).idle();
        View listed = HeldAnswer.shown(page, "Is Ciaran at work");
        assertTrue(listed != null && listed.getHeight() > 0);
        assertTrue(ResponseManager.getInstance().buildDialogContext().contains("Is Ciaran at work"));
    }
}
