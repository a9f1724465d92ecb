package com.huawei.vassistant.fusion.repository.data.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickActionTest {
    private static ClickAction speakAction(String speakContent) {
        Action action = new Action(null, null, null, null, null, null, null, speakContent, null, null);
        return new ClickAction(action, "speak");
    }

    @Test
    public void tapOnCardWithPlainTextSpeakContentDoesNotCrash() {
        speakAction("Good morning").execute(RuntimeEnvironment.getApplication());
        speakAction("[]").execute(RuntimeEnvironment.getApplication());
    }
}
