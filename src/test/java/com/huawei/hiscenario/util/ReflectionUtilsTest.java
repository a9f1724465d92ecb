package com.huawei.hiscenario.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.hiscenario.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {
    @Test
    public void placeholderWithFormatMarkerInItsTextIsReplaced() {
        Context context = RuntimeEnvironment.getApplication();
        String text = context.getString(R.string.hiscenario_nfc_touch);
        assertEquals("Tap " + text + "!", ReflectionUtils.replaceResource("Tap $$hiscenario_nfc_touch##!", context));
    }
}
