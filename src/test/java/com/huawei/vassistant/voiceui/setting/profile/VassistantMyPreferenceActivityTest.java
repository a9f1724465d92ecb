package com.huawei.vassistant.voiceui.setting.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.platform.ui.setting.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The "My" settings page: its rows, titled, open what they stand for: the profile page, which lists what the
 * assistant remembers of the user, and the conversation history.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantMyPreferenceActivityTest {
    @Test
    public void myRowsOpenTheProfileAndTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Activity page = open(VassistantMyPreferenceActivity.class, new Intent(app, VassistantMyPreferenceActivity.class));

        tap(row(page, app.getString(com.huawei.vassistant.voiceui.R.string.profile_user)));
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(VassistantProfilePreferenceActivity.class.getName(), profile.getComponent().getClassName());
        Activity profilePage = open(VassistantProfilePreferenceActivity.class, profile);
        row(profilePage, app.getString(com.huawei.vassistant.voiceui.R.string.profile_setting_birthday));

        tap(row(page, app.getString(com.huawei.vassistant.voiceui.R.string.history_conversations)));
        assertEquals(HistoryActivity.class.getName(),
            shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The list row whose title is the given text, shown with a size. */
    private static View row(Activity page, String title) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(title, !found.isEmpty());
        View view = found.get(0);
        assertTrue(title, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A tap, after the half second the page's repeated-click guard wants between taps. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
