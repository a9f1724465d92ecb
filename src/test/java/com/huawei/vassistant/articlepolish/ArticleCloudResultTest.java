package com.huawei.vassistant.articlepolish;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.articlepolish.util.ArticleWssAbility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Polishing an article: the cloud streams JSON frames, which the page receives as partial text,
 * final text or an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleCloudResultTest {
    private final List<String> calls = new ArrayList<>();

    private final ArticleSheet.ModelCallback callback = new ArticleSheet.ModelCallback() {
        @Override
        public void onPartialResult(String sessionId, String text) {
            calls.add("partial " + sessionId + " " + text);
        }

        @Override
        public void onError(String sessionId, int errorCode, String errorMsg) {
            calls.add("error " + errorCode + " " + errorMsg);
        }

        @Override
        public void onFinalResult(String sessionId, String text) {
            calls.add("final " + sessionId + " " + text);
        }
    };

    private static String frame(String type, String text) {
        return "{\"errorCode\":\"0\",\"errorMsg\":\"\",\"body\":{\"type\":\"" + type
            + "\",\"result\":[{\"outputText\":\"" + text + "\"},{\"outputText\":\"ignored\"}]}}";
    }

    @Test
    public void streamedFramesReachThePageAsPartialThenFinalText() {
        ArticleWssAbility ability = new ArticleWssAbility();
        ability.handleMessage(callback, frame("partialText", "Dear"), "s1");
        ability.handleMessage(callback, frame("otherText", "skipped"), "s1");
        ability.handleMessage(callback, frame("finalText", "Dear sir"), "s1");
        assertEquals(Arrays.asList("partial s1 Dear", "final s1 Dear sir"), calls);
    }

    @Test
    public void serverErrorGoesToThePageAndBrokenFramesAreDropped() {
        ArticleWssAbility ability = new ArticleWssAbility();
        ability.handleMessage(callback, "{\"errorCode\":\"1001\",\"errorMsg\":\"busy\"}", "s1");
        ability.handleMessage(callback, "{\"errorCode\":\"0\"}", "s1");
        ability.handleMessage(callback, "not json", "s1");
        ability.handleMessage(callback, "", "s1");
        assertEquals(Collections.singletonList("error 1001 busy"), calls);
    }
}
