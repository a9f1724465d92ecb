package com.huawei.vassistant.voiceui.setting.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.platform.ui.setting.HistoryActivity;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The "Me" settings page: its rows, titled, open what they stand for: the profile page, which lists what the
 * assistant remembers of the user and shows its title, and the conversation history. The profile's car
 * number opens its text dialog, and the number entered is kept: a reopened page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantMyPreferenceActivityTest {
    @Test
    public void myRowsOpenTheProfileAndTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Activity page = open(VassistantMyPreferenceActivity.class, new Intent(app, VassistantMyPreferenceActivity.class));

        tap(row(page, app.getString(R.string.profile_user)));
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(VassistantProfilePreferenceActivity.class.getName(), profile.getComponent().getClassName());
        Activity profilePage = open(VassistantProfilePreferenceActivity.class, profile);
        row(profilePage, app.getString(R.string.profile_setting_birthday));
        shown(profilePage, app.getString(R.string.profile_user));

        String carNumber = app.getString(R.string.profile_setting_car_num);
        EditText edit = textDialog(row(profilePage, carNumber));
        edit.setText("A12345");
        Button confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isShown() && confirm.isEnabled());
        tap(confirm);
        waitFor(profilePage, "A12345");
        Activity reopened = open(VassistantProfilePreferenceActivity.class, profile);
        waitFor(reopened, "A12345");
        shown(reopened, "A12345");
        assertEquals("A12345", textDialog(row(reopened, carNumber)).getText().toString());

        tap(row(page, app.getString(R.string.history_conversations)));
        assertEquals(HistoryActivity.class.getName(),
            shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The text dialog a row opens: its text field, shown with a size. */
    private static EditText textDialog(View row) throws InterruptedException {
        tap(row);
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        assertTrue(edit.isShown() && edit.getWidth() > 0 && edit.getHeight() > 0);
        return edit;
    }

    /** Lets the main looper run while the profile's store answers on its own thread (10 s at most). */
    private static void waitFor(Activity page, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        long end = SystemClock.uptimeMillis() + 10_000L;
        while (found.isEmpty() && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20L);
            page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
    }

    /** The view showing the given text, with a size. */
    private static View shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        View view = found.get(0);
        assertTrue(text, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** The list row whose title is the given text, shown with a size. */
    private static View row(Activity page, String title) {
        View view = shown(page, title);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A tap, after the half second the pages' repeated-click guards want between taps (the profile's reads the
     * wall clock, which idling the looper does not move).
     */
    private static void tap(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(450L);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
