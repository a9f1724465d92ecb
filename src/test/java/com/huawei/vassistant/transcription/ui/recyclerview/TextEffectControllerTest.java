package com.huawei.vassistant.transcription.ui.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A partial line that grows while it is still being typed shows each character once.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEffectControllerTest {
    @Test
    public void growingPartialLineIsTypedOnce() {
        TextView line = new TextView(RuntimeEnvironment.getApplication());
        TextEffectController controller = new TextEffectController();
        controller.bind(line);

        controller.enqueueText("Good");
        controller.enqueueText("Good morning");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("Good morning", line.getText().toString());
    }
}
