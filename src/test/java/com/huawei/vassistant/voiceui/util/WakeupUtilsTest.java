package com.huawei.vassistant.voiceui.util;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings list shows the one-shot wakeup state: with no enrolled wake word the switch is forced
 * off and the entry reads "off", whatever was stored before.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeupUtilsTest {
    @Test
    public void oneShotTextIsOffAndSwitchClearedWhenNotEnrolled() {
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 1);

        String text = WakeupUtils.refreshOneShotText();

        assertEquals(AppConfig.getAppContext().getString(R.string.switch_off_text), text);
        assertEquals(0, AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0));
    }
}
