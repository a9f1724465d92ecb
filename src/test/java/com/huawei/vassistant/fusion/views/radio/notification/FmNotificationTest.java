package com.huawei.vassistant.fusion.views.radio.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.huawei.vassistant.fusion.views.radio.player.LocalMediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Swiping the radio notification away only hides it; the close button is what stops playback.
 */
@RunWith(RobolectricTestRunner.class)
public class FmNotificationTest {
    @Test
    public void swipingTheNotificationAwayHidesItWithoutStoppingPlayback() {
        LocalMediaPlayerService service = Robolectric.buildService(LocalMediaPlayerService.class).get();

        Notification notification = FmNotification.INSTANCE.buildNotification(service, "news", true);

        assertEquals("hide_notification",
            shadowOf(notification.deleteIntent).getSavedIntent().getStringExtra("notification_command"));
    }
}
