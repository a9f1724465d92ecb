package com.huawei.wisescenario.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.core.IHiscenarioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The engine reports a scene's execution state to the ongoing-notification service (the class the
 * backend's OnGoingService binds), which shows the scene's card.
 */
@RunWith(RobolectricTestRunner.class)
public class OnGoingNotifyServiceTest {
    private IHiscenarioService binder;

    @Before
    public void setUp() {
        HiScenario.INSTANCE.setShowFgcOnGoingShow(true);
        OnGoingNotifyService service = Robolectric.buildService(OnGoingNotifyService.class).create().get();
        binder = IHiscenarioService.Stub.asInterface(service.onBind(new Intent()));
    }

    private List<Notification> report(Intent state) throws Exception {
        binder.handleEvent(state.putExtra("command", "onStateNotifyDataReceive"), null);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aStartedSceneShowsItsOngoingCard() throws Exception {
        List<Notification> shown = report(new Intent("com.huawei.fgc.action.execute_state")
            .putExtra("scenarioCardName", "Good night").putExtra("scenarioCardId", "scene-1")
            .putExtra("executeResult", 1));
        assertEquals(1, shown.size());
        assertEquals("Good night", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.huawei.hiscenario.channel.new.linkage.scenario.id", shown.get(0).getChannelId());
    }

    @Test
    public void aStateWithoutResultOrExtensionEndsInTheFailureCard() throws Exception {
        List<Notification> shown = report(new Intent("com.huawei.fgc.action.execute_state")
            .putExtra("scenarioCardName", "Leave home").putExtra("scenarioCardId", "scene-2"));
        assertEquals(1, shown.size());
        assertEquals("com.huawei.hiscenario.channel.executeFinish.id", shown.get(0).getChannelId());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.huawei.hiscenario.core.R.string.hiscenario_execute_fail),
            shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void badRequestsAreAnsweredWithoutACard() throws Exception {
        assertNull(binder.handleEvent(null, null));
        assertNull(binder.handleEvent(new Intent("com.huawei.fgc.action.execute_state"), null));
        Intent unknown = new Intent("com.huawei.fgc.action.execute_state").putExtra("command", "other");
        assertNotNull(binder.handleEvent(unknown, null));
        assertTrue(report(new Intent("com.huawei.fgc.action.unknown")).isEmpty());
    }
}
