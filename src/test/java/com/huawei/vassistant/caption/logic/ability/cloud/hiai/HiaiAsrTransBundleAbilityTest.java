package com.huawei.vassistant.caption.logic.ability.cloud.hiai;

import static org.junit.Assert.assertEquals;

import com.huawei.sdkhiai.translate2.TranslationRemoteService;
import com.huawei.vassistant.caption.logic.ability.AsrAbilityCallback;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * On-device translation captions: when the engine will not take the speech callback, the caption
 * logic gets an error instead of a ready engine that never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class HiaiAsrTransBundleAbilityTest {
    @Test
    public void anEngineRefusingTheSpeechCallbackIsReportedAsAnError() {
        List<String> calls = new ArrayList<>();
        AsrAbilityCallback callback = new AsrAbilityCallback() {
            @Override
            public void onInit() {
                calls.add("onInit");
            }

            @Override
            public void onResult(CaptionAsrResultBean captionAsrResultBean) {
            }

            @Override
            public void onPartialResult(CaptionAsrResultBean captionAsrResultBean) {
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                calls.add("onError " + errorType);
            }
        };
        // Not initialised, so attaching the speech callback throws IllegalStateException.
        TranslationRemoteService engine = new TranslationRemoteService(RuntimeEnvironment.getApplication());

        new HiaiAsrTransBundleAbility.EngineInitCallback(engine, callback).onInit();

        assertEquals(List.of("onError ENGINE_INIT_FAILED"), calls);
    }
}
