package com.huawei.hiassistant.voice.intentionunderstand;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.IntentionUnderstandInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: a typed text is handed to intention understanding; the callback gets the text, and whether
 * it may go to the cloud, before NLU analysis starts.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceIntentionUnderstandImplTest {
    @Test
    public void typedTextReachesCallbackWithSendToCloudDecision() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        List<String> texts = new ArrayList<>();
        VoiceIntentionUnderstandImpl understand = new VoiceIntentionUnderstandImpl("test");
        understand.init(new IntentionUnderstandInterface.CallBack() {
            @Override
            public void onStart(String message) {
            }

            @Override
            public void onResult(AssistantMessage<?> message) {
            }

            @Override
            public void onTextResult(AssistantMessage<?> message, boolean isSendToCloud) {
                texts.add(message.getBody() + " " + isSendToCloud);
            }
        });
        Session session = new Session().setSessionId("s1");
        understand.startIntentionUnderstand(AssistantMessage.builder(new Intent().putExtra("text", "打开蓝牙"), session)
            .build());
        understand.startIntentionUnderstand(AssistantMessage.builder(new Intent().putExtra("text", "关闭蓝牙")
            .putExtra("sendTextToCloud", "false"), session).build());
        understand.startIntentionUnderstand(AssistantMessage.builder("not an intent", session).build());

        assertEquals(List.of("打开蓝牙 true", "关闭蓝牙 false"), texts);
    }
}
