package com.huawei.hiassistant.voice.intentionhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.IntentionHandlerInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Job: the DM's answer reaches the SDK's intention-handler callback with the directives the app's
 * DirectivesManager splits out moved to the front; a slow DM and the end of ASR become events.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceIntentionHandlerImplTest {
    private final List<VoiceKitMessage> results = new ArrayList<>();

    private final List<VoiceKitMessage> events = new ArrayList<>();

    private VoiceIntentionHandlerImpl handler;

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        handler = new VoiceIntentionHandlerImpl("test");
        handler.init(new IntentionHandlerInterface.CallBack() {
            @Override
            public void onResult(VoiceKitMessage msg) {
                results.add(msg);
            }

            @Override
            public void onEventResult(VoiceKitMessage msg) {
                events.add(msg);
            }

            @Override
            public void onUpdateVoiceContextResult(VoiceKitMessage msg) {
            }

            @Override
            public void onDmPartialResult(VoiceKitMessage msg) {
            }

            @Override
            public void onDisResult(CmdData cmdData) {
            }
        }, (data, directives) -> new ArrayList<>(List.of(directive("Alarm", "Set"), directive("Alarm", "Show"))));
    }

    private static HeaderPayload directive(String namespace, String name) {
        HeaderPayload payload = new HeaderPayload();
        payload.setHeader(new Header(name, namespace));
        return payload;
    }

    private static VoiceKitMessage message(String messageName) {
        VoiceKitMessage message = new VoiceKitMessage();
        message.setSession(new Session().setMessageName(messageName));
        message.getDirectives().add(directive("UserInteraction", "Speak"));
        return message;
    }

    private static List<String> names(VoiceKitMessage message) {
        return message.getDirectives().stream()
            .map(payload -> payload.getHeader().getNamespace() + "." + payload.getHeader().getName())
            .collect(Collectors.toList());
    }

    @Test
    public void dmResultReachesCallbackWithPreCheckedDirectivesFirst() {
        VoiceKitMessage dm = message("startRecognize");
        handler.handleIntentionHandlerResult(AssistantMessage.builder(dm, dm.getSession()).build());
        VoiceKitMessage control = message("dialogControl");
        handler.handleIntentionHandlerResult(AssistantMessage.builder(control, control.getSession()).build());
        handler.handleIntentionHandlerResult(AssistantMessage.builder("not a result", null).build());

        assertEquals(2, results.size());
        assertEquals(List.of("Alarm.Set", "Alarm.Show", "UserInteraction.Speak"), names(results.get(0)));
        assertEquals(List.of("UserInteraction.Speak"), names(results.get(1)));
    }

    @Test
    public void slowDmAndEndOfAsrBecomeEventsForTheCurrentInteractionOnly() {
        handler.handleDmWaitingResult();
        short current = BusinessFlowId.getInstance().getInteractionId();
        Session old = new Session().setInteractionId((short) (current - 1));
        handler.handleLastResultAcquired(AssistantMessage.builder(null, old).build());
        Session now = new Session().setInteractionId(current);
        handler.handleLastResultAcquired(AssistantMessage.builder(null, now).build());

        assertEquals(2, events.size());
        assertTrue(GsonUtils.toJson(events.get(0)).contains("The network is slow. Please wait."));
        assertEquals(List.of("System.ASREnded"), names(events.get(1)));
        assertEquals(current, events.get(1).getSession().getInteractionId());
    }
}
