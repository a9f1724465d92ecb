package com.huawei.hiassistant.platform.framework.intentionhandler;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.vassistant.base.storage.MemoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job: a cloud answer's directives are pre-checked by the app's DirectivesManager (PhoneDirectivesManager adds
 * HiAssistant.NeedDisplayJsCard for a card) and each directive reaches the matching @Action method of the app's
 * action groups (LocalActionGroup marks the JS card as needed); a directive no action handles is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentionHandlerTest {
    @Test
    public void cloudAnswerGoesThroughTheAppDirectivesManagerToItsAction() throws Exception {
        BlockingQueue<VoiceKitSdk> created = new LinkedBlockingQueue<>();
        VoiceKitSdk.create(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("authAk", "ak").putExtra("authSk", "sk").putExtra("sessionId", "s-1"),
                new VoiceKitSdkListener() {
                    @Override
                    public void onInit(VoiceKitSdk sdk) {
                        created.add(sdk);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                });
        VoiceKitSdk sdk = created.poll(5, TimeUnit.SECONDS);
        MemoryCache.put("isNeedDisplayJsCard", false);

        Session session = new Session().setSessionId("s-1").setInteractionId((short) 1).setAgentId("1");
        HeaderPayload card = new HeaderPayload();
        card.setHeader(new Header("DisplayHWCard", "UserInteraction"));
        card.setPayload(new Payload());
        HeaderPayload unknown = new HeaderPayload();
        unknown.setHeader(new Header("NoSuchAction", "Nowhere"));
        unknown.setPayload(new Payload());
        VoiceKitMessage answer = new VoiceKitMessage();
        answer.setSession(session);
        answer.getDirectives().add(unknown);
        answer.getDirectives().add(card);
        FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build("s-1", (short) 1, "1"), true);
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_HANDLER, 307106,
                answer);

        long end = System.currentTimeMillis() + 5000;
        while (!MemoryCache.get("isNeedDisplayJsCard", false) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(MemoryCache.get("isNeedDisplayJsCard", false));
        sdk.release();
    }
}
