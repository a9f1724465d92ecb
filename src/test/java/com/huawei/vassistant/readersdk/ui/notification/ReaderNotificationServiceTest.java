package com.huawei.vassistant.readersdk.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReaderNotificationServiceTest {
    @Test
    public void sdkStartedWithItsUiReadsInTheForegroundAndItsClickOpensTheEmptyActivity() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        ReaderAbility.init(RuntimeEnvironment.getApplication(), new ReaderParam(), result -> started.countDown(), null, true);
        try {
            assertTrue(started.await(10, TimeUnit.SECONDS));
            ReaderNotificationService service =
                Robolectric.buildService(ReaderNotificationService.class).create().startCommand(0, 1).get();
            Notification shown = shadowOf(service).getLastForegroundNotification();
            assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            assertEquals(NotificationEmptyActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            ReaderAbility.release();
        }
    }
}
