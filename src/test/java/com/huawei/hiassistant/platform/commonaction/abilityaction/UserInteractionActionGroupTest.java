package com.huawei.hiassistant.platform.commonaction.abilityaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.HintChipsPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayText;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;
import com.huawei.hiassistant.platform.base.bean.recognize.common.StreamingSpeak;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.commonaction.payload.userinteraction.DialogFinished;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's UserInteraction directives, their payloads parsed from the cloud JSON as the
 * intention executor does, run on UserInteractionActionGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInteractionActionGroupTest {
    private final List<Object> uiMessages = new ArrayList<>();
    private final List<Object[]> commands = new ArrayList<>();
    private final Map<String, Object> dialogData = new HashMap<>();
    private UserInteractionActionGroup group;

    @Before
    public void setUp() {
        group = new UserInteractionActionGroup();
        group.setSharedDataInDialog(dialogData);
        group.init(new IntentionExecutorInterface.CallBack() {
            @Override
            public <T> void onExecutorResult(IntentionExecutorInterface.ExecutorCode result, T arg1) {
            }

            @Override
            public <T> void onUiProcess(T arg1) {
                uiMessages.add(arg1);
            }

            @Override
            public <T> void onCommanderProcess(IntentionExecutorInterface.CommanderCode code, T arg1) {
                commands.add(new Object[] {code, arg1});
            }

            @Override
            public void onError(IntentionExecutorInterface.ErrorCode errCode, String errInfo) {
            }
        });
    }

    private static <T> T payload(String json, Class<T> type) {
        return GsonUtils.toBean(json, type);
    }

    @Test
    public void displayTextFillsPlaceholdersInOrderAndDropsUnmatched() {
        dialogData.put("placeHolderValues", Arrays.asList("Ann"));
        group.displayText(payload("{\"text\":\"Hi #{a}, #{b}!\"}", DisplayText.class));
        VoiceKitMessage message = (VoiceKitMessage) uiMessages.get(0);
        DisplayCardPayload card = (DisplayCardPayload) message.getDirectives().get(0).getPayload();
        assertEquals("Hi Ann, !", card.getCard().getTemplateData().getText());
    }

    @Test
    public void dialogFinishedContinuousListeningAsksAppToContinueWithClientContext() {
        int result = group.executeDialogFinished(
                payload("{\"finishReason\":\"timeout\",\"continuousListening\":true}", DialogFinished.class));
        assertEquals(3, result);
        assertEquals(IntentionExecutorInterface.CommanderCode.SEND_APP_REJECT_RECOGNIZE, commands.get(0)[0]);
        assertEquals(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, commands.get(1)[0]);
        String context = ((Intent) commands.get(1)[1]).getStringExtra("client_context");
        assertTrue(context, context.contains("\"continuousListening\":true") && context.contains("\"vadfonttimems\":\"8000\""));
        assertEquals(true, dialogData.get("continuousDialogue"));
    }

    @Test
    public void dialogFinishedBreakFlagSkipsExactlyOnce() {
        dialogData.put("dialog_finished_break", true);
        DialogFinished finished = payload("{\"continuousListening\":true}", DialogFinished.class);
        assertEquals(0, group.executeDialogFinished(finished));
        assertTrue(commands.isEmpty());
        assertEquals(3, group.executeDialogFinished(finished));
        assertEquals(1, commands.size());
    }

    @Test
    public void hintTextsGoToUiInOrder() {
        group.displayHintChips(payload("{\"hints\":[{\"text\":\"one\"},{\"text\":\"two\"}]}", HintChipsPayload.class));
        VoiceKitMessage message = (VoiceKitMessage) uiMessages.get(0);
        UiPayload hint = (UiPayload) message.getDirectives().get(0).getPayload();
        assertEquals("HINT", hint.getContent());
        assertEquals(Arrays.asList("one", "two"), hint.getIntent().getStringArrayListExtra("HINT_DISPLAY_KEY"));
    }

    @Test
    public void asyncSpeakIsTaggedWithIgnoreTtsIdAndDisabledBroadcastSpeaksNothing() {
        dialogData.put("broadcast_type", 0);
        assertEquals(0, group.speak(payload("{\"text\":\"hello\",\"isAsync\":true,\"person\":\"7\"}", Speak.class)));
        Intent intent = (Intent) commands.get(0)[1];
        assertEquals(IntentionExecutorInterface.CommanderCode.SEND_SPEAK_DIRECTIVE, commands.get(0)[0]);
        assertEquals("hello", intent.getStringExtra("textContent"));
        assertEquals(dialogData.get("ignoreTtsId"), intent.getStringExtra("utteranceId"));
        assertEquals(7, intent.getIntExtra("toneColor", -1));

        dialogData.put("broadcast_type", 1);
        assertEquals(0, group.speak(payload("{\"text\":\"bye\"}", Speak.class)));
        assertEquals(1, commands.size());
    }

    @Test
    public void resumedStreamReplaysEverythingSinceStart() {
        dialogData.put("broadcast_type", 0);
        assertEquals(0, group.streamingSpeak(payload("{\"text\":\"Hel\",\"status\":\"START\"}", StreamingSpeak.class)));
        dialogData.put("resumeStreamSpeak", true);
        commands.clear();
        assertEquals(1, group.streamingSpeak(payload("{\"text\":\"lo\",\"status\":\"FINAL\"}", StreamingSpeak.class)));
        assertEquals("Hello", ((Intent) commands.get(0)[1]).getStringExtra("textContent"));
        assertEquals(null, dialogData.get("resumeStreamSpeak"));
    }

    @Test
    public void resendNluNeedsSessionAndClearsClientContext() {
        VoiceKitSdkContext.getInstance().setRecognizeParam("client_context", "{}");
        group.resendNlu(null);
        assertTrue(commands.isEmpty());
        dialogData.put("recognize_session", new Session());
        group.resendNlu(null);
        assertEquals(IntentionExecutorInterface.CommanderCode.RESEND_NLU, commands.get(0)[0]);
        assertEquals(null, VoiceKitSdkContext.getInstance().get("client_context"));
    }
}
