package com.huawei.vassistant.xiaoyiapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.base.sdkframe.sdk.PseudoAiProvider;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.xiaoyiapp.databinding.PushTalkViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * On the chat page of a signed-in user, a message typed with the input bar's keyboard button and sent with
 * its send button leaves the bar and goes to the voice kit as typed text. (The kit itself does not start
 * here: its keys stay encrypted, so the provider in front of it is watched instead.)
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoYiAppMainActivityTest {
    @Test
    public void aTypedMessageIsSentOnAsTypedText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann", "com.huawei.hwid"));

        XiaoYiAppMainActivity page = Robolectric.buildActivity(XiaoYiAppMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<Intent> sent = new ArrayList<>();
        Object kit = ReflectionHelpers.getField(AppManager.SDK, "aiProvider");
        ReflectionHelpers.setField(AppManager.SDK, "aiProvider", new PseudoAiProvider() {
            @Override
            public void recognizeText(Intent intent) {
                sent.add(intent);
            }
        });
        PushTalkViewBinding bar = page.mainPageManager.bottomFragment.binding.innerPushTalk;
        bar.ivBtnInput.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.txtInput.getVisibility());
        bar.txtInput.setText("what is on today");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.sendButton.getVisibility());
        try {
            bar.sendButton.performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            ReflectionHelpers.setField(AppManager.SDK, "aiProvider", kit);
        }

        assertEquals(1, sent.size());
        assertEquals("what is on today", sent.get(0).getStringExtra("text"));
        assertEquals("userInput", sent.get(0).getStringExtra("calledType"));
        assertTrue(sent.get(0).getStringExtra("client_context").contains("\"userVoiceInput\":false"));
        assertEquals("", bar.txtInput.getText().toString());
    }
}
