package com.huawei.vassistant.wakeup.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.ChipsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    @Test
    public void onlyBootBroadcastMarksTheBootEvent() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(context);
        ChipsUtil.setBootEvent(false);
        BootCompletedReceiver receiver = new BootCompletedReceiver();
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(ChipsUtil.isBootEvent());
        receiver.onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(ChipsUtil.isBootEvent());
    }
}
