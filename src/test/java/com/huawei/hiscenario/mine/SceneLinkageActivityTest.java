package com.huawei.hiscenario.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The linkage hub opened directly (before the assistant started the scene module): it passes the module's
 * region gate and starts the module itself once the privacy statement is agreed; without it, it hands over to
 * the welcome page. Its rows show their names; a signed-in user's tap on one opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneLinkageActivityTest {
    @Test
    public void theHubOpenedDirectlyStartsTheModule() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "true");
        Activity hub = Robolectric.buildActivity(SceneLinkageActivity.class).setup().get();
        assertFalse(hub.isFinishing());
        assertTrue(HiScenario.INSTANCE.isDuolaInited());
        shadowOf(Looper.getMainLooper()).idle();
        assertRowShows(hub.findViewById(R.id.rl_my_scene), "My skills");
        assertRowShows(hub.findViewById(R.id.rl_permission_description), "Permissions");
        View log = hub.findViewById(R.id.rl_execution_log);
        assertRowShows(log, "Execution log");
        log.performClick();
        for (int i = 0; i < 30 && shadowOf(hub).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(ExecuteLogListActivity.class.getName(),
            shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A new user's hub shows the data-sync row (the store grants a new account); its page shows the switch on,
     * a tap on the row turns it off, and reopened from the same hub the page reads it back off.
     */
    @Test
    public void dataSyncTurnedOffIsKeptAndReadBackWhenReopenedFromTheHub() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "true");
        Activity hub = Robolectric.buildActivity(SceneLinkageActivity.class).setup().get();
        settle();
        Activity page = dataSyncFrom(hub);
        settle();
        View row = page.findViewById(R.id.fr_user_date_fusion);
        Checkable choice = page.findViewById(R.id.data_sync_switch);
        assertRowShows(row, "Scene data sync");
        assertTrue(choice.isChecked());
        row.performClick();
        assertFalse(choice.isChecked());
        settle();
        page.onBackPressed();

        Activity again = dataSyncFrom(hub);
        settle();
        View shown = again.findViewById(R.id.data_sync_switch);
        assertTrue(shown.isShown() && shown.getWidth() > 0 && !((Checkable) shown).isChecked());
    }

    /** The data-sync page the hub's data-sync row opens when tapped. */
    private static Activity dataSyncFrom(Activity hub) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        View row = hub.findViewById(R.id.rl_date_fusion);
        assertRowShows(row, "Scene data sync");
        row.performClick();
        for (int i = 0; i < 30 && shadowOf(hub).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(DataSyncActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DataSyncActivity.class, started).setup().get();
    }

    /** Lets the store's answers (the choice sent, the choice read back) reach the page. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** A row the user sees and can tap, with its name shown in it. */
    private static void assertRowShows(View row, String name) {
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0 && row.hasOnClickListeners());
        TextView text = (TextView) ((ViewGroup) row).getChildAt(0);
        assertEquals(name, text.getText().toString());
        assertTrue(text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
    }

    @Test
    public void withoutPrivacyTheHubHandsOverToTheWelcomePage() {
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "false");
        Activity hub = Robolectric.buildActivity(SceneLinkageActivity.class).setup().get();
        assertTrue(hub.isFinishing());
        assertEquals("com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity",
            shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
