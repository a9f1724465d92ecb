package com.huawei.vassistant.phoneaction.intentionexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A reply's directives are checked before the action unit runs them: the manager answers with the
 * screen directives (broadcast type, half screen, JS card, full screen) the reply calls for.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneDirectivesManagerTest {
    private static HeaderPayload directive(String key, String json) {
        HeaderPayload headerPayload = new HeaderPayload();
        String[] parts = key.split("\\.");
        headerPayload.setHeader(new Header(parts[1], parts[0]));
        Payload payload = new Payload();
        payload.setJsonObject(JsonParser.parseString(json).getAsJsonObject());
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    private static List<String> check(String intentId, String... keys) {
        List<HeaderPayload> directives = new ArrayList<>();
        for (String key : keys) {
            directives.add(directive(key, "{}"));
        }
        VoiceKitMessage message = new VoiceKitMessage();
        List<HeaderPayload> all = new ArrayList<>(directives);
        all.add(directive("DialogInfo.NLPRecognizer", "{\"intentId\":\"" + intentId + "\"}"));
        message.setDirectives(all);
        message.setSession(new Session());
        return new PhoneDirectivesManager().preCheckDirectives(message, directives).stream()
            .map(HeaderPayload::getHeaderKey).collect(Collectors.toList());
    }

    @Test
    public void aCardReplyOpensTheJsCardAndFullScreen() {
        assertEquals(List.of("HiAssistant.SetBroadcastType", "HiAssistant.NeedDisplayJsCard",
            "HiAssistant.DisplayFullScreen"), check("1", "UserInteraction.DisplayHWCard"));
    }

    @Test
    public void blockingKeysAndListedIntentsKeepTheHalfScreen() {
        // A deeplink vetoes full screen and removes the half screen.
        assertEquals(List.of("HiAssistant.SetBroadcastType", "HiAssistant.NeedRemoveHalfScreen",
            "HiAssistant.NoNeedDisplayJsCard"), check("1", "UserInteraction.DisplayText", "Command.Deeplink"));
        // An intent listed as no-full-screen shows its text in the half screen.
        assertEquals(List.of("HiAssistant.SetBroadcastType", "HiAssistant.NoNeedDisplayJsCard"),
            check("2001100400180000", "UserInteraction.DisplayText"));
    }

    @Test
    public void emptyOrFinishedBatchesGiveNoScreenDirectives() {
        assertEquals(List.of(), check("1"));
        assertEquals(List.of(), check("1", "UserInteraction.DialogFinished"));
        List<HeaderPayload> directives = new ArrayList<>();
        assertSame(directives, new PhoneDirectivesManager().preCheckDirectives(null, directives));
    }
}
